/*
 * Tests the app's long connection in one run: it signs in user 10001, listens for car-team
 * coordinate messages and makes sure the dispatcher runs exactly once. It then checks four things
 * in turn: the server sees the user online, a server push becomes a system notification, a second
 * client's location reaches the listener, and signing in again elsewhere takes the user offline.
 * The listener has to be added before the connection starts, and the kick-out comes last because
 * it ends the connection. end() stops the dispatcher and drops the preferences singleton even when
 * the test fails.
 */
package com.zaltatro.mobile.socket;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jalnedor.storage.preference.UserFlowRecorder;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandIn;

/** The long connection: connected through the address the server gives, pushed to, kicked out. */
@RunWith(RobolectricTestRunner.class)
public class SocketServerTest {

    @Test
    public void connectsReceivesPushesAndIsKickedOutByAnotherLogin() throws Exception {
        StandIn server = ServerCalls.start();
        // an earlier test's app may have left the process-wide connection open
        SocketMessageDispatcher.getInstance().stop();
        // Taking the token for this number; the checks below ask the server about user "10001".
        UserSettings.setUserToken(server.signIn("13800000001"));
        UserSettings.setUserId("10001");
        AtomicReference<String> coordinates = new AtomicReference<>();
        // Added before the connection is started, so no coordinate message can arrive before
        // anyone listens.
        SocketMessageDispatcher.getInstance().addTypedListener(BizMessageType.carTeamCoordinate,
                (type, content) -> coordinates.set(content));
        // the app started the connection at its start if the policy was agreed to (BaseApp.initAll: an earlier
        // test's preferences may say so), else the login does; a second start would replace the connection
        if (!UserSettings.isPrivacyPolicyAccepted()) {
            SocketMessageDispatcher.getInstance().start();
        }
        until(() -> server.isOnline("10001"));
        assertTrue(server.isOnline("10001"));

        // The push's result is asserted first; the notification is then awaited on the system
        // notification manager, since delivery goes through the connection.
        assertTrue(server.pushNotification("10001", "车队邀请", "老李邀请你加入车队", "/h5/team"));
        NotificationManager nm = (NotificationManager) AppEnvironment.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("老李邀请你加入车队", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // a team member's phone sends its position; the app hears it as a car-team message
        try (Socket member = new Socket("127.0.0.1", Integer.parseInt(server.setting().split(":")[2]))) {
            OutputStream out = member.getOutputStream();
            String token = server.signIn("13800000002");
            // Two newline-ended JSON lines on one socket: the member authenticates with its own
            // token first, and only then sends its position.
            out.write(("{\"type\":\"auth\",\"token\":\"" + token + "\",\"userId\":\"10002\"}\n"
                    + "{\"type\":\"location\",\"lat\":31.23,\"lng\":121.47}\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Waiting inside the try keeps the member's socket open until the message has reached
            // the app.
            until(() -> coordinates.get() != null);
        }
        // The content the app receives carries the team id "7001" that the server added to the raw
        // position; the assertion prints the content when it fails.
        assertTrue(coordinates.get(), coordinates.get().contains("\"motorcadeId\":\"7001\""));

        // Signing the same number in again makes the server drop 10001's connection, the kick-out
        // the wait below observes.
        server.signIn("13800000001");
        until(() -> !server.isOnline("10001"));
        assertFalse(server.isOnline("10001"));
    }

    /**
     * The connection ends with the test, even a failed one; the preferences wrapper is a process-wide
     * singleton, so later tests' apps start with their own file.
     */
    @After
    public void end() {
        SocketMessageDispatcher.getInstance().stop();
        ReflectionHelpers.setStaticField(UserFlowRecorder.class, "instance", null);
    }
}
