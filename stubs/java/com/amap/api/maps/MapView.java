/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends MapSurface {
    public MapView(Context context) {
        super(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
