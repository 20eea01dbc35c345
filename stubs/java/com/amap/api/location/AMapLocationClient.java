/* Stand-in for the AMap location SDK (com.amap.api.location): the device reports the position given by the
   system property "amap.location" ("lat,lng"; default the code's own map centre 39.90865,116.39751). See README "Maps". */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Reports the device's position to its listener: once, or every interval until it is stopped. */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation lastKnown;
    private boolean started;
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            lastKnown = AMapLocation.fromDevice();
            if (listener != null) listener.onLocationChanged(lastKnown);
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(1000, option.getInterval()));
            }
        }
    };

    /**
     * The context is ignored; fixes come from AMapLocation.fromDevice with no permission or
     * provider checks, which the real client makes.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(fix);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }
}
