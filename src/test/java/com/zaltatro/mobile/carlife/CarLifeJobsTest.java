/*
 * Robolectric tests that drive the car-life screens of the app as a signed-in user, against a
 * local test server that ServerCalls.start opens before each test. signIn runs first every time:
 * it starts the server, swaps four library singletons for this test's application through
 * reflection, and signs up and binds the test accounts once, keeping them in static fields for
 * every later test. restoreSingletons puts the saved singletons back and takes the screens that
 * main() pushed off the activity stack. Most tests follow one path: main() or dashboard() builds
 * the main screen, tap or a scheme link starts a screen, and opened turns the started intent into
 * a live activity. A test that signs in as another user sets its own token, and signIn sets the
 * main user's token again before the next test.
 */
package com.zaltatro.mobile.carlife;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.zaltatro.mobile.carlife.activity.SimpleRemoteVideoActivity;
import com.zaltatro.mobile.carlife.activity.VideoManagerFragmentActivity;
import com.zaltatro.mobile.carlife.dao.ImageTableDao;
import com.zaltatro.mobile.carlife.socket.lite.SocketMessageDispatcher;
import com.zaltatro.mobile.utils.wifi.FileUrlBuilder;
import com.zaltatro.standin.carunit.CarUnitStandIn;
import android.graphics.Bitmap;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.Result;
import com.zaltatro.mobile.activity.ScanQrActivity;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.login.net.LoginApiProvider;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.carlife.bind.activity.AuthenticationActivity;
import com.zaltatro.mobile.carlife.bind.activity.IdCardEditActivity;
import com.zaltatro.mobile.carlife.bind.activity.OpenStateActivity;
import com.zaltatro.mobile.carlife.bind.fragment.BindingCertificatesFragment;
import com.zaltatro.mobile.carlife.binding.DeviceBinder;
import com.zaltatro.mobile.carlife.fragment.CarTabFragment;
import com.zaltatro.mobile.qrcode.DeviceBindQrFilter;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import java.io.File;
import java.io.FileOutputStream;
import static org.junit.Assert.assertNull;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mitador.ui.views.TitleBar;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.carlife.activity.CarLocationFragmentActivity;
import com.zaltatro.mobile.carlife.activity.DriveTrailDetailActivity;
import com.zaltatro.mobile.carlife.activity.DriveTrailFragmentActivity;
import com.zaltatro.mobile.carlife.bind.activity.IdCardVerifyActivity;
import com.zaltatro.mobile.carlife.fragment.CarCenterFragment;
import com.zaltatro.mobile.carlife.fragment.CarSummaryFragment;
import com.zaltatro.mobile.scheme.base.SchemeRouter;
import com.zaltatro.mobile.carlife.activity.ElectronicFenceActivity;
import com.zaltatro.mobile.carlife.activity.ParkingMonitorDetailActivity;
import com.zaltatro.mobile.carlife.activity.ParkingMonitorFragmentActivity;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import android.graphics.Color;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitador.web.WebViewModel;
import com.zaltatro.mobile.carlife.activity.CarPhotoActivity;
import com.zaltatro.mobile.carlife.bind.activity.OpenSkipStateActivity;
import com.zaltatro.mobile.carlife.bind.fragment.BindingCompleteFragment;
import com.zaltatro.mobile.carlife.bind.fragment.BindingLiveMonitorFragment;
import org.robolectric.shadows.ShadowToast;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/** The car-life jobs of a signed-in user with a bound car unit, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarLifeJobsTest {

    /**
     * Session token of the main user, whose account is bound to unit 2. It is static because JUnit
     * builds a new instance for each test, so only the first signIn of the run finds it null and
     * creates the accounts.
     */
    private static String token;
    /** users new to the server: one without a car, one whose car needs the real name first */
    private static LoginData.LoginResult newcomer, carOwner;
    /** users whose units are bound: one who goes through the real-name wizard, one who skips real name */
    private static LoginData.LoginResult realNamer, skipper;
    /**
     * A new server for each test, from ServerCalls.start in signIn; the tests read its records
     * through user(), setting() and lastSmsCode().
     */
    private StandIn server;
    private Application app;

    /**
     * Runs before each test, in this order: privacy consent, server start, singleton swap,
     * BaseApp.initAll, then account setup on the first run only. initAll comes after the swap, so
     * it runs with the router slot holding this application and the other three slots empty.
     */
    @Before
    public void signIn() throws Exception {
        // the user agreed to the privacy policy at the first start, as SplashActivity asks
        UserSettings.acceptPrivacyPolicy();
        server = ServerCalls.start();
        app = RuntimeEnvironment.getApplication();
        // the scheme broadcasts and ARouter reach this test's application (the app has one per process)
        for (int i = 0; i < singletons.length; i++) {
            // The old value is kept in saved[i] for restoreSingletons. Index 3 is the router's
            // context field and gets this application; indexes 0 to 2 are set to null.
            saved[i] = singleton(i).get(null);
            singleton(i).set(null, i == 3 ? app : null);
        }
        com.zaltatro.mobile.BaseApp.initAll();
        // True only on the first test of the run. Each account below is created and bound once,
        // and later tests reuse them.
        if (token == null) {
            // one session for all tests (a second sign-in ends the first one's long connection), of
            // a user no other test signs in; the user binds the unit of the QR data once
            newcomer = signUp("13900000131");
            carOwner = signUp("13900000132");
            // bind with "3" registers sn ZT20230003, imei 860000000000003 and iccid
            // 89860000000000000003, the same values the new-user test later scans.
            bind(carOwner.getToken(), "3");
            realNamer = signUp("13900000133");
            bind(realNamer.getToken(), "5");
            skipper = signUp("13900000134");
            bind(skipper.getToken(), "7");
            // The main user signs in with server.signIn instead of an SMS code; bind returns the
            // token it was given, so token ends up holding that session.
            token = bind(server.signIn("13800000003"), "2");
        }
        // Every test starts as user 10003 with unit ZT20230002, even if the test before it failed
        // before switching back from another user's token.
        UserSettings.setUserToken(token);
        UserSettings.setUserId("10003");
        UserSettings.setSn("ZT20230002");
    }

    /**
     * Indexes must match singleton(i) and signIn: index 3 is ARouter's inner class, whose field is
     * mContext; the first three hold their value in a field named instance.
     */
    private static final String[] singletons = {"com.mitador.scheme.LocalBroadcastSender", "com.mitador.scheme.LocalReceiverRegistry",
            "com.mitador.scheme.ReceiverDelegateManager", "com.alibaba.android.arouter.launcher._ARouter"};
    /**
     * Filled by signIn and read by restoreSingletons, one value per entry of singletons.
     */
    private final Object[] saved = new Object[singletons.length];

    /**
     * Looks up the static field for entry i by reflection. setAccessible opens the private field,
     * and get and set take null as the target because the field is static.
     */
    private static java.lang.reflect.Field singleton(int i) throws Exception {
        java.lang.reflect.Field f = Class.forName(singletons[i]).getDeclaredField(i == 3 ? "mContext" : "instance");
        f.setAccessible(true);
        return f;
    }

    /** The screens this test put on the process-wide stack, taken off again so no later test sees them. */
    private final List<Activity> stacked = new java.util.ArrayList<>();

    /**
     * Puts back the values signIn saved and takes each screen main() added off ActivityStack, so a
     * later test does not find them there.
     */
    @After
    public void restoreSingletons() throws Exception {
        for (int i = 0; i < singletons.length; i++) {
            singleton(i).set(null, saved[i]);
        }
        for (Activity screen : stacked) {
            com.jalnedor.utilslib.ActivityStack.remove(screen);
        }
    }

    /** A user new to the server, who signs up with an SMS code, as the login page does. */
    private LoginData.LoginResult signUp(String phone) {
        ServerCalls.call(LoginApiProvider.getApi().getLoginCode(new CommonParams.ParamsBuilder(app).put("phone", phone).build()));
        return ServerCalls.call(LoginApiProvider.getApi().loginWithCode(new CommonParams.ParamsBuilder(app)
                .put("phone", phone).put("code", server.lastSmsCode(phone)).build())).data.result;
    }

    /** The server binds the unit ZT2023000<n> to the user of this token (the app cannot: README). */
    private String bind(String signedIn, String n) {
        UserSettings.setUserToken(signedIn);
        Map<String, Object> params = new CommonParams.ParamsBuilder(app).put("sn", "ZT2023000" + n)
                .put("imei", "86000000000000" + n).put("iccid", "8986000000000000000" + n).build();
        // An errno other than 0 fails the setup, and every test of the run fails with it.
        assertEquals(0, ServerCalls.call(CarLifeApiProvider.getAuthApi().bindCar(params)).errno);
        return signedIn;
    }

    /** Opens the activity the app asked the system for last, which must be of this class. */
    private <T extends Activity> T opened(Activity from, Class<T> cls) {
        Intent started = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** The app's main screen, which lets scheme routes (zhidaoauto://phoenix/<path>) through. */
    private MainActivity main() {
        // Builds the main screen fully and records it in stacked, so restoreSingletons can take it
        // off the stack again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // BaseApp's lifecycle callbacks went to the first application of this JVM (a process-wide
        // ActivityLifecycleManager), so the stack is told of the screen as they would tell it
        com.jalnedor.utilslib.ActivityStack.add(main);
        stacked.add(main);
        return main;
    }

    /**
     * Returns "" when the view is missing, so until conditions can check a page before it has laid
     * out that view.
     */
    private static String text(Activity page, int id) {
        TextView view = page.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Row 0 of the rvFunction list on the dashboard opens the car location page. The expected
     * street and update time are the location the server returns for unit 2.
     */
    @Test
    public void findMyCarShowsWhereTheUnitLastReported() {
        tap(dashboard(), R.id.rvFunction, 0);
        CarLocationFragmentActivity page = opened(null, CarLocationFragmentActivity.class);
        until(() -> text(page, R.id.zdc_id_loc_street).length() > 0);
        assertEquals("东城区东长安街", text(page, R.id.zdc_id_loc_street));
        assertEquals("2024-05-12 18:40:02 更新", text(page, R.id.zdc_id_loc_city));
    }

    @Test
    public void parkingEventsListAndOpenTheirDetail() {
        // Row 2 of the lvFunction list opens the parking events. The list needs at least two
        // children because the test taps child 1, whose detail time is checked.
        tap(dashboard(), R.id.lvFunction, 2);
        ParkingMonitorFragmentActivity page = opened(null, ParkingMonitorFragmentActivity.class);
        RecyclerView list = page.findViewById(R.id.swipe_target);
        until(() -> list.getAdapter() != null && list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.layout).performClick();
        ParkingMonitorDetailActivity detail = opened(page, ParkingMonitorDetailActivity.class);
        assertEquals("2024-05-12 02:47:51", text(detail, R.id.zd_id_monitor_detail_time));
    }

    @Test
    public void aParkingDetailWithoutItsRecordTakesATapOnAPhoto() {
        // The detail page is built with no intent extras, so it has no record. Tapping the front
        // and rear photo must then start no screen.
        ParkingMonitorDetailActivity detail = Robolectric.buildActivity(ParkingMonitorDetailActivity.class).setup().get();
        detail.findViewById(R.id.zd_id_monitor_detail_front).performClick();
        detail.findViewById(R.id.zd_id_monitor_detail_behind).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aGeoFenceIsPlacedNamedAndListed() {
        // Location permissions are granted before the fence page opens, so the address step below
        // can finish.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // A blank activity serves as the launching screen. opened is given that activity because
        // Launcher.start starts the page from it.
        Activity dashboard = Robolectric.setupActivity(Activity.class);
        ElectronicFenceActivity.Launcher.start(dashboard);
        ElectronicFenceActivity page = opened(dashboard, ElectronicFenceActivity.class);
        until(() -> page.findViewById(R.id.fence_edit_add) != null);
        page.findViewById(R.id.fence_edit_add).performClick();
        until(() -> page.findViewById(R.id.tv_title_item_add_fence) != null);
        View item = page.findViewById(R.id.tv_title_item_add_fence);
        // Climbs from the title text to the row view that is a direct child of the RecyclerView;
        // that row takes the click.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();

        // The address button ends in "附近" once the map has a location. The test then confirms the
        // point with the title bar's right text, which opens the naming dialog.
        until(() -> text(page, R.id.btnLocationInfo).endsWith("附近"));
        View map = page.getSupportFragmentManager().findFragmentById(R.id.flContent).requireView();
        ((TitleBar) map.findViewById(R.id.titleBar)).rightTextView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etFenceName);
        name.setText("家"); // a slip, taken back with the field's clear button, which shows
        View clear = dialog.findViewById(R.id.ivClear);
        // Measured with unspecified sizes; a height above zero shows the clear button has taken up
        // space once text was typed.
        clear.measure(0, 0);
        assertTrue(clear.getMeasuredHeight() > 0);
        clear.performClick();
        assertEquals("", name.getText().toString());
        name.setText(" 公司 ");
        dialog.findViewById(R.id.tvConfirm).performClick();
        until(() -> page.findViewById(R.id.tv_title_item_edit_fence) != null);
        assertEquals("公司", text(page, R.id.tv_address_item_edit_fence));
        assertEquals("驶出", text(page, R.id.tv_title_item_edit_fence));
    }

    /** The dashboard of the car tab, once its opening animation has laid out its function rows. */
    private View dashboard() {
        // Switches to the car tab, waits for CarCenterFragment in the summary slot, then advances
        // the main looper 500 ms at a time until lvFunction has a row. The limit is 20 steps, so
        // at most 10 s of looper time.
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.bnv_bar)).setSelectedItemId(R.id.nav_item_car_manager);
        until(() -> car(main) instanceof CarCenterFragment);
        View page = car(main).requireView();
        for (int i = 0; i < 20 && ((RecyclerView) page.findViewById(R.id.lvFunction)).getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return page;
    }

    /** Taps the row of this list. */
    private static void tap(View page, int list, int row) {
        // getChildAt counts the rows laid out on screen, not adapter positions. If the row has a
        // bottom_view_item_container, that view takes the click; otherwise the row itself does.
        View item = ((RecyclerView) page.findViewById(list)).getChildAt(row);
        View target = item.findViewById(R.id.bottom_view_item_container);
        (target == null ? item : target).performClick();
    }

    @Test
    public void carTabShowsTheDashboardOfTheBoundUnit() {
        View page = dashboard();
        // Waits until the value equals "420.5", the number the server reports for unit 2, then
        // checks it and the remaining value.
        until(() -> "420.5".contentEquals(((TextView) page.findViewById(R.id.tvCurrentLife)).getText()));
        assertEquals("420.5", ((TextView) page.findViewById(R.id.tvCurrentLife)).getText().toString());
        assertEquals("31.0", ((TextView) page.findViewById(R.id.tvCarRemainingValue)).getText().toString());
    }

    /** The page the car tab shows in its summary slot. */
    private static Fragment car(MainActivity main) {
        // Finds the added CarSummaryFragment and returns the fragment in its zd_id_car_summary
        // slot. It returns null while the tab is not yet added, which the callers' until
        // conditions keep checking.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CarSummaryFragment && tab.isAdded()) {
                return tab.getChildFragmentManager().findFragmentById(R.id.zd_id_car_summary);
            }
        }
        return null;
    }

    @Test
    public void tripListFromTheDashboardOpensTheTrailOnTheMap() {
        // Row 2 of rvFunction opens the trip list. The test waits for more than two rows, checks
        // the first trip's destination, then opens that trip.
        tap(dashboard(), R.id.rvFunction, 2);
        DriveTrailFragmentActivity trips = opened(null, DriveTrailFragmentActivity.class);
        RecyclerView list = trips.findViewById(R.id.swipe_target);
        until(() -> list.getAdapter() != null && list.getChildCount() > 2);
        assertEquals("东城区东长安街", ((TextView) list.getChildAt(0).findViewById(R.id.zdc_id_drive_trail_target)).getText().toString());
        list.getChildAt(0).findViewById(R.id.layout).performClick();
        DriveTrailDetailActivity detail = opened(null, DriveTrailDetailActivity.class);
        // the page asks for the trail half a second after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until(() -> !detail.trailMap.getMap().getAMap().getPolylines().isEmpty());
        List<com.amap.api.maps.model.Polyline> lines = detail.trailMap.getMap().getAMap().getPolylines();
        // The server's trail p1001 comes back as one polyline with four points.
        assertEquals(1, lines.size());
        assertEquals(4, lines.get(0).getPoints().size());
        assertEquals("p1001", detail.pathId);
    }

    /** The text of the QR code on a car unit: its SN goes under the key DeviceBindQrFilter names. */
    private static String unitQr(String sn, String imei, String iccid) {
        // For example, unitQr("ZT20230003", "860000000000003", "89860000000000000003") gives the
        // bind link with the SN under KEY_BLANK_ALT, followed by deviceImei and iccid.
        return "https://deploy.example/bind?" + DeviceBindQrFilter.KEY_BLANK_ALT + "=" + sn + "&deviceImei=" + imei + "&iccid=" + iccid;
    }

    /** The scanner the app opened last, reading this text. */
    private void scan(String text) {
        // Grants camera and storage, waits for the app to start a screen, opens it as
        // ScanQrActivity and passes the text straight to dealDecode as a ZXing Result, so no
        // camera frame is needed.
        shadowOf(app).grantPermissions(PermissionMessages.PermissionGroups.CAMERA_STORAGE_PERMISSIONS);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened(null, ScanQrActivity.class).dealDecode(new Result(text, null, null, null), null, 1f);
    }

    @Test
    public void carTabOfANewUserScansTheUnitsCode() {
        // The new user with no unit: a blank SN and this user's token. The car tab then shows
        // CarTabFragment rather than the dashboard.
        UserSettings.setUserToken(newcomer.getToken());
        UserSettings.setSn("");
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.bnv_bar)).setSelectedItemId(R.id.nav_item_car_manager);
        until(() -> car(main) instanceof CarTabFragment);
        // the server answers a user without a unit with an empty sn: the bind page
        TextView bindButton = car(main).requireView().findViewById(R.id.zdc_id_bind_device);
        String bindNow = app.getString(R.string.str_bind_device_right_now);
        until(() -> bindNow.contentEquals(bindButton.getText()));
        assertEquals(bindNow, bindButton.getText().toString());
        assertTrue(bindButton.isShown());
        bindButton.performClick();
        // the bind filter takes the code (it is not opened as a web page); see README for where binding stops
        scan(unitQr("ZT20230003", "860000000000003", "89860000000000000003"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after the scan, nothing has been started.
        assertNull(shadowOf(app).getNextStartedActivity());
        UserSettings.setUserToken(token);
    }

    @Test
    public void scanningTheBoundUnitOpensItsSimAndTheRealNameWizard() throws Exception {
        // The iccid and bound state of unit 2 are set before the main screen is built, as they
        // would be on a phone that already bound it.
        UserSettings.setIccid("89860000000000000002");
        UserSettings.setUserCarStatus(DeviceBinder.STATE_BOUND);
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.bnv_bar)).setSelectedItemId(R.id.nav_item_personal);
        until(() -> main.findViewById(R.id.ll_title_bar_scan) != null);
        shadowOf(app).grantPermissions(PermissionMessages.PermissionGroups.CAMERA_STORAGE_PERMISSIONS);
        Thread.sleep(500); // the app takes no second click within half a second
        main.findViewById(R.id.ll_title_bar_scan).performClick();
        scan(unitQr("ZT20230002", "860000000000002", "89860000000000000002"));
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        AuthenticationActivity wizard = opened(null, AuthenticationActivity.class);
        // After the scan, the server's record of user 10003 has device.activated, which the wizard
        // is opened after.
        assertTrue(server.user("10003").getAsJsonObject("device").has("activated"));
        until(() -> wizard.getCurrentFragment() != null);
        assertTrue(wizard.getCurrentFragment() instanceof BindingCertificatesFragment);
    }

    @Test
    public void realNameAfterBindingUploadsTheCardAndOpensTheSim() throws Exception {
        // Runs as the car owner of unit 3, whose SIM needs the real name first.
        UserSettings.setUserToken(carOwner.getToken());
        UserSettings.setSn("ZT20230003");
        MainActivity main = main();
        // where DeviceBinder sends a user whose SIM needs the real name first
        SchemeLauncher.launch(app, "zhidaoauto://phoenix/myauth?from=1");
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        IdCardVerifyActivity verify = opened(null, IdCardVerifyActivity.class);
        // One picture serves all three card slots; its QR code holds the name and the ID number.
        File photo = new File(cardPicture("姓名 张三\n公民身份号码 11010519491231002x"));
        for (int card : new int[] {R.id.positive_side, R.id.negative_side, R.id.photo_with_person}) {
            // the camera screen answers with the photo it took
            verify.findViewById(card).performClick();
            // Returns the photo to the request the tap just started, with the picture's path under
            // bitmap_path.
            shadowOf(verify).receiveResult(shadowOf(verify).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("bitmap_path", photo.getPath()));
        }
        // The next button reaches full alpha once all three pictures are in; the test only taps it
        // then.
        until(() -> verify.findViewById(R.id.btn_next).getAlpha() == 1f);
        verify.findViewById(R.id.btn_next).performClick();
        until(() -> shadowOf(verify).peekNextStartedActivity() != null);
        IdCardEditActivity edit = opened(verify, IdCardEditActivity.class);
        ((EditText) edit.findViewById(R.id.name_view)).setText("张三");
        ((EditText) edit.findViewById(R.id.id_view)).setText("11010519491231002x");
        edit.findViewById(R.id.btn_submit).performClick();
        until(() -> shadowOf(edit).peekNextStartedActivity() != null);
        OpenStateActivity state = opened(edit, OpenStateActivity.class);
        assertEquals(View.VISIBLE, state.findViewById(R.id.rl_open_success).getVisibility());
        assertEquals("11010519491231002X", server.user(carOwner.getUserInfo().getUserId()).getAsJsonObject("realName").get("idNum").getAsString());
        UserSettings.setUserToken(token);
    }

    @Test
    public void carVideosOpenFromTheUnitAndAPushedOneIsDownloaded() throws Exception {
        // The unit's storage: a front folder holding one 2048-byte file named like a unit
        // recording.
        File folder = java.nio.file.Files.createTempDirectory("carunit").toFile();
        new File(folder, "front").mkdirs();
        java.nio.file.Files.write(new File(folder, "front/Recfront_20181226_140821.mp4").toPath(), new byte[2048]);
        CarUnitStandIn unit = new CarUnitStandIn(folder);
        unit.start(0, 39696);
        // FileUrlBuilder reads these properties, so the app fetches files from this machine's unit
        // on its file port.
        System.setProperty(FileUrlBuilder.DEVICE_HOST_PROPERTY, "127.0.0.1");
        System.setProperty(FileUrlBuilder.DEVICE_FILE_PORT_PROPERTY, String.valueOf(unit.getFilePort()));
        // The finally block stops the dispatcher and the unit even when an assertion fails, so no
        // socket outlives the test.
        try {
            tap(dashboard(), R.id.rvFunction, 3);
            opened(null, VideoManagerFragmentActivity.class).findViewById(R.id.zd_id_video_manager_car).performClick();
            until(() -> shadowOf(app).peekNextStartedActivity() != null);
            opened(null, SimpleRemoteVideoActivity.class);
            // One connection from the video page must be up before the unit pushes the file.
            until(() -> unit.connections() == 1);
            unit.pushFile("/front/Recfront_20181226_140821.mp4");
            // the page downloads what the unit pushes and keeps it in T_IMAGES
            until(() -> ImageTableDao.fromContext(app).existsByName("/front/Recfront_20181226_140821.mp4"));
            assertTrue(ImageTableDao.fromContext(app).existsByName("/front/Recfront_20181226_140821.mp4"));
            // the date pattern is blank (README): no date is read from the name, the list groups it under time 0
            assertEquals(0L, ImageTableDao.fromContext(app).query(2, 0).get(0).getDate());
        } finally {
            SocketMessageDispatcher.getInstance().stop();
            unit.stop();
        }
    }

    @Test
    public void theCarVideosPageLetsGoOfItsListenersHoweverItCloses() {
        // closed by rotation or by another screen, not by back press
        org.robolectric.android.controller.ActivityController<SimpleRemoteVideoActivity> page =
                Robolectric.buildActivity(SimpleRemoteVideoActivity.class).setup().destroy();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(page.get()));
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.broadcastReceiver instanceof com.zaltatro.mobile.services.receivers.WifiStateReceiver);
        }
        // back press lets go of them itself; the destroy after it does not do so again
        page = Robolectric.buildActivity(SimpleRemoteVideoActivity.class).setup();
        page.get().onBackPressed();
        page.destroy();
    }

    @Test
    public void aDriveThumbnailWithoutACompressedUrlIsMadeFromTheLocalFile() throws Exception {
        // The entity has a file URL and a local picture but no compressed thumbnail URL. The test
        // waits until the loader sets a thumbnail path.
        com.zaltatro.mobile.carlife.model.DriveImageEntity entity = new com.zaltatro.mobile.carlife.model.DriveImageEntity();
        entity.setFileUrl("/front/Recfront_20181226_140822.mp4");
        entity.setFileLocalPath(cardPicture(null));
        com.zaltatro.mobile.carlife.util.GlideImageLoader2.displayDriveThumb(new android.widget.ImageView(app), entity);
        until(() -> entity.getVideoThumbImagePath().length() > 0);
    }

    /** Taps the view half a second after the last tap (the app takes no second click within that). */
    private static void tapLater(View view) throws InterruptedException {
        Thread.sleep(500);
        view.performClick();
    }

    /** A picture of an ID card page, with the QR code of this text printed on it (none for null). */
    private static String cardPicture(String text) throws Exception {
        // A 428 by 270 white card. With text, a 200 by 200 QR code is drawn at x 214 to 413 and y
        // 35 to 234, which fits inside the card. With null, the card stays blank.
        Bitmap card = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.WHITE);
        if (text != null) {
            // UTF-8 is set so the Chinese text in the code reads back unchanged.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    card.setPixel(214 + x, 35 + y, code.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        // Saved as a PNG in a temp file. PNG is lossless, so quality 100 has no effect and the
        // code is kept pixel for pixel.
        File file = File.createTempFile("card", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void realNameInTheWizardReadsTheCardAndPassesTheLiveVideo() throws Exception {
        // Runs as the user bound to unit 5, with that unit's SN and iccid.
        UserSettings.setUserToken(realNamer.getToken());
        UserSettings.setSn("ZT20230005");
        UserSettings.setIccid("89860000000000000005");
        main();
        // where DeviceBinder sends the user once the new unit's SIM is opened
        ARouter.getInstance().build("/authentication/main").navigation();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        AuthenticationActivity wizard = opened(null, AuthenticationActivity.class);
        until(() -> wizard.getCurrentFragment() instanceof BindingCertificatesFragment);
        View cards = wizard.getCurrentFragment().requireView();
        // The front slot is filled twice, first with a blank card and then with the coded one; the
        // emblem side gets a blank card.
        int[] sides = {R.id.cl_add_information, R.id.cl_add_information, R.id.cl_add_national_emblem};
        String[] codes = {null, "姓名 张三\n公民身份号码 11010519491231002x", null};
        for (int i = 0; i < sides.length; i++) {
            // the camera screen answers with the picture it took
            tapLater(cards.findViewById(sides[i]));
            shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("bitmap_path", cardPicture(codes[i])));
            // Only the first, blank front gets the upload-failed toast.
            if (i == 0) {
                // a front on which no card can be read is refused
                until(() -> "上传失败请重新上传".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals("上传失败请重新上传", ShadowToast.getTextOfLatestToast());
            }
        }
        // both pages are in once the disabled next button gives way
        until(() -> cards.findViewById(R.id.sl_next_enable).getVisibility() == View.GONE);
        // The number read from the card is shown with an uppercase X.
        assertEquals("11010519491231002X", ((TextView) cards.findViewById(R.id.tv_user_number_value)).getText().toString());
        tapLater(cards.findViewById(R.id.tv_next));
        until(() -> wizard.getCurrentFragment() instanceof BindingLiveMonitorFragment);

        // The camera permission is granted before the live-video step asks for it.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        tapLater(wizard.getCurrentFragment().requireView().findViewById(R.id.tv_next));
        // A 1024-byte video is returned to the recording request as a file Uri.
        File video = File.createTempFile("live", ".mp4");
        java.nio.file.Files.write(video.toPath(), new byte[1024]);
        shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(video)));
        // the status poll asks three seconds after the video is in
        until(() -> wizard.getCurrentFragment() instanceof BindingCompleteFragment
                && wizard.getCurrentFragment().requireView().findViewById(R.id.cl_bind_success).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, wizard.getCurrentFragment().requireView().findViewById(R.id.cl_bind_success).getVisibility());
        // The server's real-name record for this user holds the name from the card and auth status
        // 11.
        com.google.gson.JsonObject record = server.user(realNamer.getUserInfo().getUserId()).getAsJsonObject("realName");
        assertEquals("张三", record.get("name").getAsString());
        assertEquals(11, record.get("authStatus").getAsInt());
        UserSettings.setUserToken(token);
    }

    @Test
    @Config(qualifiers = "h3000dp") // the three rows are laid out even once the thumbnails have loaded
    public void carPhotosListAndThePickedOneIsDeleted() throws Exception {
        // Row 3 of rvFunction opens the video manager, and its picture entry opens the photo list
        // of unit 2.
        tap(dashboard(), R.id.rvFunction, 3);
        opened(null, VideoManagerFragmentActivity.class).findViewById(R.id.zd_id_picture_manager).performClick();
        CarPhotoActivity page = opened(null, CarPhotoActivity.class);
        RecyclerView list = page.findViewById(R.id.swipe_target);
        until(() -> list.getChildCount() == 3);
        // the page asks for its first page twice (its refresh starts a second load): both answers are in
        Thread.sleep(300);
        // Runs what is queued on the main looper, so both answers to the first-page request are
        // applied before the test picks a photo.
        shadowOf(Looper.getMainLooper()).idle();
        ((TitleBar) page.findViewById(R.id.title_bar)).getRightTextView().performClick();
        // The title bar's right text starts picking; row 1 is picked, deleted and confirmed in the
        // dialog.
        list.getChildAt(1).performClick();
        page.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        until(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays out again
        // Once the list has laid out again, row 1 holds the photo from 18:38:01.
        assertEquals("2024-05-12 18:38:01", ((TextView) list.getChildAt(1).findViewById(R.id.zdc_tv_video_name)).getText().toString());
        // the server keeps the pictures left
        assertEquals(2, ServerCalls.call(CarLifeApiProvider.getAuthApi().queryDrivingMedia(new CommonParams.ParamsBuilder(app)
                .put("sn", "ZT20230002").build())).data.result.data.size());
    }

    @Test
    public void carTabShowsTheInsuranceEntranceOfTheMetadata() {
        // The insurance entrance on the dashboard title bar appears once the metadata is in.
        TextView entrance = dashboard().findViewById(R.id.tvTitleRight);
        until(() -> entrance.getVisibility() == View.VISIBLE);
        assertEquals("我的车", entrance.getText().toString());
        entrance.performClick();
        // the entrance's page, on this server
        Intent web = shadowOf(app).getNextStartedActivity();
        // split(":")[1] is the text between the first and second colon of server.setting(). The
        // page URL must end with that text, after a colon, followed by the insurance page path.
        assertTrue(((WebViewModel) web.getSerializableExtra("web_view_model")).url
                .endsWith(":" + server.setting().split(":")[1] + "/h5/insurance/index.html"));
    }

    @Test
    public void skippingRealNameOpensTheSimAndLandsOnItsStatePage() {
        UserSettings.setUserToken(skipper.getToken());
        UserSettings.setSn("ZT20230007");
        UserSettings.setIccid("89860000000000000007");
        main();
        SchemeLauncher.launch(app, "zhidaoauto://phoenix/myauth?from=1");
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        IdCardVerifyActivity verify = opened(null, IdCardVerifyActivity.class);
        until(() -> "跳过".equals(text(verify, R.id.widgets_title_bar_right_text)));
        // The title bar's right area, which reads "跳过", asks in a dialog; its cancel button goes
        // on with skipping.
        verify.findViewById(R.id.widgets_title_bar_right_area).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).performClick();
        until(() -> shadowOf(verify).peekNextStartedActivity() != null);
        OpenSkipStateActivity state = opened(verify, OpenSkipStateActivity.class);
        com.airbnb.lottie.LottieAnimationView icon = state.findViewById(R.id.iv_success_icon);
        // The success icon is a Lottie animation; the test waits until its composition has loaded.
        until(() -> icon.getComposition() != null);
        assertNotNull(icon.getComposition());
        assertEquals("流量已开通", text(state, R.id.tv_open_success_tip));
        // Skipping still leaves device.activated in the server's record for this user.
        assertTrue(server.user(skipper.getUserInfo().getUserId()).getAsJsonObject("device").has("activated"));
        UserSettings.setUserToken(token);
    }
}
