/*
 * Process-wide holder of the application context, written by ServiceRegistry.loadServices and read
 * by LocationService before it loads providers.
 */
package com.mitador.spi;

import android.content.Context;

/**
 * SPI 配置: the application context the service loaders use (set by
 * {@link com.mitador.spi.registry.ServiceRegistry} when it loads services).
 */
public final class SpiConfig {

    private static final SpiConfig INSTANCE = new SpiConfig();

    private Context context;

    private SpiConfig() {
    }

    public static SpiConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Null until setContext has run.
     */
    public synchronized Context getContext() {
        return context;
    }

    public synchronized SpiConfig setContext(Context context) {
        // Keeps the application context rather than the one passed in; a null argument throws
        // NullPointerException.
        this.context = context.getApplicationContext();
        return this;
    }
}
