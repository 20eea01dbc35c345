/*
 * Process-wide holder of the long-connection settings: the application context, server host and
 * port, mode, debug flag and the user's token, id and phone. Setters return this for chaining, and
 * every accessor locks the instance, so values set on the UI thread are seen by the connection
 * thread. SocketClientManager reads host and port on connect and the user fields each time it
 * builds an authentication message, so changes take effect on the next connection, not the current
 * one.
 */
package com.mitador.socket;

import android.content.Context;

/**
 * 长连接配置: server address, the signed-in user and the connection mode.
 */
public final class SocketConfig {

    private static final SocketConfig INSTANCE = new SocketConfig();

    private Context context;
    private String host;
    /**
     * 0 until setAddress; connect refuses a port of 0 or below.
     */
    private int port;
    /**
     * Defaults to 0 and goes unchanged into the auth message.
     */
    private int mode;
    private boolean debug;
    /**
     * Empty rather than null by default, so the auth message carries strings before sign-in.
     */
    private String userToken = "";
    private String userId = "";
    private String userPhone = "";

    private SocketConfig() {
    }

    public static SocketConfig getInstance() {
        return INSTANCE;
    }

    public synchronized SocketConfig setContext(Context context) {
        // Only the application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        return this;
    }

    public synchronized Context getContext() {
        return context;
    }

    /**
     * Host and port are replaced together.
     */
    public synchronized SocketConfig setAddress(String host, int port) {
        this.host = host;
        this.port = port;
        return this;
    }

    public synchronized String getHost() {
        return host;
    }

    public synchronized int getPort() {
        return port;
    }

    public synchronized SocketConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public synchronized int getMode() {
        return mode;
    }

    public synchronized SocketConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public synchronized boolean isDebug() {
        return debug;
    }

    public synchronized SocketConfig setUserToken(String userToken) {
        this.userToken = userToken;
        return this;
    }

    public synchronized String getUserToken() {
        return userToken;
    }

    public synchronized SocketConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized SocketConfig setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        return this;
    }

    public synchronized String getUserPhone() {
        return userPhone;
    }
}
