/*
 * Owns at most one background Connection thread, which connects to SocketConfig's host and port,
 * authenticates, sends heartbeats and passes each received line to SocketClient.dispatch. connect
 * replaces any running connection, disconnect stops it for good, and send writes through whichever
 * connection is current. The manager's lock guards the connection field, while the Connection's
 * volatile flags coordinate its reader, heartbeat and sending threads. Separately, a connectivity
 * BroadcastReceiver, registered by the first addNetworkStateListener call made once SocketConfig
 * has a context, reports availability to the registered listeners.
 */
package com.mitador.socket.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.socket.NetworkStateListener;
import com.mitador.socket.SocketClient;
import com.mitador.socket.SocketConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 长连接管理: keeps one TCP connection to the address of {@link SocketConfig}.
 *
 * <p>Wire format: UTF-8, one JSON object a line. After connecting the client sends
 * {@code {"type":"auth","token":..,"userId":..,"phone":..,"mode":..}}, then
 * {@code {"type":"ping"}} every {@link #HEARTBEAT_MS} ms, and {@code {"type":"location",..}} for
 * location updates. Every line the server sends, except {@code {"type":"pong"}}, is a message for
 * {@link SocketClient}'s callbacks. A dropped connection is retried every {@link #RETRY_MS} ms
 * until {@link #disconnect()}.</p>
 */
public final class SocketClientManager {

    private static final String TAG = "SocketClientManager";
    /**
     * Bounds only the TCP connect; reads have no timeout.
     */
    static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * The first ping goes out 30 s after connecting, then one every 30 s.
     */
    static final long HEARTBEAT_MS = 30000;
    /**
     * With the server down, an attempt starts about every 5 s, plus up to 10 s of connect timeout.
     */
    static final long RETRY_MS = 5000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final SocketClientManager INSTANCE = new SocketClientManager();

    /**
     * Copy-on-write, so the receiver can iterate while listeners are added or removed on another
     * thread.
     */
    private final CopyOnWriteArraySet<NetworkStateListener> networkListeners = new CopyOnWriteArraySet<>();
    /**
     * Created once; later listener calls reuse it.
     */
    private BroadcastReceiver networkReceiver;

    /**
     * Null before connect, after disconnect, or when connect found no address.
     */
    private Connection connection;

    private SocketClientManager() {
    }

    public static SocketClientManager getInstance() {
        return INSTANCE;
    }

    /**
     * (Re)connects to the configured address; a running connection is closed first.
     */
    public synchronized void connect() {
        // The old connection is closed before the address is checked, so a failed check leaves no
        // connection at all.
        if (connection != null) {
            connection.close();
        }
        SocketConfig config = SocketConfig.getInstance();
        // Rejects an empty host or a port of 0 or below, the defaults before setAddress.
        if (TextUtils.isEmpty(config.getHost()) || config.getPort() <= 0) {
            SimpleLog.error(TAG, "no socket address configured");
            connection = null;
            return;
        }
        // A new thread on every connect; a closed Connection is never restarted.
        connection = new Connection(config.getHost(), config.getPort());
        connection.start();
    }

    public synchronized void disconnect() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    public synchronized boolean isConnected() {
        // False while a connection is between attempts, since its socket is null then.
        return connection != null && connection.isConnected();
    }

    /**
     * Sends one message (a JSON object) to the server; false when not connected.
     */
    public boolean send(JSONObject message) {
        Connection c;
        // Only the field read is locked; the write happens outside, so a slow socket does not
        // block connect or disconnect. A connection closed in between just returns false.
        synchronized (this) {
            c = connection;
        }
        return c != null && c.write(message);
    }

    /**
     * Listens to the device's connectivity (through the context of {@link SocketConfig}).
     */
    public synchronized void addNetworkStateListener(NetworkStateListener listener) {
        // The listener is kept even without a context, but the receiver is only registered by a
        // later call once a context is set.
        networkListeners.add(listener);
        Context context = SocketConfig.getInstance().getContext();
        if (networkReceiver == null && context != null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    boolean available = isNetworkAvailable(ctx);
                    for (NetworkStateListener l : networkListeners) {
                        l.onStateChanged(available);
                    }
                }
            };
            // Registered on SocketConfig's application context.
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeNetworkStateListener(NetworkStateListener listener) {
        // Removing the last listener leaves the receiver registered.
        networkListeners.remove(listener);
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * One attempt loop per connect call: connect, authenticate, start a heartbeat, read until the
     * link drops, then wait RETRY_MS and try again until close.
     */
    private static final class Connection extends Thread {

        private final String host;
        private final int port;
        /**
         * Volatile so close from another thread stops the loops, and so the heartbeat and send see
         * socket changes.
         */
        private volatile boolean closed;
        private volatile Socket socket;
        private Thread heartbeat;

        Connection(String host, int port) {
            super("socket-" + host + ":" + port);
            this.host = host;
            this.port = port;
            // Daemon, so this thread does not keep the process from exiting.
            setDaemon(true);
        }

        boolean isConnected() {
            Socket s = socket;
            return s != null && s.isConnected() && !s.isClosed();
        }

        @Override
        public void run() {
            while (!closed) {
                try {
                    Socket s = new Socket();
                    // Blocks up to CONNECT_TIMEOUT_MS; close cannot cut it short, because socket
                    // is not yet set and interrupt does not stop a connect.
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                    socket = s;
                    // Catches a close that came while connecting: the new socket is closed and the
                    // thread ends without authenticating.
                    if (closed) {
                        s.close();
                        return;
                    }
                    SimpleLog.debug(TAG, "connected to " + host + ":" + port);
                    // Auth goes first, before the heartbeat starts; its write result is not
                    // checked, and a failed write shows up as a read error.
                    write(authMessage());
                    startHeartbeat();
                    // Blocks until the server closes the stream, a read fails, or close shuts the
                    // socket, which makes the read throw.
                    readLoop(s);
                } catch (IOException e) {
                    SimpleLog.debug(TAG, "connection to " + host + ":" + port + " lost: " + e.getMessage());
                } finally {
                    // Stops the heartbeat and closes the socket on every outcome. A
                    // RuntimeException, say from a callback inside dispatch, is not caught above,
                    // so after this cleanup it ends the thread with no retry.
                    closeSocket();
                }
                // After close the sleep is skipped; close's interrupt also ends a sleep already
                // under way, returning from run.
                if (!closed) {
                    try {
                        Thread.sleep(RETRY_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }

        private void readLoop(Socket s) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
            String line;
            while (!closed && (line = reader.readLine()) != null) {
                // Blank lines and pongs are dropped; any other line, even one that is not JSON, is
                // dispatched as is.
                if (line.trim().isEmpty() || isPong(line)) {
                    continue;
                }
                SocketClient.getInstance().dispatch(line);
            }
        }

        private static boolean isPong(String line) {
            try {
                // optString gives "" when there is no type, and text that is not JSON returns
                // false, so both are dispatched.
                return "pong".equals(new JSONObject(line).optString("type"));
            } catch (JSONException e) {
                return false;
            }
        }

        private void startHeartbeat() {
            // A new heartbeat thread for each successful connect; the previous one was interrupted
            // by closeSocket.
            heartbeat = new Thread("socket-heartbeat") {
                @Override
                public void run() {
                    // Sleeps first, then pings; it ends once the socket is gone or on interrupt.
                    while (!closed && isConnected()) {
                        try {
                            Thread.sleep(HEARTBEAT_MS);
                        } catch (InterruptedException e) {
                            return;
                        }
                        try {
                            // A failed ping is ignored; the read loop notices the dropped link.
                            write(new JSONObject().put("type", "ping"));
                        } catch (JSONException ignored) {
                        }
                    }
                }
            };
            heartbeat.setDaemon(true);
            heartbeat.start();
        }

        /**
         * Reads SocketConfig afresh on each connect, so a new token is used from the next
         * connection.
         */
        private static JSONObject authMessage() {
            SocketConfig config = SocketConfig.getInstance();
            JSONObject auth = new JSONObject();
            try {
                auth.put("type", "auth")
                        .put("token", config.getUserToken())
                        .put("userId", config.getUserId())
                        .put("phone", config.getUserPhone())
                        .put("mode", config.getMode());
            } catch (JSONException ignored) {
            }
            return auth;
        }

        /**
         * Locked on the Connection, so auth, ping and send lines never interleave; the trailing
         * newline ends each record.
         */
        synchronized boolean write(JSONObject message) {
            Socket s = socket;
            if (s == null || s.isClosed()) {
                return false;
            }
            try {
                OutputStream out = s.getOutputStream();
                out.write((message.toString() + "\n").getBytes(UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                // The socket stays open here; the read loop handles the broken link.
                return false;
            }
        }

        private void closeSocket() {
            Thread hb = heartbeat;
            if (hb != null) {
                hb.interrupt();
                heartbeat = null;
            }
            Socket s = socket;
            // Cleared before closing, so isConnected and write already see no socket while the
            // close runs.
            socket = null;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }

        void close() {
            // The flag is set first so every loop sees it, the interrupt ends a retry sleep, and
            // closing the socket unblocks the pending read.
            closed = true;
            interrupt();
            closeSocket();
        }
    }
}
