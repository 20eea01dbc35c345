package com.zaltatro.mobile.carlife;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.carlife.activity.CarLocationFragmentActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** The car-life jobs of a signed-in user with a bound car unit, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarLifeJobsTest {

    private Application app;

    @Before
    public void signIn() {
        StandIn server = ServerCalls.start();
        app = RuntimeEnvironment.getApplication();
        UserSettings.setUserToken(server.signIn("13800000001"));
        UserSettings.setUserId("10001");
        UserSettings.setSn("ZT20230001");
    }

    /** Opens the activity the app asked the system for last, which must be of this class. */
    private <T extends Activity> T opened(Activity from, Class<T> cls) {
        Intent started = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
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
}
