/*
 * Forwards map location callbacks to the socket location service, but only once enough callbacks
 * have built up. Each callback bumps a counter, and when the counter times the map timeout reaches
 * the threshold, the location is converted and sent and the counter resets. start and stop attach
 * and detach the one shared listener on the map location manager.
 */
package com.zaltatro.mobile.socket;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.socket.location.LocationService;
import com.zaltatro.map.MapConfig;
import com.zaltatro.map.config.LocationListeners;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.map.CoordinateUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 使用地图的定位回调，传递给服务器。
 */
public class LocationUpdater {

    /**
     * Callbacks seen since the last upload; reset to 0 after each upload.
     */
    private final AtomicInteger updateCounter;
    /**
     * Defaults to 0, so with a non-negative timeout every callback is uploaded until
     * setUpdateThreshold is called.
     */
    private long updateThreshold;

    private final LocationListeners.LocationListener mapListener = new LocationListeners.LocationListener() {
        @Override
        public void onLocationChanged(GarronexLocation location) {
            long timeout = MapConfig.getInstance().getTimeout();
            // E.g. with timeout 2000 and threshold 5000, the first two callbacks give 2000 and
            // 4000 and are skipped, and the third gives 6000 and uploads.
            if (updateCounter.incrementAndGet() * timeout >= updateThreshold) {
                SimpleLog.debug("LocationUpdater", "notify location change");
                updateCounter.set(0);
                LocationService.getInstance().update(CoordinateUtils.convert(location));
            }
        }
    };

    private LocationUpdater() {
        updateCounter = new AtomicInteger(0);
    }

    public static LocationUpdater getInstance() {
        return LocationUpdaterHolder.INSTANCE;
    }

    public void start() {
        LocationManager2.getInstance(AppEnvironment.getAppContext()).addListener(mapListener);
    }

    public void stop() {
        LocationManager2.getInstance(AppEnvironment.getAppContext()).removeListener(mapListener);
    }

    /**
     * 上传数据到服务器的间隔。
     *
     * @param updateThreshold 间隔
     */
    public void setUpdateThreshold(long updateThreshold) {
        this.updateThreshold = updateThreshold;
    }

    private static final class LocationUpdaterHolder {
        private static final LocationUpdater INSTANCE = new LocationUpdater();
    }
}
