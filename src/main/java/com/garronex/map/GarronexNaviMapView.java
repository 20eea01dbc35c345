/*
 * Navigation variant of GarronexBaseMapView whose factory wraps an AMapNaviView in
 * AMapNaviViewWrap and calls onCreate on it at once. The wrapper is cached in a field so
 * getAMapNaviView can hand the underlying navigation view to callers that need navigation APIs.
 */
package com.garronex.map;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.IAMapNaviView;
import com.garronex.map.wrap.AMapNaviViewWrap;
import com.garronex.map.wrap.IAMapView;

public class GarronexNaviMapView extends GarronexBaseMapView {
    public GarronexNaviMapView(Context context) {
        super(context);
    }

    public GarronexNaviMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GarronexNaviMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Declared without an initializer, so the value assigned in createAMapView during the base
     * constructor survives; an explicit "= null" would reset it once super returns.
     */
    private AMapNaviViewWrap naviViewWrap;

    @Override
    IAMapView createAMapView(Context context) {
        if (naviViewWrap == null) {
            naviViewWrap = new AMapNaviViewWrap(new AMapNaviView(context));
            // onCreate runs here with no saved state. A later GarronexBaseMapView.onCreate calls
            // onCreate on this wrapper again.
            naviViewWrap.onCreate(null);
        }
        return naviViewWrap;
    }

    public IAMapNaviView getAMapNaviView () {
        return naviViewWrap.getAMapNaviView();
    }
}
