/*
 * Supplies the map SDK's standard MapView, wrapped in MapViewWrapper, as the map that BaseMapView
 * hosts and configures. Apart from that, the class only forwards its constructors.
 */
package com.zaltatro.map;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.MapView;
import com.zaltatro.map.view.MapContainer;
import com.zaltatro.map.view.MapViewWrapper;

public class AMapView extends BaseMapView {

    public AMapView(Context context) {
        super(context);
    }

    public AMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    MapContainer createMapView(Context context) {
        // This runs from the BaseMapView constructor through init, so it may use only its
        // argument.
        return new MapViewWrapper(new MapView(context));
    }
}
