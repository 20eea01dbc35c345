/* Stand-in for the AMap navigation SDK (com.amap.api.navi), whose engine runs only in native code for Android devices: see README "Maps". */
package com.amap.api.navi.model;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptor;

/** How a route is drawn: its width and the textures of its traffic states; the plain drawing takes the colour of each texture. */
public class RouteOverlayOptions {
    private float lineWidth = 20;
    private BitmapDescriptor normalRoute, smoothTraffic, unknownTraffic, slowTraffic, jamTraffic, veryJamTraffic, arrowOnTrafficRoute, passRoute;

    public void setLineWidth(float width) { lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setNormalRoute(BitmapDescriptor d) { normalRoute = d; }
    public void setSmoothTraffic(BitmapDescriptor d) { smoothTraffic = d; }
    public void setUnknownTraffic(BitmapDescriptor d) { unknownTraffic = d; }
    public void setSlowTraffic(BitmapDescriptor d) { slowTraffic = d; }
    public void setJamTraffic(BitmapDescriptor d) { jamTraffic = d; }
    public void setVeryJamTraffic(BitmapDescriptor d) { veryJamTraffic = d; }
    public void setArrowOnTrafficRoute(BitmapDescriptor d) { arrowOnTrafficRoute = d; }
    public void setPassRoute(BitmapDescriptor d) { passRoute = d; }

    /** The colour of the route line: the centre pixel of the normal-route texture, else blue. */
    public int getRouteColor() {
        BitmapDescriptor d = normalRoute != null ? normalRoute : smoothTraffic;
        Bitmap b = d == null ? null : d.getBitmap();
        return b == null ? 0xFF2E7DF6 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
