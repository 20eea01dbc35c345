/* Stand-in for the AMap location SDK (com.amap.api.location): the device reports the position given by the
   system property "amap.location" ("lat,lng"; default the code's own map centre 39.90865,116.39751). See README "Maps". */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
