package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's state, in memory, seeded from {@code standin/server/seed.json}: users and
 * their profiles, devices, coins and car teams, issued SMS codes, tokens, WeChat authorisation
 * codes, the app version, ads, messages, cities, and the coin mall (topics, spus, orders, tasks).
 * Callers hold the store's lock (the HTTP dispatcher and the socket stand-in synchronise on it).
 */
public final class Store {

    /** An issued SMS code stays valid this long. */
    static final long CODE_VALID_MS = 5 * 60 * 1000;
    /** A phone gets at most one SMS code in this time. */
    static final long CODE_INTERVAL_MS = 60 * 1000;
    /** A phone that asks for login codes this many times within CAPTCHA_WINDOW_MS must pass the captcha. */
    static final int CODES_BEFORE_CAPTCHA = 3;
    static final long CAPTCHA_WINDOW_MS = 5 * 60 * 1000;

    /** Told when a user's sessions are replaced by a new login. */
    interface SessionListener {
        void onReplaced(String userId, String oldToken);
    }

    final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, long[]> codes = new HashMap<>();
    /** the times each phone asked for a login code, within the captcha window */
    private final Map<String, List<Long>> codeRequests = new HashMap<>();
    private final Map<String, JsonObject> wechatAuth = new HashMap<>();
    private final CopyOnWriteArrayList<SessionListener> sessionListeners = new CopyOnWriteArrayList<>();
    final JsonArray orders = new JsonArray();
    /** every SMS the stand-in "sent", as it logged it */
    final CopyOnWriteArrayList<String> smsLog = new CopyOnWriteArrayList<>();
    private int nextUserId = 20001;
    private int nextOrderId = 1;
    /** the socket stand-in's port, handed out by the connector-address endpoint */
    volatile int socketPort;
    /** the socket stand-in, which pushes the handlers' messages */
    volatile SocketStandIn socket;

    Store() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read standin/server/seed.json", e);
        }
        for (JsonElement e : seed.getAsJsonArray("wechatAuthCodes")) {
            wechatAuth.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
    }

    JsonArray array(String name) {
        return seed.getAsJsonArray(name);
    }

    void addSessionListener(SessionListener listener) {
        sessionListeners.add(listener);
    }

    // ---- users and sessions ----

    JsonObject userById(String userId) {
        return find(array("users"), "userId", userId);
    }

    JsonObject userByPhone(String phone) {
        return find(array("users"), "phone", phone);
    }

    JsonObject userByOpenid(String openid) {
        return find(array("users"), "wxOpenid", openid);
    }

    synchronized JsonObject userOfToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : userById(userId);
    }

    /** A new user with this phone, as the first login of a number creates it. */
    JsonObject createUser(String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(nextUserId++));
        user.addProperty("phone", phone);
        user.addProperty("displayName", "");
        user.addProperty("userName", "");
        user.addProperty("headImgurl", "");
        user.addProperty("sex", 0);
        user.addProperty("birthday", "");
        user.addProperty("perfectFlag", 1);
        user.addProperty("userType", 1);
        user.addProperty("coins", 0);
        user.addProperty("vip", false);
        user.addProperty("frozen", false);
        user.add("tags", new JsonArray());
        array("users").add(user);
        return user;
    }

    /**
     * Signs the user in: a fresh token replaces the user's earlier ones (one device at a time);
     * listeners learn of each replaced token.
     */
    synchronized String issueToken(JsonObject user) {
        String userId = user.get("userId").getAsString();
        for (Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getValue().equals(userId)) {
                it.remove();
                for (SessionListener l : sessionListeners) {
                    l.onReplaced(userId, e.getKey());
                }
            }
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, userId);
        return token;
    }

    // ---- SMS codes ----

    /**
     * Issues a 6-digit code for the phone and logs it (the stand-in's log is where the user reads
     * it); null when the phone had one less than a minute ago.
     */
    String issueCode(String phone, String purpose) {
        return issueCode(phone, purpose, false);
    }

    /** As above; a request that passed the captcha is not held to the one-minute interval. */
    String issueCode(String phone, String purpose, boolean captchaPassed) {
        long now = System.currentTimeMillis();
        long[] last = codes.get(phone);
        if (!captchaPassed && last != null && now - last[1] < CODE_INTERVAL_MS) {
            return null;
        }
        int code = 100000 + random.nextInt(900000);
        codes.put(phone, new long[]{code, now});
        String line = "[server] SMS to " + phone + " (" + purpose + "): code " + code;
        smsLog.add(line);
        System.out.println(line);
        return String.valueOf(code);
    }

    /**
     * Notes a login-code request of the phone (refused ones too); true when the phone has now asked
     * CODES_BEFORE_CAPTCHA times or more within CAPTCHA_WINDOW_MS, so it must pass the captcha.
     */
    boolean codeRequestNeedsCaptcha(String phone) {
        long now = System.currentTimeMillis();
        List<Long> seen = codeRequests.computeIfAbsent(phone, k -> new ArrayList<>());
        seen.removeIf(t -> now - t > CAPTCHA_WINDOW_MS);
        seen.add(now);
        return seen.size() >= CODES_BEFORE_CAPTCHA;
    }

    /** True when the code is the one issued to this phone and still valid; it is used up then. */
    boolean useCode(String phone, String code) {
        long[] issued = codes.get(phone);
        if (issued == null || System.currentTimeMillis() - issued[1] > CODE_VALID_MS
                || !String.valueOf(issued[0]).equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** The WeChat account behind an authorisation code (each code works once), or null. */
    JsonObject useWechatCode(String code) {
        return wechatAuth.remove(code);
    }

    // ---- mall ----

    String nextOrderCode() {
        return String.format("MO%08d", nextOrderId++);
    }

    // ---- helpers ----

    static JsonObject find(JsonArray array, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
