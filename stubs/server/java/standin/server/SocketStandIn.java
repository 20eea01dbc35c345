/*
 * Runs a loopback TCP server on a free port, with one daemon thread per connection, reading one
 * JSON object per line. The first line must authenticate with a token from the store. The
 * connection then becomes the user's entry in online, replacing any older one, and is removed when
 * the reader ends. Location lines update the user under the store's lock and are forwarded to the
 * team's other online members. A store session listener closes a connection whose token was
 * replaced.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app's long-connection server (the one com.mitador.socket.client.SocketClientManager
 * talks to): TCP, UTF-8, one JSON object a line. A connection must first send
 * {@code {"type":"auth","token","userId",..}} with a token the {@link Store} issued to that user
 * (else it is closed); {@code {"type":"ping"}} is answered with {@code {"type":"pong"}}; a
 * {@code {"type":"location",..}} line is kept as the user's position and sent on to the other
 * online members of the user's car team as a {@code carTeamCoordinate} message. A new login of
 * the same user pushes {@code otherLogin} to the old connection and closes it. Pushed messages
 * have the fields of socket.model.PushMessage.
 */
public final class SocketStandIn {

    private final Store store;
    private final ServerSocket serverSocket;
    private final Map<String, Connection> online = new ConcurrentHashMap<>();

    SocketStandIn(Store store) throws IOException {
        this.store = store;
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        store.addSessionListener((userId, oldToken) -> {
            Connection c = online.get(userId);
            if (c != null && c.token.equals(oldToken)) {
                JsonObject kick = message("otherLogin", "您的账号已在其他设备登录", false);
                c.send(kick);
                c.close();
            }
        });
        Thread acceptor = new Thread(this::acceptLoop, "standin-socket");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void shutdown() throws IOException {
        serverSocket.close();
        for (Connection c : online.values()) {
            c.close();
        }
    }

    boolean isOnline(String userId) {
        return online.containsKey(userId);
    }

    /** Sends one message to the user's connection; false when the user is not connected. */
    boolean push(String userId, JsonObject message) {
        Connection c = online.get(userId);
        return c != null && c.send(message);
    }

    /** A message with PushMessage's fields; content is handed to the listeners as it is. */
    static JsonObject message(String type, String content, boolean notify) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("notify", notify);
        m.addProperty("productLine", "carlife");
        m.addProperty("messageCenterFlag", 0);
        return m;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "standin-socket-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Connection c = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            JsonObject auth = read(reader.readLine());
            String token = auth == null ? "" : Store.str(auth, "token");
            JsonObject user = "auth".equals(auth == null ? null : Store.str(auth, "type")) ? store.userOfToken(token) : null;
            if (user == null || !Store.str(user, "userId").equals(Store.str(auth, "userId"))) {
                System.out.println("[socket] refused a connection: no valid auth line");
                socket.close();
                return;
            }
            String userId = Store.str(user, "userId");
            c = new Connection(socket, token);
            Connection old = online.put(userId, c);
            if (old != null) {
                old.close();
            }
            System.out.println("[socket] user " + userId + " connected");
            String line;
            while ((line = reader.readLine()) != null) {
                JsonObject msg = read(line);
                String type = msg == null ? "" : Store.str(msg, "type");
                if ("ping".equals(type)) {
                    JsonObject pong = new JsonObject();
                    pong.addProperty("type", "pong");
                    c.send(pong);
                } else if ("location".equals(type)) {
                    onLocation(user, msg);
                }
            }
        } catch (IOException ignored) {
            // the connection ended
        } finally {
            if (c != null) {
                online.values().remove(c);
                c.close();
            }
        }
    }

    private void onLocation(JsonObject user, JsonObject location) {
        String motorcadeId;
        JsonObject team;
        synchronized (store) {
            JsonObject position = new JsonObject();
            position.add("lat", location.get("lat"));
            position.add("lng", location.get("lng"));
            user.add("location", position);
            motorcadeId = Store.str(user, "motorcadeId");
            team = Store.find(store.array("motorcades"), "id", motorcadeId);
        }
        if (team == null) {
            return;
        }
        JsonObject coordinate = new JsonObject();
        coordinate.addProperty("type", "gps");
        coordinate.add("lat", location.get("lat"));
        coordinate.add("lng", location.get("lng"));
        JsonArray coordinates = new JsonArray();
        coordinates.add(coordinate);
        JsonObject member = new JsonObject();
        member.addProperty("userId", Store.str(user, "userId"));
        member.add("coordinates", coordinates);
        JsonArray members = new JsonArray();
        members.add(member);
        JsonObject stream = new JsonObject();
        stream.addProperty("userId", Store.str(user, "userId"));
        stream.addProperty("motorcadeId", motorcadeId);
        stream.addProperty("carTeamId", Long.parseLong(motorcadeId));
        stream.addProperty("gmeChannelId", Store.str(team, "gmeChannelId"));
        stream.addProperty("timestamp", System.currentTimeMillis());
        stream.add("members", members);
        JsonObject msg = message("carTeamCoordinate", stream.toString(), false);
        for (JsonElement id : team.getAsJsonArray("members")) {
            if (!id.getAsString().equals(Store.str(user, "userId"))) {
                push(id.getAsString(), msg);
            }
        }
    }

    private static JsonObject read(String line) {
        try {
            return line == null ? null : JsonParser.parseString(line).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static final class Connection {
        final Socket socket;
        final String token;

        Connection(Socket socket, String token) {
            this.socket = socket;
            this.token = token;
        }

        synchronized boolean send(JsonObject message) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((message.toString() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
