package com.zaltatro.mobile.carlife;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    private static String token;
    /** users new to the server: one without a car, one whose car needs the real name first */
    private static LoginData.LoginResult newcomer, carOwner;
    private StandIn server;
    private Application app;

    @Before
    public void signIn() throws Exception {
        // the user agreed to the privacy policy at the first start, as SplashActivity asks
        UserSettings.acceptPrivacyPolicy();
        server = ServerCalls.start();
        app = RuntimeEnvironment.getApplication();
        // the scheme broadcasts and ARouter reach this test's application (the app has one per process)
        for (int i = 0; i < singletons.length; i++) {
            saved[i] = singleton(i).get(null);
            singleton(i).set(null, i == 3 ? app : null);
        }
        com.zaltatro.mobile.BaseApp.initAll();
        if (token == null) {
            // one session for all tests (a second sign-in ends the first one's long connection), of
            // a user no other test signs in; the user binds the unit of the QR data once
            newcomer = signUp("13900000131");
            carOwner = signUp("13900000132");
            bind(carOwner.getToken(), "3");
            token = bind(server.signIn("13800000003"), "2");
        }
        UserSettings.setUserToken(token);
        UserSettings.setUserId("10003");
        UserSettings.setSn("ZT20230002");
    }

    private static final String[] singletons = {"com.mitador.scheme.LocalBroadcastSender", "com.mitador.scheme.LocalReceiverRegistry",
            "com.mitador.scheme.ReceiverDelegateManager", "com.alibaba.android.arouter.launcher._ARouter"};
    private final Object[] saved = new Object[singletons.length];

    private static java.lang.reflect.Field singleton(int i) throws Exception {
        java.lang.reflect.Field f = Class.forName(singletons[i]).getDeclaredField(i == 3 ? "mContext" : "instance");
        f.setAccessible(true);
        return f;
    }

    @After
    public void restoreSingletons() throws Exception {
        for (int i = 0; i < singletons.length; i++) {
            singleton(i).set(null, saved[i]);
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // BaseApp's lifecycle callbacks went to the first application of this JVM (a process-wide
        // ActivityLifecycleManager), so the stack is told of the screen as they would tell it
        com.jalnedor.utilslib.ActivityStack.add(main);
        return main;
    }

    private static String text(Activity page, int id) {
        TextView view = page.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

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
        tap(dashboard(), R.id.lvFunction, 2);
        ParkingMonitorFragmentActivity page = opened(null, ParkingMonitorFragmentActivity.class);
        RecyclerView list = page.findViewById(R.id.swipe_target);
        until(() -> list.getAdapter() != null && list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.layout).performClick();
        ParkingMonitorDetailActivity detail = opened(page, ParkingMonitorDetailActivity.class);
        assertEquals("2024-05-12 02:47:51", text(detail, R.id.zd_id_monitor_detail_time));
    }

    @Test
    public void aGeoFenceIsPlacedNamedAndListed() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity dashboard = Robolectric.setupActivity(Activity.class);
        ElectronicFenceActivity.Launcher.start(dashboard);
        ElectronicFenceActivity page = opened(dashboard, ElectronicFenceActivity.class);
        until(() -> page.findViewById(R.id.fence_edit_add) != null);
        page.findViewById(R.id.fence_edit_add).performClick();
        until(() -> page.findViewById(R.id.tv_title_item_add_fence) != null);
        View item = page.findViewById(R.id.tv_title_item_add_fence);
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();

        until(() -> text(page, R.id.btnLocationInfo).endsWith("附近"));
        View map = page.getSupportFragmentManager().findFragmentById(R.id.flContent).requireView();
        ((TitleBar) map.findViewById(R.id.titleBar)).rightTextView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etFenceName);
        name.setText("家"); // a slip, taken back with the field's clear button, which shows
        View clear = dialog.findViewById(R.id.ivClear);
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
        View item = ((RecyclerView) page.findViewById(list)).getChildAt(row);
        View target = item.findViewById(R.id.bottom_view_item_container);
        (target == null ? item : target).performClick();
    }

    @Test
    public void carTabShowsTheDashboardOfTheBoundUnit() {
        View page = dashboard();
        until(() -> "420.5".contentEquals(((TextView) page.findViewById(R.id.tvCurrentLife)).getText()));
        assertEquals("420.5", ((TextView) page.findViewById(R.id.tvCurrentLife)).getText().toString());
        assertEquals("31.0", ((TextView) page.findViewById(R.id.tvCarRemainingValue)).getText().toString());
    }

    /** The page the car tab shows in its summary slot. */
    private static Fragment car(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CarSummaryFragment && tab.isAdded()) {
                return tab.getChildFragmentManager().findFragmentById(R.id.zd_id_car_summary);
            }
        }
        return null;
    }

    @Test
    public void tripListFromTheDashboardOpensTheTrailOnTheMap() {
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
        assertEquals(1, lines.size());
        assertEquals(4, lines.get(0).getPoints().size());
        assertEquals("p1001", detail.pathId);
    }

    /** The text of the QR code on a car unit: its SN goes under the key DeviceBindQrFilter names. */
    private static String unitQr(String sn, String imei, String iccid) {
        return "https://deploy.example/bind?" + DeviceBindQrFilter.KEY_BLANK_ALT + "=" + sn + "&deviceImei=" + imei + "&iccid=" + iccid;
    }

    /** The scanner the app opened last, reading this text. */
    private void scan(String text) {
        shadowOf(app).grantPermissions(PermissionMessages.PermissionGroups.CAMERA_STORAGE_PERMISSIONS);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened(null, ScanQrActivity.class).dealDecode(new Result(text, null, null, null), null, 1f);
    }

    @Test
    public void carTabOfANewUserScansTheUnitsCode() {
        UserSettings.setUserToken(newcomer.getToken());
        UserSettings.setSn("");
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.bnv_bar)).setSelectedItemId(R.id.nav_item_car_manager);
        until(() -> car(main) instanceof CarTabFragment);
        car(main).requireView().findViewById(R.id.zdc_id_bind_device).performClick();
        // the bind filter takes the code (it is not opened as a web page); see README for where binding stops
        scan(unitQr("ZT20230003", "860000000000003", "89860000000000000003"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        UserSettings.setUserToken(token);
    }

    @Test
    public void scanningTheBoundUnitOpensItsSimAndTheRealNameWizard() throws Exception {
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
        assertTrue(server.user("10003").getAsJsonObject("device").has("activated"));
        until(() -> wizard.getCurrentFragment() != null);
        assertTrue(wizard.getCurrentFragment() instanceof BindingCertificatesFragment);
    }

    @Test
    public void realNameAfterBindingUploadsTheCardAndOpensTheSim() throws Exception {
        UserSettings.setUserToken(carOwner.getToken());
        UserSettings.setSn("ZT20230003");
        MainActivity main = main();
        // where DeviceBinder sends a user whose SIM needs the real name first
        SchemeLauncher.launch(app, "zhidaoauto://phoenix/myauth?from=1");
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        IdCardVerifyActivity verify = opened(null, IdCardVerifyActivity.class);
        File photo = File.createTempFile("card", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int card : new int[] {R.id.positive_side, R.id.negative_side, R.id.photo_with_person}) {
            // the camera screen answers with the photo it took
            verify.findViewById(card).performClick();
            shadowOf(verify).receiveResult(shadowOf(verify).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("bitmap_path", photo.getPath()));
        }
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
        File folder = java.nio.file.Files.createTempDirectory("carunit").toFile();
        new File(folder, "front").mkdirs();
        java.nio.file.Files.write(new File(folder, "front/Recfront_20181226_140821.mp4").toPath(), new byte[2048]);
        CarUnitStandIn unit = new CarUnitStandIn(folder);
        unit.start(0, 39696);
        System.setProperty(FileUrlBuilder.DEVICE_HOST_PROPERTY, "127.0.0.1");
        System.setProperty(FileUrlBuilder.DEVICE_FILE_PORT_PROPERTY, String.valueOf(unit.getFilePort()));
        try {
            tap(dashboard(), R.id.rvFunction, 3);
            opened(null, VideoManagerFragmentActivity.class).findViewById(R.id.zd_id_video_manager_car).performClick();
            until(() -> shadowOf(app).peekNextStartedActivity() != null);
            opened(null, SimpleRemoteVideoActivity.class);
            until(() -> unit.connections() == 1);
            unit.pushFile("/front/Recfront_20181226_140821.mp4");
            // the page downloads what the unit pushes and keeps it in T_IMAGES
            until(() -> ImageTableDao.fromContext(app).existsByName("/front/Recfront_20181226_140821.mp4"));
            assertTrue(ImageTableDao.fromContext(app).existsByName("/front/Recfront_20181226_140821.mp4"));
        } finally {
            SocketMessageDispatcher.getInstance().stop();
            unit.stop();
        }
    }
}
