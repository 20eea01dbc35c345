/*
 * Plain-map variant of GarronexBaseMapView whose only added behavior is createAMapView, wrapping a
 * standard AMap MapView in AMapViewWrap for the base class to host. Its constructors pass straight
 * through to the base, which calls that factory during construction.
 */
package com.garronex.map;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;

import com.amap.api.maps.MapView;
import com.garronex.map.wrap.AMapViewWrap;
import com.garronex.map.wrap.IAMapView;

/**
 * 地图控件
 *
 */
public class GarronexMapView extends GarronexBaseMapView {

    public GarronexMapView(Context context) {
        super(context);
    }

    public GarronexMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GarronexMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    IAMapView createAMapView(Context context) {
        // This runs from the base constructor. The MapView still needs onCreate, which comes
        // through GarronexBaseMapView.onCreate.
        AMapViewWrap aMapViewWrap = new AMapViewWrap(new MapView(context));
        return aMapViewWrap;
    }
}
