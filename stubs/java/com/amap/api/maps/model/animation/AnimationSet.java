/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

import java.util.List;

public class AnimationSet extends Animation {
    private final List<Animation> animations = list();

    public AnimationSet(boolean shareInterpolator) {
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    @Override
    protected void apply(Marker marker) {
        for (Animation animation : animations) {
            animation.apply(marker);
        }
    }
}
