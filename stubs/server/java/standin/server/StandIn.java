package standin.server;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Starts the stand-ins of the app's server on this machine, the HTTP server ({@link HttpStandIn})
 * and the long-connection server ({@link SocketStandIn}), on free ports, over one {@link Store},
 * and points the app at them: it sets the setting {@link #SETTING} (a system property read by
 * api.UrlConfig) to {@code 127.0.0.1:<http port>:<socket port>}.
 */
public final class StandIn {

    /** The setting read by api.UrlConfig: "host:httpPort:socketPort". */
    public static final String SETTING = "local.server";

    private static StandIn running;

    private final Store store = new Store();
    private final HttpStandIn http = new HttpStandIn(store);
    private final SocketStandIn socket;

    private StandIn() throws IOException {
        http.start();
        socket = new SocketStandIn(store);
        store.socketPort = socket.port();
        store.socket = socket;
    }

    /** Starts both stand-ins once (later calls return the running ones) and sets the setting. */
    public static synchronized StandIn start() {
        if (running == null) {
            try {
                running = new StandIn();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the server stand-ins", e);
            }
            System.out.println("[server] HTTP on 127.0.0.1:" + running.http.port()
                    + ", long connection on 127.0.0.1:" + running.socket.port());
        }
        System.setProperty(SETTING, running.setting());
        return running;
    }

    public String setting() {
        return "127.0.0.1:" + http.port() + ":" + socket.port();
    }

    /** The last line the stand-in logged for an SMS to this phone, or null. */
    public String lastSms(String phone) {
        String last = null;
        for (String line : store.smsLog) {
            if (line.contains(" to " + phone + " ")) {
                last = line;
            }
        }
        return last;
    }

    /** The code of the last SMS to this phone, as a user reads it from the log, or null. */
    public String lastSmsCode(String phone) {
        String line = lastSms(phone);
        return line == null ? null : line.substring(line.lastIndexOf(' ') + 1);
    }

    /**
     * Signs the user of this phone in, as a login on another device would (the user's earlier
     * token stops working); returns the new token, or null for an unknown phone.
     */
    public String signIn(String phone) {
        synchronized (store) {
            JsonObject user = store.userByPhone(phone);
            return user == null ? null : store.issueToken(user);
        }
    }

    /** The user id of this phone, creating the user first as the first login of a number does. */
    public String signUp(String phone) {
        synchronized (store) {
            JsonObject user = store.userByPhone(phone);
            return Store.str(user == null ? store.createUser(phone) : user, "userId");
        }
    }

    /** A copy of the stored user (profile, coins, device, app status, push client id, ...), or null. */
    public JsonObject user(String userId) {
        synchronized (store) {
            JsonObject user = store.userById(userId);
            return user == null ? null : user.deepCopy();
        }
    }

    /** A copy of the stored motorcade (car team: name, members, destination ...), or null. */
    public JsonObject motorcade(String id) {
        synchronized (store) {
            JsonObject team = Store.find(store.array("motorcades"), "id", id);
            return team == null ? null : team.deepCopy();
        }
    }

    /** True while the user has an authenticated long connection. */
    public boolean isOnline(String userId) {
        return socket.isOnline(userId);
    }

    /**
     * Pushes a notification to the user over the long connection and files it in the user's
     * message centre (the system channel); false when the user is not connected.
     */
    public boolean pushNotification(String userId, String title, String text, String url) {
        synchronized (store) {
            JsonObject stored = new JsonObject();
            stored.addProperty("id", String.valueOf(1000 + store.array("messages").size()));
            stored.addProperty("userId", userId);
            stored.addProperty("channel", 2);
            stored.addProperty("content", text);
            stored.addProperty("time", System.currentTimeMillis());
            stored.addProperty("isRead", false);
            store.array("messages").add(stored);
        }
        JsonObject m = SocketStandIn.message("", "", true);
        m.addProperty("title", title);
        m.addProperty("text", text);
        m.addProperty("url", url);
        m.addProperty("messageCenterFlag", 1);
        return socket.push(userId, m);
    }

    /** Pushes a business message (a BizMessageType name and its content) to the user. */
    public boolean push(String userId, String type, String content) {
        return socket.push(userId, SocketStandIn.message(type, content, false));
    }
}
