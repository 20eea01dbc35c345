/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps.model;

public class MyTrafficStyle {
    private int smoothColor, slowColor, congestedColor, seriousCongestedColor;
    private float ratio = 1;

    public void setSmoothColor(int color) { smoothColor = color; }
    public void setSlowColor(int color) { slowColor = color; }
    public void setCongestedColor(int color) { congestedColor = color; }
    public void setSeriousCongestedColor(int color) { seriousCongestedColor = color; }
}
