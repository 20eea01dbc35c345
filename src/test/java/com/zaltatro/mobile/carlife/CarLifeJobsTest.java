package com.zaltatro.mobile.carlife;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
    private StandIn server;
    private Application app;

    @Before
    public void signIn() {
        // the user agreed to the privacy policy at the first start, as SplashActivity asks
        UserSettings.acceptPrivacyPolicy();
        com.zaltatro.mobile.BaseApp.initAll();
        server = ServerCalls.start();
        app = RuntimeEnvironment.getApplication();
        if (token == null) {
            // one session for all tests (a second sign-in ends the first one's long connection), of
            // a user no other test signs in; the user binds the unit of the QR data once
            token = server.signIn("13800000003");
            UserSettings.setUserToken(token);
            HashMap<String, Object> qr = new HashMap<>();
            qr.put("sn", "ZT20230002");
            qr.put("imei", "860000000000002");
            qr.put("iccid", "89860000000000000002");
            Map<String, Object> params = new com.zaltatro.mobile.api.CommonParams.ParamsBuilder(app)
                    .putAll(qr).put("caller", "oper").build();
            assertEquals(0, ServerCalls.call(CarLifeApiProvider.getAuthApi().bindCar(params)).errno);
        }
        UserSettings.setUserToken(token);
        UserSettings.setUserId("10003");
        UserSettings.setSn("ZT20230002");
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
        CarLocationFragmentActivity.start(app);
        CarLocationFragmentActivity page = opened(null, CarLocationFragmentActivity.class);
        until(() -> text(page, R.id.zdc_id_loc_street).length() > 0);
        assertEquals("东城区东长安街", text(page, R.id.zdc_id_loc_street));
        assertEquals("2024-05-12 18:40:02 更新", text(page, R.id.zdc_id_loc_city));
    }

    @Test
    public void parkingEventsListAndOpenTheirDetail() {
        ParkingMonitorFragmentActivity.start(app);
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
        ((EditText) dialog.findViewById(R.id.etFenceName)).setText(" 公司 ");
        dialog.findViewById(R.id.tvConfirm).performClick();
        until(() -> page.findViewById(R.id.tv_title_item_edit_fence) != null);
        assertEquals("公司", text(page, R.id.tv_address_item_edit_fence));
        assertEquals("驶出", text(page, R.id.tv_title_item_edit_fence));
    }

    @Test
    public void carTabShowsTheDashboardOfTheBoundUnit() {
        MainActivity main = main();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.bnv_bar))
                .setSelectedItemId(R.id.nav_item_car_manager);
        until(() -> car(main) instanceof CarCenterFragment);
        assertTrue(car(main) instanceof CarCenterFragment);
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
    public void tripListFromItsSchemeOpensTheTrailOnTheMap() {
        MainActivity main = main();
        SchemeRouter.dispatch(main, "car_route_list", new HashMap<>());
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        DriveTrailFragmentActivity trips = opened(null, DriveTrailFragmentActivity.class);
        RecyclerView list = trips.findViewById(R.id.swipe_target);
        until(() -> list.getAdapter() != null && list.getChildCount() > 2);
        assertEquals("东城区东长安街", ((TextView) list.getChildAt(0).findViewById(R.id.zdc_id_drive_trail_target)).getText().toString());
        // a tap asks ARouter for /carlife/traildetail with the trip's fields; its route table names the page
        Postcard card = ARouter.getInstance().build("/carlife/traildetail").withString("pathId", "p1001").withString("distance", "12.4");
        LogisticsCenter.completion(card);
        DriveTrailDetailActivity detail = Robolectric.buildActivity(DriveTrailDetailActivity.class,
                new Intent(app, card.getDestination()).putExtras(card.getExtras())).setup().get();
        // the page asks for the trail half a second after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until(() -> !detail.trailMap.getMap().getAMap().getPolylines().isEmpty());
        List<com.amap.api.maps.model.Polyline> lines = detail.trailMap.getMap().getAMap().getPolylines();
        assertEquals(1, lines.size());
        assertEquals(4, lines.get(0).getPoints().size());
        assertEquals("p1001", detail.pathId);
    }

    @Test
    public void myAuthRouteFetchesTheUnitAndOpensIdVerification() {
        MainActivity main = main();
        UserSettings.setIccid("");
        SchemeRouter.dispatch(main, "myauth", Collections.singletonMap("from", "1"));
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened(null, IdCardVerifyActivity.class);
        assertEquals("89860000000000000002", UserSettings.getIccid());
    }
}
