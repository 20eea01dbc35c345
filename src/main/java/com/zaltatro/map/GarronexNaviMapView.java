/*
 * Map view whose content is a navigation view wrapped in AMapNaviViewWrapper, so the base map view
 * can treat it as a MapContainer. getAMapNaviView exposes the wrapped navigation view for
 * navigation-specific calls.
 */
package com.zaltatro.map;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.IAmapNaviView;
import com.zaltatro.map.view.AMapNaviViewWrapper;
import com.zaltatro.map.view.MapContainer;

public class GarronexNaviMapView extends BaseMapView {

    private AMapNaviViewWrapper naviViewWrapper;

    public GarronexNaviMapView(Context context) {
        super(context);
    }

    public GarronexNaviMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GarronexNaviMapView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    MapContainer createMapView(Context context) {
        // The wrapper is created once and reused, so repeated calls return the same container;
        // onCreate runs, with a null state, only on that first creation.
        if (null == naviViewWrapper) {
            naviViewWrapper = new AMapNaviViewWrapper(new AMapNaviView(context));
            naviViewWrapper.onCreate(null);
        }
        return naviViewWrapper;
    }

    /**
     * 获取AMapNaviView
     *
     * @return
     */
    public IAmapNaviView getAMapNaviView() {
        // Returns the wrapper's navigation view; the wrapper exists only after createMapView has
        // run.
        return naviViewWrapper.getNaviView();
    }
}
