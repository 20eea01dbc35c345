/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

public class ScaleAnimation extends Animation {
    /**
     * The scale factors are ignored and apply does nothing, unlike the SDK, which animates the
     * marker's size.
     */
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }

    @Override
    protected void apply(Marker marker) {
        // the stand-in draws markers at one size
    }
}
