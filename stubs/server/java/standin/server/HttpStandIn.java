package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the app's own HTTP server (every base URL of api.UrlConfig: base, h5, reward,
 * passport, dzt, trade). A MockWebServer with a dispatcher of its own: each request goes to the
 * handler registered for its method and path, which answers from the {@link Store} and the
 * request.
 *
 * <p>Handler table: {@link #on(String, String, Handler)}; each area's handlers are registered in
 * a class of its own (see {@link CoreHandlers}, {@link MallHandlers}) listed in {@link #HANDLERS}.</p>
 *
 * <p>Answers: {@code {"errno":0,"errmsg":"ok","result":..}}; errors carry the codes that
 * api.ResultSubscriber handles (see {@link ApiError}).</p>
 */
public final class HttpStandIn {

    /** A handler answers with the result element (or throws an ApiError). */
    public interface Handler {
        JsonElement handle(Call call) throws ApiError;
    }

    /** The handler groups, one per area. */
    interface Registrar {
        void register(HttpStandIn server);
    }

    private static final Registrar[] HANDLERS = {
            new CoreHandlers(),
            new MallHandlers(),
            new CommunityHandlers(),
            new BusinessHandlers(),
            new MapHandlers(),
            new CarlifeHandlers(),
            new UiHandlers(),
            new CarTeamHandlers(),
    };

    /** The pages that the answers link to, served in their plainest form. */
    private static final String[] PAGES = {"/h5/", "/app/pay/", "/app/mall/order/", "/app/mall/center", "/tequanjiayou/"};
    /** The images that the answers link to (article photos, ads, icons): one small grey square. */
    private static final byte[] IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mM4gwMwDC0JAMg9mQGdaa52AAAAAElFTkSuQmCC");
    /** The update download (an empty archive) and the road reports' voice (a moment of 16-bit silence). */
    private static final byte[] APK = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] VOICE = new byte[1600];

    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Store store;
    private final MockWebServer server = new MockWebServer();

    HttpStandIn(Store store) {
        this.store = store;
        for (Registrar registrar : HANDLERS) {
            registrar.register(this);
        }
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    Store store() {
        return store;
    }

    /** Registers the handler of one endpoint: method GET or POST, path from the host root. */
    public void on(String method, String path, Handler handler) {
        handlers.put(method + " " + path, handler);
    }

    void start() throws IOException {
        server.start(0);
    }

    int port() {
        return server.getPort();
    }

    void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().replaceAll("/{2,}", "/");
        Handler handler = handlers.get(request.getMethod() + " " + path);
        if (handler == null && "GET".equals(request.getMethod())) {
            if (path.matches(".*\\.(png|jpg|jpeg)")) {
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(IMAGE));
            }
            if (path.endsWith(".apk") || path.endsWith(".pcm")) {
                return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                        .setBody(new Buffer().write(path.endsWith(".apk") ? APK : VOICE));
            }
            for (String page : PAGES) {
                if (path.startsWith(page)) {
                    return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                            .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                                    + "</title></head><body><p>" + path + "</p></body></html>");
                }
            }
        }
        if (handler == null) {
            System.out.println("[server] " + request.getMethod() + " " + path + " -> 404");
            return new MockResponse().setResponseCode(404).setBody("no such endpoint: " + path);
        }
        JsonObject body = new JsonObject();
        try {
            Call call = new Call(store, request);
            JsonElement result;
            synchronized (store) {
                result = handler.handle(call);
            }
            body.addProperty("errno", 0);
            body.addProperty("errmsg", call.message);
            body.addProperty("code", 0);
            body.addProperty("msg", call.message);
            if (result != null) {
                body.add(call.resultKey, result);
            }
        } catch (ApiError e) {
            body.addProperty("errno", e.errno);
            body.addProperty("errmsg", e.getMessage());
            body.addProperty("code", e.errno);
            body.addProperty("msg", e.getMessage());
            if (e.result != null) {
                body.add("result", e.result);
            }
        }
        System.out.println("[server] " + request.getMethod() + " " + path + " -> errno "
                + body.get("errno").getAsInt());
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    /** One request: its parameters (query, form or JSON body) and the caller's token. */
    public static final class Call {
        private final Store store;
        private final Map<String, String> params = new LinkedHashMap<>();
        /** the field names of the files of a multipart request */
        final List<String> files = new ArrayList<>();
        /** the answer's errmsg/msg */
        private String message = "ok";
        /** the key the result goes under */
        private String resultKey = "result";

        /** this server's root, as the caller reached it */
        private final HttpUrl root;

        Call(Store store, RecordedRequest request) {
            this.store = store;
            HttpUrl url = request.getRequestUrl();
            String host = request.getHeader("Host");
            root = host == null ? url.resolve("/") : HttpUrl.get("http://" + host + "/");
            for (String name : url.queryParameterNames()) {
                params.put(name, url.queryParameter(name));
            }
            String type = request.getHeader("Content-Type");
            String text = request.getBody().readUtf8();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                HttpUrl form = HttpUrl.get("http://form/?" + text);
                for (String name : form.queryParameterNames()) {
                    params.put(name, form.queryParameter(name));
                }
            } else if (type != null && type.startsWith("multipart/form-data")) {
                // text fields are parameters; a file part is kept by its field name
                for (String part : text.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                    int head = part.indexOf("\r\n\r\n");
                    Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                    if (head > 0 && name.find()) {
                        if (part.substring(0, head).contains("filename=")) {
                            files.add(name.group(1));
                        } else {
                            params.put(name.group(1), part.substring(head + 4, part.length() - 2));
                        }
                    }
                }
            } else if (type != null && type.startsWith("application/json") && text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive()
                            ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }

        /** An absolute URL of a page on this server (the H5 pages the answers link to). */
        public String url(String path) {
            return root.resolve(path).toString();
        }

        /**
         * Makes the links under these keys absolute (the seed and the uploads keep paths on this
         * server), in the given copy, which it returns.
         */
        public <T extends JsonElement> T links(T json, String... keys) {
            if (json.isJsonArray()) {
                for (JsonElement e : (JsonArray) json) {
                    links(e, keys);
                }
            } else if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                    if (java.util.Arrays.asList(keys).contains(e.getKey()) && e.getValue().isJsonPrimitive()
                            && e.getValue().getAsString().startsWith("/")) {
                        object.addProperty(e.getKey(), url(e.getValue().getAsString()));
                    } else {
                        links(e.getValue(), keys);
                    }
                }
            }
            return json;
        }

        /** Sets the message of a successful answer (errmsg and msg), which some screens show. */
        public void reply(String message) {
            this.message = message;
        }

        /** Puts a successful result under another key (a server whose answers carry "data"). */
        public void answerUnder(String key) {
            this.resultKey = key;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** A parameter that must be there. */
        public String required(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 " + name);
            }
            return value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The signed-in user of the token parameter; a missing or unknown token is refused. */
        public JsonObject user() throws ApiError {
            JsonObject user = store.userOfToken(param("token"));
            if (user == null) {
                throw new ApiError(ApiError.SESSION_EXPIRED, "登录已过期，请重新登录");
            }
            return user;
        }

        /**
         * True when the request carries no token at all: a guest, whom the public lists answer and
         * the user's own data answers with no result (the app asks for it at every start, signed in
         * or not); a token that is given but unknown is an expired session.
         */
        public boolean guest() {
            return param("token").isEmpty();
        }

        /** The user of the token when one is given and valid, else null. */
        public JsonObject userOrNull() {
            return store.userOfToken(param("token"));
        }
    }

    /** An error answer, with a code that api.ResultSubscriber tells apart. */
    public static final class ApiError extends Exception {
        /** bad or missing parameter (onFailure) */
        public static final int BAD_REQUEST = 100400;
        /** no such id / no data (toast and onFailure) */
        public static final int NOT_FOUND = 1010;
        /** account frozen (dialog) */
        public static final int ACCOUNT_FROZEN = 120033;
        /** too many requests (toast) */
        public static final int BUSY = 120044;
        /** session expired: token missing or unknown (message) */
        public static final int SESSION_EXPIRED = 129900;
        /** WeChat account without a phone: bind one first */
        public static final int WECHAT_UNBOUND = 120068;

        final int errno;
        final JsonElement result;

        public ApiError(int errno, String message) {
            this(errno, message, null);
        }

        public ApiError(int errno, String message, JsonElement result) {
            super(message);
            this.errno = errno;
            this.result = result;
        }
    }
}
