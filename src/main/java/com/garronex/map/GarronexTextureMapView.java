/*
 * TextureView-backed variant of GarronexBaseMapView: createAMapView wraps a TextureMapView in
 * ATextureMapViewWrap, and everything else, lifecycle forwarding included, comes from the base
 * class. Its constructors only pass through.
 */
package com.garronex.map;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;

import com.amap.api.maps.TextureMapView;
import com.garronex.map.wrap.ATextureMapViewWrap;
import com.garronex.map.wrap.IAMapView;

/**
 * TextureMapView
 *
 */
public class GarronexTextureMapView extends GarronexBaseMapView {

    private TextureMapView mTextureMapView;

    public GarronexTextureMapView(Context context) {
        super(context);
    }

    public GarronexTextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GarronexTextureMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    IAMapView createAMapView(Context context) {
        // As in the plain variant, onCreate is left to GarronexBaseMapView.onCreate.
        ATextureMapViewWrap aMapViewWrap = new ATextureMapViewWrap(new TextureMapView(context));
        return aMapViewWrap;
    }
}
