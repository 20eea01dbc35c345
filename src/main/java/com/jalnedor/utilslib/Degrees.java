/*
 * Converts screen rotation and camera sensor angles into the rotation a camera preview needs.
 */
package com.jalnedor.utilslib;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 相机预览方向换算（角度为 0/90/180/270）
 */
public class Degrees {

    /** 当前屏幕旋转角度 */
    public static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Camera.setDisplayOrientation 所需角度 */
    public static int getDisplayOrientation(int sensorOrientation, int displayRotation, boolean front) {
        if (front) {
            // The front camera is mirrored, so the sum is negated. For example, sensor 270 and
            // rotation 90 give (270+90)%360=0, then (360-0)%360=0.
            return (360 - (sensorOrientation + displayRotation) % 360) % 360;
        }
        // Adding 360 keeps the result non-negative. For example, sensor 90 and rotation 270 give
        // 180.
        return (sensorOrientation - displayRotation + 360) % 360;
    }

    public static boolean isLandscape(int degrees) {
        return degrees == 90 || degrees == 270;
    }

    /** 水平镜像后的角度 */
    public static int mirror(int degrees) {
        // The outer %360 maps 0 to 0 instead of 360; 90 becomes 270.
        return (360 - degrees) % 360;
    }
}
