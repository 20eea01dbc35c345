/*
 * Process-wide socket address holder: a lazily created singleton that starts with a default host
 * and port, which the chainable setAddress overwrites.
 */
package com.zaltatro.mobile.carlife.socket.lite;

public class SocketLiteConfig {
    private String host;
    private int port;

    private SocketLiteConfig() {
        port = 9999;
        host = "203.0.113.10";
    }

    public static SocketLiteConfig getInstance() {
        return SocketLiteConfig.InstanceHolder.instance;
    }

    public SocketLiteConfig setAddress(String host, int port) {
        this.host = host;
        this.port = port;
        return this;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, with no
     * explicit locking.
     */
    private static final class InstanceHolder {
        private static final SocketLiteConfig instance = new SocketLiteConfig();
    }
}
