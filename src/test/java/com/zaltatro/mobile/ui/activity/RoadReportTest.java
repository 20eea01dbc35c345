package com.zaltatro.mobile.ui.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.enums.SceneType;
import com.zaltatro.mobile.model.RoadConditionsData.RoadCondition;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.ui.view.ReportPanel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandIn;

/** Reporting a road condition, from the scene sheet to the server, and the reports near a point. */
@RunWith(RobolectricTestRunner.class)
public class RoadReportTest {

    /** The screens this test opens leave with it (the app-wide activity stack is put back). */
    private final NewProcess process = new NewProcess();

    @Before
    public void startApp() throws Exception {
        process.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void endProcess() throws Exception {
        process.end();
    }

    @Test
    public void aCongestionReportReachesTheServerAtTheMapCentre() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager2.getInstance(app).startLocation();
        shadowOf(Looper.getMainLooper()).idle();

        RoadConditionActivity sheet = Robolectric.setupActivity(RoadConditionActivity.class);
        ((GridView) sheet.findViewById(R.id.zdc_id_road_conditions)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals(SceneType.Congestion, shadowOf(sheet).getResultIntent()
                .getSerializableExtra(RoadConditionActivity.EXTRA_RESULT));
        SmartGuideReportActivity page = Robolectric.buildActivity(SmartGuideReportActivity.class,
                shadowOf(sheet).getNextStartedActivity()).setup().get();

        ReportPanel panel = page.findViewById(R.id.zdc_id_report_panel);
        ((EditText) panel.findViewById(R.id.zdc_id_report_input)).setText("前方拥堵");
        panel.findViewById(R.id.zdc_id_report_submit).performClick();
        until(page::isFinishing);

        List<RoadCondition> reports = ServerCalls.call(ApiService.getInstance().getMoreReports(
                new ApiParams.RequestParamsBuilder(app).put("reportType", 1).put("reportLat", 39.90865)
                        .put("reportLng", 116.39751).put("aggDistance", 1).build())).data.getResult().getReportList();
        RoadCondition mine = reports.get(reports.size() - 1);
        assertEquals("前方拥堵", mine.getVoiceWord());
        assertEquals(39.90865, mine.getLat(), 1e-6);
    }

    @Test
    public void theReportsNearAPointAreListed() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreReportActivity.class)
                .putExtra("reportType", 1).putExtra("lat", 39.908).putExtra("lng", 116.400).putExtra("aggDistance", 0.5f);
        MoreReportActivity page = Robolectric.buildActivity(MoreReportActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.zdc_id_more_report_recycler);
        until(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("长安街拥堵", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.zdc_id_report_word)).getText().toString());
    }
}
