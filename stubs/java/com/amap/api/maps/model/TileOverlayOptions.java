/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps.model;

/** Options of a tile overlay (the code adds heat maps with it); the map keeps it in its overlay list. */
public final class TileOverlayOptions {
}
