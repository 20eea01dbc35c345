/*
 * Checks the client from HttpClientProvider against a local HTTP server, and checks the request
 * signer. NetworkConfig gets the context and the app key before getClient is called. The test then
 * shows that the key travels as a header and that requests fail before being sent once no network
 * is active.
 */
package com.mitador.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.mitador.network.utils.SignUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientProviderTest {

    @Test
    public void requestsCarryTheAppKeyAndFailFastOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config is set before getClient, and its app key is the value the server should see.
        NetworkConfig.getInstance().setContext(app).setAppKey("k1");
        AtomicReference<String> seenKey = new AtomicReference<>();
        // Port 0 on loopback lets the system pick a free port, which is then read back from the
        // address of the server.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seenKey.set(exchange.getRequestHeaders().getFirst("appKey"));
            // A length of -1 sends a 200 response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = HttpClientProvider.getClient();
            Request request = new Request.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/ping").build();
            try (Response response = client.newCall(request).execute()) {
                assertEquals(200, response.code());
            }
            assertEquals("k1", seenKey.get());

            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Clearing the active network makes the device look offline.
            shadowOf(cm).setActiveNetworkInfo(null);
            try {
                // The call must throw NetworkUnavailableException instead of reaching the server.
                client.newCall(request).execute().close();
                fail("offline request went out");
            } catch (NetworkUnavailableException expected) {
                // the monitor stops it before it is sent
            }
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void signatureCoversSortedParamsAndSecret() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        // b is inserted before a, so the expected string shows that the signer sorts the keys. The
        // pairs are joined as a=x&b=2, followed by &key= and the MD5 of the secret, and the whole
        // string is hashed again and upper-cased.
        params.put("b", 2);
        params.put("a", "x");
        String expected = SignUtil.md5("a=x&b=2&key=" + SignUtil.md5("secret")).toUpperCase();
        assertEquals(expected, SignUtil.sign(params, "secret"));
        // An MD5 digest written in hex is always 32 characters long.
        assertEquals(32, expected.length());
    }
}
