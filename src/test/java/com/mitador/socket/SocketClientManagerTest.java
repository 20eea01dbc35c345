/*
 * Drives the socket client end to end against a local ServerSocket that plays the server. The
 * client connects, sends an auth line, receives newline-delimited JSON pushes, and sends a
 * location line when the location service updates. Settings go onto process-wide singletons before
 * connect. The callback is removed and the manager disconnected afterwards, so no state carries
 * into later tests. TestProvider is registered for the "test" unit, and its update forwards each
 * location to listeners through notify.
 */
package com.mitador.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.mitador.socket.client.SocketClientManager;
import com.mitador.socket.location.Location;
import com.mitador.socket.location.LocationService;
import com.mitador.socket.location.LocationServiceProvider;
import com.mitador.spi.annotations.Service;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketClientManagerTest {

    /** A location provider registered for the "test" unit (see META-INF/services in the test resources). */
    @Service(unit = "test", value = LocationServiceProvider.class)
    public static class TestProvider extends LocationServiceProvider {
        private TestProvider() {
        }

        /**
         * Only update has behaviour: it passes the location on through notify. The getters return
         * fixed zero or null values that the test never reads.
         */
        @Override public void update(Location location) { notify(location); }
        @Override public double getLat() { return 0; }
        @Override public double getLng() { return 0; }
        @Override public float getBearing() { return 0; }
        @Override public double getAltitude() { return 0; }
        @Override public float getAccuracy() { return 0; }
        @Override public String getAddress() { return null; }
        @Override public String getProvider() { return null; }
        @Override public String getAdCode() { return null; }
        @Override public String getCityCode() { return null; }
        @Override public int getLocType() { return 0; }
        @Override public float getSpeed() { return 0; }
    }

    @After
    public void tearDown() {
        // The manager is a singleton, so disconnecting here keeps its connection from staying open
        // into the next test.
        SocketClientManager.getInstance().disconnect();
    }

    @Test
    public void connectsAuthenticatesReceivesPushesAndUploadsLocations() throws Exception {
        LinkedBlockingQueue<String> pushed = new LinkedBlockingQueue<>();
        // Pushes arrive on a client thread, so a blocking queue lets the test wait for them with a
        // timeout.
        SocketCallback callback = (client, message) -> pushed.add(message);
        // Port 0 takes any free port, with a backlog of 1 and a loopback-only bind, so the test
        // needs no fixed port.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept() waits at most 10 seconds, so a client that never connects fails the test
            // instead of hanging it.
            server.setSoTimeout(10000);
            // These settings must be in place before connect(), because the auth line checked
            // below carries the token "tok" and user id "42" set here.
            SocketConfig.getInstance().setAddress("127.0.0.1", server.getLocalPort())
                    .setUserToken("tok").setUserId("42").setMode(1);
            SocketClient.getInstance().addCallback(callback);
            SocketClientManager.getInstance().connect();

            try (Socket peer = server.accept()) {
                // Each readLine from the client is bounded by the same 10 seconds.
                peer.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
                // The client frames every message as one line of JSON, and its first line must be
                // the auth message.
                JSONObject auth = new JSONObject(in.readLine());
                assertEquals("auth", auth.getString("type"));
                assertEquals("tok", auth.getString("token"));
                assertEquals("42", auth.getString("userId"));

                OutputStream out = peer.getOutputStream();
                // A pong and then a notice go out in one write. The first queued message must be
                // the notice, so the pong never reaches the callback ahead of it.
                out.write("{\"type\":\"pong\"}\n{\"type\":\"notice\",\"text\":\"hi\"}\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                String message = pushed.poll(10, TimeUnit.SECONDS);
                assertNotNull(message);
                assertEquals("notice", new JSONObject(message).getString("type"));

                Location location = new Location();
                location.lat = 39.9;
                location.lng = 116.4;
                // A location update makes the client send a location line on the same connection,
                // read with the same reader that read the auth line.
                LocationService.getInstance().update(location);
                JSONObject uplink = new JSONObject(in.readLine());
                assertEquals("location", uplink.getString("type"));
                // The latitude of 39.9 must survive the JSON round trip to within 1e-9.
                assertEquals(39.9, uplink.getDouble("lat"), 1e-9);
            }
        } finally {
            // The callback sits on a singleton, so it is removed even when an assertion above
            // fails.
            SocketClient.getInstance().removeCallback(callback);
        }
    }
}
