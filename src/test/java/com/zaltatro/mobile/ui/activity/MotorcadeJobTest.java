/*
 * Drives the motorcade flow end to end against a StandIn server and its long-connection socket.
 * Setup resets app-wide singletons left by earlier tests, starts the server, consents and opens
 * MainActivity. logIn registers a phone and stores its token and user id. next waits for the
 * screen the app started, opens it, and keeps its controller in opened so closeScreens can tear
 * down every screen. The test acts as the captain's phone over a raw socket that sends
 * newline-delimited JSON, and reads the captain's pushes with waitFor. Meanwhile the app, logged
 * in as the second user, joins by the motorcade's command.
 */
package com.zaltatro.mobile.ui.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.jalnedor.storage.preference.UserFlowRecorder;
import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.map.GarronexTextureMapFragment;
import com.zaltatro.mobile.map.SearchAddressActivity;
import com.zaltatro.mobile.map.model.PoiSearchResult;
import com.zaltatro.mobile.model.MotorcadeAllOnlineData;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.ui.view.MotorcadeTitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandIn;

/** Motorcades from the app's car-team link, against the server and long-connection stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MotorcadeJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StandIn server;

    /** The app runs as after the privacy consent, with the main screen open (as LicenseRoutesTest). */
    @Before
    public void appInUse() throws Exception {
        // The manager's "application" field is cleared before init, so each test binds the manager
        // to its own application object.
        ReflectionHelpers.setField(ActivityLifecycleManager.getInstance(), "application", null);
        ActivityLifecycleManager.getInstance().init(app);
        // The static "instance" field of each of these three classes is set to null, so every test
        // starts without the previous test's objects. The classes are found by name, so a renamed
        // class fails setup with ClassNotFoundException.
        for (String type : new String[]{"LocalBroadcastSender", "LocalReceiverRegistry", "ReceiverDelegateManager"}) {
            ReflectionHelpers.setStaticField(Class.forName("com.mitador.scheme." + type), "instance", null);
        }
        // The server is started before BaseApp.initAll and MainActivity, so that their first calls
        // already reach it.
        server = ServerCalls.start();
        UserSettings.acceptPrivacyPolicy();
        BaseApp.initAll();
        opened.add(Robolectric.buildActivity(MainActivity.class).setup());
        ServerCalls.settle();
        // Anything MainActivity started during setup is dropped here, so next sees only the
        // screens the test itself causes.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        ReflectionHelpers.setStaticField(UserFlowRecorder.class, "instance", null);
    }

    private String logIn(String phone) {
        // signUp returns the new user id; a separate signIn yields the token that UserSettings
        // sends with later calls.
        String userId = server.signUp(phone);
        UserSettings.setUserToken(server.signIn(phone));
        UserSettings.setUserId(userId);
        return userId;
    }

    /** The screen the app started last, opened as the system would. */
    private <T extends Activity> T next(Class<T> cls) {
        // The one-element array lets the polling lambda hand the intent out.
        // getNextStartedActivity consumes one intent per call, so polling stops on the first
        // screen started.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, started[0]).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Matches by identity (==) against the marker's attached object, so the exact bean from the
     * title list must be passed. A null result means the marker has not been drawn yet, which the
     * callers poll on.
     */
    private static Marker markerOf(MotorcadePageActivity page, Object member) {
        GarronexTextureMapFragment map = (GarronexTextureMapFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.act_motorcade_page_map);
        for (Marker marker : map.getMap().getMap().getAMap().getMarkers()) {
            if (marker.getObject() == member) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Lines are matched on the literal text "type":"<type>" with no spaces, and every other push
     * is skipped. The method returns null at end of stream, and readLine fails with a timeout
     * after the 10 s set on the socket.
     */
    private static String waitFor(BufferedReader phone, String type) throws Exception {
        String line;
        while ((line = phone.readLine()) != null && !line.contains("\"type\":\"" + type + "\"")) {
            // other pushes
        }
        return line;
    }

    /**
     * A new user creates a motorcade; a second user joins it by its command (the captain's phone
     * hears of it) and sees both members, the captain on the map at the position the captain's
     * phone reported; setting a destination reaches the captain too, and the manage screen shows it.
     */
    @Test
    public void createJoinByCommandSetDestinationAndSeeTheMembers() throws Exception {
        String captain = logIn("13900001501");
        // Opening the app's car-team link starts MotorcadeActivity, which next then opens.
        SchemeLauncher.launch(app, "zhidaoauto://phoenix/travel_team_list");
        next(MotorcadeActivity.class).findViewById(R.id.motorcade_create_btn).performClick();
        MotorcadeCreateActivity create = next(MotorcadeCreateActivity.class);
        EditText name = create.findViewById(R.id.act_motorcade_create_et);
        // The create button is pressed only after the name field has been filled in, because the
        // motorcade is created with that name.
        until(() -> name.length() > 0);
        create.findViewById(R.id.act_motorcade_create_btn).performClick();
        Intent[] page = new Intent[1];
        // The motorcade page is not opened here. Only its "data" extra is needed, to learn the
        // command the server assigned.
        until(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        String command = ((MotorcadeAllOnlineData.ResultBean) page[0].getSerializableExtra("data")).motorcadeInfo.command;
        // The command must have six characters, matching the six single-digit entries the member
        // types later.
        assertEquals(6, command.length());

        // The long-connection port is the third colon-separated field of server.setting().
        try (Socket captainPhone = new Socket("127.0.0.1", Integer.parseInt(server.setting().split(":")[2]))) {
            captainPhone.setSoTimeout(10000);
            OutputStream out = captainPhone.getOutputStream();
            // Two newline-terminated JSON messages: an auth message with a fresh token and the
            // captain's id, then the captain's location at latitude 31.23, longitude 121.47.
            out.write(("{\"type\":\"auth\",\"token\":\"" + server.signIn("13900001501") + "\",\"userId\":\"" + captain + "\"}\n"
                    + "{\"type\":\"location\",\"lat\":31.23,\"lng\":121.47}\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader heard = new BufferedReader(new InputStreamReader(captainPhone.getInputStream(), StandardCharsets.UTF_8));
            // The member joins only after the server has stored the captain's location; otherwise
            // the captain's marker could not be placed at 31.23.
            until(() -> server.user(captain).has("location"));

            String member = logIn("13900001502");
            // The member's own marker depends on a location fix, so location permissions are
            // granted before the join.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            SchemeLauncher.launch(app, "zhidaoauto://phoenix/travel_team_list");
            next(MotorcadeActivity.class).findViewById(R.id.motorcade_pass_btn).performClick();
            EditText pass = next(PassAddActivity.class).findViewById(R.id.sp_act_et);
            // setText replaces the text each time, so the box receives the command one digit at a
            // time, as if typed. The join happens after all six digits, after which
            // MotorcadePageActivity is started.
            for (char digit : command.toCharArray()) {
                pass.setText(String.valueOf(digit));
            }
            MotorcadePageActivity motorcade = next(MotorcadePageActivity.class);
            // The captain's socket must receive a newUserOnline push naming the member, which
            // shows the join reached the other phone.
            assertTrue(waitFor(heard, "newUserOnline").contains(member));

            MotorcadeTitleView title = motorcade.findViewById(R.id.act_motorcade_page_mt);
            // The title list puts the signed-in member first and the captain second; the marker
            // lookups below rely on these indexes.
            assertEquals(member, title.getListData().get(0).userId);
            assertEquals(captain, title.getListData().get(1).userId);
            Marker[] captainMarker = new Marker[1];
            until(() -> (captainMarker[0] = markerOf(motorcade, title.getListData().get(1))) != null);
            assertEquals(31.23, captainMarker[0].getPosition().latitude, 1e-6);
            // the own marker follows this phone's location fix
            until(() -> markerOf(motorcade, title.getListData().get(0)) != null);
            assertTrue(markerOf(motorcade, title.getListData().get(0)) != null);

            // Clicking the destination field starts SearchAddressActivity. Its answer is then
            // delivered directly with receiveResult, carrying a PoiSearchResult at 30.25, 120.15.
            title.getDestEt().performClick();
            assertEquals(SearchAddressActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            PoiSearchResult place = new PoiSearchResult();
            place.setName("西湖");
            place.setLatitude(30.25);
            place.setLongitude(120.15);
            shadowOf(motorcade).receiveResult(new Intent(motorcade, SearchAddressActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra(SearchAddressActivity.EXTRA_RESULT_DATA, place));
            TextView destination = title.getDestEt();
            until(() -> "西湖".contentEquals(destination.getText()));
            // The captain's socket hears the new destination through an updateDestination push.
            assertTrue(waitFor(heard, "updateDestination").contains("西湖"));

            // the page's manage entry shows the motorcade's command and the destination as the server keeps them
            title.findViewById(R.id.motorcade_titleview_right_iv).performClick();
            MotorcadeManageActivity manage = next(MotorcadeManageActivity.class);
            TextView shownCommand = manage.findViewById(R.id.act_motorcade_manage_command).findViewById(R.id.motorcade_manage_item_content);
            // The manage screen loads the command from the server, so the test polls until it
            // appears before reading the destination.
            until(() -> command.contentEquals(shownCommand.getText()));
            assertEquals("西湖", ((TextView) manage.findViewById(R.id.act_motorcade_manage_dest)
                    .findViewById(R.id.motorcade_manage_item_content)).getText().toString());
        }
    }
}
