/*
 * Holds the latest socket location and serves its fields through the location provider API. update
 * stores a new non-null location and passes it to the inherited notify. Every getter returns a
 * default of 0 or null until the first update arrives.
 */
package com.zaltatro.mobile.socket;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.socket.location.Location;
import com.mitador.socket.location.LocationServiceProvider;
import com.mitador.spi.annotations.Service;

/**
 * Registered as the LocationServiceProvider implementation for the phoenix unit through the
 * service annotation.
 */
@Service(unit = "phoenix", value = LocationServiceProvider.class)
public class PhoenixLocationServiceProvider extends LocationServiceProvider {

    private static final String TAG = "PhoenixLocationServiceProvider";

    /**
     * Replaced as a whole on each update, so all getters read fields of the same latest object;
     * null before any update.
     */
    private Location curLocation;

    private PhoenixLocationServiceProvider() {
    }

    @Override
    public void update(Location location) {
        // A null location is dropped, which keeps the previous one and skips notification.
        if (location == null) {
            return;
        }
        curLocation = location;
        notify(curLocation);
        SimpleLog.debug(TAG, "notify location change");
    }

    @Override
    public double getLat() {
        return curLocation == null ? 0 : curLocation.lat;
    }

    @Override
    public double getLng() {
        return curLocation == null ? 0 : curLocation.lng;
    }

    @Override
    public float getBearing() {
        return curLocation == null ? 0 : curLocation.bearing;
    }

    @Override
    public double getAltitude() {
        return curLocation == null ? 0 : curLocation.altitude;
    }

    @Override
    public float getAccuracy() {
        return curLocation == null ? 0 : curLocation.accuracy;
    }

    @Override
    public String getAddress() {
        return curLocation == null ? null : curLocation.address;
    }

    @Override
    public String getProvider() {
        return curLocation == null ? null : curLocation.provider;
    }

    @Override
    public String getAdCode() {
        return curLocation == null ? null : curLocation.adCode;
    }

    @Override
    public String getCityCode() {
        return curLocation == null ? null : curLocation.cityCode;
    }

    @Override
    public int getLocType() {
        return curLocation == null ? 0 : curLocation.locType;
    }

    @Override
    public float getSpeed() {
        return curLocation == null ? 0 : curLocation.speed;
    }
}
