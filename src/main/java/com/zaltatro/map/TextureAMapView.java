/*
 * Supplies the map SDK's TextureMapView, wrapped in TextureMapViewWrapper, as the map that
 * BaseMapView hosts. Besides that factory method, the class only forwards its constructors.
 */
package com.zaltatro.map;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.TextureMapView;
import com.zaltatro.map.view.MapContainer;
import com.zaltatro.map.view.TextureMapViewWrapper;

/**
 * @Comment
 * 类似于amap的TextureMapView
 */
public class TextureAMapView extends BaseMapView {
    private TextureMapView textureMapView;

    public TextureAMapView(Context context) {
        super(context);
    }

    public TextureAMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureAMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 建立具体的地图view
     * @param context
     * @return
     */
    @Override
    MapContainer createMapView(Context context) {
        // This runs from the BaseMapView constructor, before this class's own fields are set up,
        // so it may use only its argument.
        return new TextureMapViewWrapper(new TextureMapView(context));
    }
}
