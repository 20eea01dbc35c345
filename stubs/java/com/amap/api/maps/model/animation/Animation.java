/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps.model.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Interpolator;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * A marker animation. The stand-in map does not animate frames: it applies the end state at once
 * and reports the end on the main thread when the duration has passed.
 */
public abstract class Animation {
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public static final int FILL_MODE_FORWARDS = 0;

    protected long duration = 500;
    protected Interpolator interpolator;
    protected AnimationListener listener;
    protected int fillMode = FILL_MODE_FORWARDS;

    public void setDuration(long duration) { this.duration = duration; }
    public void setInterpolator(Interpolator interpolator) { this.interpolator = interpolator; }
    public void setAnimationListener(AnimationListener listener) { this.listener = listener; }

    /** Applies this animation's end state to the marker. */
    protected abstract void apply(Marker marker);

    public void run(Marker marker) {
        if (listener != null) listener.onAnimationStart();
        if (fillMode == FILL_MODE_FORWARDS) apply(marker);
        AnimationListener endListener = listener;
        if (endListener != null) {
            new Handler(Looper.getMainLooper()).postDelayed(endListener::onAnimationEnd, duration);
        }
    }

    static List<Animation> list() {
        return new ArrayList<>();
    }
}
