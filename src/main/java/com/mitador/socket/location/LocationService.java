/*
 * Fans a location out to every provider and, when a provider calls notify, turns it into a JSON
 * message for the socket. Providers are loaded lazily on the first update through the service
 * registry, which calls onRegister once for each listed class; each provider is created and kept
 * under its unit. The path runs from update to each provider's update, then possibly notify, then
 * upload, then SocketClientManager's send.
 */
package com.mitador.socket.location;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.socket.client.SocketClientManager;
import com.mitador.spi.SpiConfig;
import com.mitador.spi.registry.ServiceRegistry;
import com.mitador.spi.registry.factory.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定位服务: hands each location to the registered {@link LocationServiceProvider}s (found
 * through the service registry, one per unit); a provider's notify sends it to the server.
 */
public final class LocationService extends ServiceRegistry<LocationServiceProvider>
        implements ServiceRegistry.Listener<Class<? extends LocationServiceProvider>> {

    private static final String TAG = "LocationService";

    private static final LocationService INSTANCE = new LocationService();

    /**
     * Keyed by unit, so a second class registered with the same unit replaces the earlier
     * instance.
     */
    private final Map<String, LocationServiceProvider> providers = new ConcurrentHashMap<>();
    /**
     * Guarded by loadProviders' lock and set before loading, so the registry is read at most once,
     * even when loading finds nothing.
     */
    private boolean loaded;

    private LocationService() {
    }

    public static LocationService getInstance() {
        return INSTANCE;
    }

    public void update(Location location) {
        // Every update runs this check, but only the first call loads.
        loadProviders();
        for (LocationServiceProvider provider : providers.values()) {
            provider.update(location);
        }
    }

    /**
     * If SpiConfig has no context yet, loadServices keeps the old loader context (null at first),
     * so providers are then built with their no-arg constructor.
     */
    private synchronized void loadProviders() {
        if (!loaded) {
            loaded = true;
            loadServices(SpiConfig.getInstance().getContext(), LocationServiceProvider.class, this);
        }
    }

    @Override
    public void onRegister(String unit, Class<? extends LocationServiceProvider> cls) {
        try {
            // A provider whose creation fails is logged and left out, and the remaining classes
            // still register.
            providers.put(unit, ServiceFactory.forClass(cls, unit).create(loaderContext, unit));
        } catch (Exception e) {
            SimpleLog.error(TAG, "cannot create " + cls.getName() + ": " + e);
        }
    }

    /**
     * Reached through LocationServiceProvider.notify. org.json rejects a NaN or infinite double
     * (for example lat = NaN) with JSONException, and then nothing is sent. A null string field
     * leaves its key out of the message.
     */
    void upload(Location location) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", "location")
                    .put("lat", location.lat)
                    .put("lng", location.lng)
                    .put("bearing", location.bearing)
                    .put("altitude", location.altitude)
                    .put("accuracy", location.accuracy)
                    .put("speed", location.speed)
                    .put("locType", location.locType)
                    .put("provider", location.provider)
                    .put("address", location.address)
                    .put("adCode", location.adCode)
                    .put("cityCode", location.cityCode);
        } catch (JSONException e) {
            return;
        }
        SocketClientManager.getInstance().send(msg);
    }
}
