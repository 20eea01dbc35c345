/*
 * Process-wide timeout setting, default 2000; the nested Holder class creates the single instance
 * lazily on the first getInstance call.
 */
package com.zaltatro.map;

public class MapConfig {

    private long timeout = 2000;

    private static class Holder {
        private static final MapConfig INSTANCE = new MapConfig();
    }

    public static MapConfig getInstance() {
        return Holder.INSTANCE;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }
}
