/*
 * Base of one unit's location keeper: LocationService.update calls update for every new fix, the
 * getters expose what the subclass kept, and notify hands a fix back to LocationService.upload for
 * sending.
 */
package com.mitador.socket.location;

/**
 * Keeps the current location of one unit (registered with
 * {@link com.mitador.spi.annotations.Service}); {@link #notify(Location)} passes a new location on
 * to the server.
 */
public abstract class LocationServiceProvider {

    public abstract void update(Location location);

    public abstract double getLat();

    public abstract double getLng();

    public abstract float getBearing();

    public abstract double getAltitude();

    public abstract float getAccuracy();

    public abstract String getAddress();

    public abstract String getProvider();

    public abstract String getAdCode();

    public abstract String getCityCode();

    public abstract int getLocType();

    public abstract float getSpeed();

    /**
     * Goes through the singleton, so every provider feeds the same upload path.
     */
    protected void notify(Location location) {
        LocationService.getInstance().upload(location);
    }
}
