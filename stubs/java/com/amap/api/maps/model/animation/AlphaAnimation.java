/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

public class AlphaAnimation extends Animation {
    private final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        // fromAlpha is ignored here; the SDK fades from it.
        this.toAlpha = toAlpha;
    }

    @Override
    protected void apply(Marker marker) {
        marker.setAlpha(toAlpha);
    }
}
