/*
 * Converts the display's Surface rotation into degree values and derives orientation facts from
 * them. getDisplayRotation feeds isPortrait, isLandscape and getActivityOrientation.
 * adjustRotation combines the private normalizeDegrees with getOppositeDegrees to express one
 * angle relative to another. All helpers are static and the class cannot be instantiated.
 */
package com.zaltatro.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Degrees {

    public static final int ANGLE_0 = 0;
    public static final int ANGLE_90 = 90;
    public static final int ANGLE_180 = 180;
    public static final int ANGLE_270 = 270;
    public static final int ANGLE_360 = 360;

    @Retention(RetentionPolicy.SOURCE)
    public @interface DegreeUnits {}

    @Retention(RetentionPolicy.SOURCE)
    @interface ActivityOrientation {}

    private Degrees() {}

    /**
     * Unrecognised rotation codes fall back to 0, so callers receive only 0, 90, 180 or 270.
     */
    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return ANGLE_0;
            case Surface.ROTATION_90:
                return ANGLE_90;
            case Surface.ROTATION_180:
                return ANGLE_180;
            case Surface.ROTATION_270:
                return ANGLE_270;
            default:
                return ANGLE_0;
        }
    }

    /**
     * Returns target measured from base, brought back into range, and flipped by 180 when base is
     * landscape and swapping is requested. A base of 0 is treated as 360 before subtracting.
     * Example: target 0 and base 90 give -90, which normalizes to 270 and becomes 90 when
     * swapWidthHeightIfNeeded is set.
     */
    @DegreeUnits
    public static int adjustRotation(int target, int base, boolean swapWidthHeightIfNeeded) {
        boolean isLandscape = Degrees.isLandscapeDegrees(base);
        base = base == 0 ? 360 : base;
        int angle = normalizeDegrees(target - base);
        return isLandscape && swapWidthHeightIfNeeded ? Degrees.getOppositeDegrees(angle) : angle;
    }

    /**
     * Since getDisplayRotation yields only 0, 90, 180 or 270, the logging fallback below is
     * reached only if that mapping changes.
     */
    @ActivityOrientation
    public static int getActivityOrientation(@NonNull Activity activity) {
        int degrees = getDisplayRotation(activity);
        if (degrees == 0 || degrees == 360) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees == 90) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (degrees == 180) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (degrees == 270) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            Log.e("Degrees", "Unknown screen orientation. Defaulting to portrait.");
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    public static boolean isPortrait(Context context) {
        return isPortraitDegrees(getDisplayRotation(context));
    }

    public static boolean isLandscape(Context context) {
        return isLandscapeDegrees(getDisplayRotation(context));
    }

    /**
     * For the four right angles this adds 180 modulo 360; any other input, such as 45 or 450, maps
     * to 0.
     */
    @DegreeUnits
    public static int getOppositeDegrees(@DegreeUnits int degrees) {
        if (degrees == 0 || degrees == 360) {
            return ANGLE_180;
        } else if (degrees == 90) {
            return ANGLE_270;
        } else if (degrees == 180) {
            return ANGLE_0;
        } else if (degrees == 270) {
            return ANGLE_90;
        } else {
            return ANGLE_0;
        }
    }

    public static boolean isPortraitDegrees(int degrees) {
        return degrees == 0 || degrees == 180 || degrees == 360;
    }

    private static boolean isLandscapeDegrees(int degrees) {
        return degrees == 90 || degrees == 270;
    }

    /**
     * Shifts the value by whole turns. For example, -90 becomes 270, 450 becomes 90, and exactly
     * 360 returns 0.
     */
    private static int normalizeDegrees(int rotation) {
        if (rotation == 360) {
            return 0;
        } else if (rotation > 360) {
            do {
                rotation -= 360;
            } while (rotation > 360);
        } else if (rotation < 0) {
            do {
                rotation += 360;
            } while (rotation < 0);
        }
        return rotation;
    }
}
