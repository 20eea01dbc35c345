/*
 * Exercises road condition reporting end to end. RoadConditionActivity returns the tapped scene
 * and starts SmartGuideReportActivity, whose ReportPanel sends the typed text. MoreReportActivity
 * then lists the report near a fixed centre. Two tests run against the server that ServerCalls
 * starts, after a sign-in and a location fix. A third checks only SceneType's code arithmetic.
 * nearbyReports lays its list out by hand so its row views exist to be read.
 */
package com.zaltatro.mobile.ui.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.enums.SceneType;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.ui.view.ReportPanel;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** Reporting a road condition, from the scene sheet to the nearby reports page. */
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
        // The location request is made and the looper drained before the sheet opens, so anything
        // the request posted has been delivered by then.
        LocationManager2.getInstance(app).startLocation();
        shadowOf(Looper.getMainLooper()).idle();

        RoadConditionActivity sheet = Robolectric.setupActivity(RoadConditionActivity.class);
        ((GridView) sheet.findViewById(R.id.zdc_id_road_conditions)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals(SceneType.Congestion, shadowOf(sheet).getResultIntent()
                .getSerializableExtra(RoadConditionActivity.EXTRA_RESULT));
        // The report page is built from the intent the sheet started, taken from the sheet's
        // shadow, so it receives exactly what the sheet passed.
        SmartGuideReportActivity page = Robolectric.buildActivity(SmartGuideReportActivity.class,
                shadowOf(sheet).getNextStartedActivity()).setup().get();

        ReportPanel panel = page.findViewById(R.id.zdc_id_report_panel);
        ((EditText) panel.findViewById(R.id.zdc_id_report_input)).setText("前方拥堵");
        panel.findViewById(R.id.zdc_id_report_submit).performClick();
        // The page finishing marks the end of the submit, and the nearby list is queried only
        // after it.
        until(page::isFinishing);

        // The nearby reports page lists it (the seeded one is 200 m off).
        RecyclerView list = nearbyReports(app, 1);
        // Exactly one row, so only the report just sent falls inside the radius.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("前方拥堵", firstReportWord(list));
    }

    @Test
    public void eachSceneCountsItsReportsInItsOwnThreeCodes() {
        // the sheet tap, the report page's back button and the sent report count under three codes in a row
        for (SceneType scene : new SceneType[] {SceneType.Congestion, SceneType.Construction,
                SceneType.Accident, SceneType.Danger, SceneType.RoadClosure}) {
            // The first code is numeric text. For example, if it were 100, the second must be
            // "101" and the third "102", for each of the five listed scenes.
            long first = Long.parseLong(SceneType.getFirstCode(scene));
            assertEquals(String.valueOf(first + 1), SceneType.getSecondCode(scene));
            // The scene's name is the assertion message, so a failure names the scene whose third
            // code is off.
            assertEquals(scene.name(), String.valueOf(first + 2), SceneType.getThirdCode(scene));
        }
    }

    /** The nearby reports page of a type, 50 m around the map centre, laid out once it lists one. */
    private static RecyclerView nearbyReports(Application app, int reportType) {
        // The centre and aggDistance are fixed here rather than read from the fix, so both
        // reporting tests query the same place and radius.
        Intent nearby = new Intent(app, MoreReportActivity.class).putExtra("reportType", reportType)
                .putExtra("lat", 39.90865).putExtra("lng", 116.39751).putExtra("aggDistance", 0.05f);
        RecyclerView list = Robolectric.buildActivity(MoreReportActivity.class, nearby).setup().get()
                .findViewById(R.id.zdc_id_more_report_recycler);
        until(() -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no view holders until it is measured and laid out. Without this
        // 480 by 800 layout, firstReportWord would find no holder at position 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String firstReportWord(RecyclerView list) {
        // Goes through the laid-out holder at position 0, which exists only after nearbyReports
        // has done its layout.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.zdc_id_report_word)).getText().toString();
    }

    @Test
    public void theTypedDescriptionIsSentAfterARecordingThatHeardNoSpeech() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        LocationManager2.getInstance(app).startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        RoadConditionActivity sheet = Robolectric.setupActivity(RoadConditionActivity.class);
        ((GridView) sheet.findViewById(R.id.zdc_id_road_conditions)).performItemClick(null, 2, 2); // 施工
        SmartGuideReportActivity page = Robolectric.buildActivity(SmartGuideReportActivity.class,
                shadowOf(sheet).getNextStartedActivity()).setup().get();

        // The user holds the talk button and lets go without a word, then types the description.
        ReportPanel panel = page.findViewById(R.id.zdc_id_report_panel);
        panel.findViewById(R.id.zdc_id_scene_audio).performClick();
        // The audio button opens a dialog, and the first child of its content view receives the
        // touches.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // A down then an up at the same instant, with no time for speech, stands for a press
        // released without a word.
        content.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        content.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ((EditText) panel.findViewById(R.id.zdc_id_report_input)).setText("前方施工");
        panel.findViewById(R.id.zdc_id_report_submit).performClick();
        until(page::isFinishing);

        assertEquals("前方施工", firstReportWord(nearbyReports(app, 2)));
    }
}
