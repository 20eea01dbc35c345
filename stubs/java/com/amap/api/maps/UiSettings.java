/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControls = true, zoomGestures = true, rotateGestures = true, tiltGestures = true,
            scrollGestures = true, compass, scaleControls, zoomInByScreenCenter;

    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public boolean isZoomGesturesEnabled() { return zoomGestures; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setScaleControlsEnabled(boolean enabled) { scaleControls = enabled; }
    public void setZoomInByScreenCenter(boolean enabled) { zoomInByScreenCenter = enabled; }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = rotateGestures = tiltGestures = scrollGestures = enabled;
    }
}
