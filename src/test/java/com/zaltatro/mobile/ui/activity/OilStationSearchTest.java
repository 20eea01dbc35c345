/*
 * Tests OilSearchActivity opened at a fixed point through its "lat" and "lng" extras. A keyword
 * narrows the list to one station. Clicking it opens OilStationDetailsActivity, and visiting it
 * stores the station in LocalDatabase, so a fresh search with no keyword lists it. The second test
 * checks that clearing a keyword with no matches brings the list back. NewProcess wraps each test,
 * and consent is given before the application's onCreate runs again.
 */
package com.zaltatro.mobile.ui.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.db.LocalDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching oil stations near a point, and a station's page. */
@RunWith(RobolectricTestRunner.class)
public class OilStationSearchTest {

    private final NewProcess process = new NewProcess();

    @Before
    public void startApp() throws Exception {
        process.start(RuntimeEnvironment.getApplication());
        UserSettings.acceptPrivacyPolicy();
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void endProcess() throws Exception {
        process.end();
    }

    /**
     * Every call builds a new OilSearchActivity at the same point. It returns only the list, and
     * callers reach the activity through the list's context.
     */
    private static RecyclerView openSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OilSearchActivity.class)
                .putExtra("lat", 39.9100).putExtra("lng", 116.3900);
        OilSearchActivity page = Robolectric.buildActivity(OilSearchActivity.class, intent).setup().get();
        return page.findViewById(R.id.zdc_id_oil_search_list);
    }

    @Test
    public void theKeywordFindsItsStationWhosePageShowsItAndTheSearchKeepsIt() {
        RecyclerView list = openSearch();
        OilSearchActivity search = (OilSearchActivity) list.getContext();
        ((EditText) search.findViewById(R.id.zdc_id_smart_search_bar_edit_box)).setText("西直门");
        // Search results arrive asynchronously, so the test polls until the keyword leaves exactly
        // one station.
        until(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        // Measure and layout are needed before any view holder exists to click.
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(search).getNextStartedActivity();
        OilStationDetailsActivity details = Robolectric.buildActivity(OilStationDetailsActivity.class, next).setup().get();
        assertEquals("中国石化加油站(西直门)", ((TextView) details.findViewById(R.id.txt_name)).getText().toString());

        // The station is stored in the database asynchronously after its page opens. Once it is
        // stored, a new search with no keyword lists exactly that one station.
        until(() -> !LocalDatabase.getStationDao(details).queryAll().isEmpty());
        assertEquals(1, openSearch().getAdapter().getItemCount());
    }

    @Test
    public void clearingASearchWithoutMatchesShowsTheListAgain() {
        RecyclerView list = openSearch();
        OilSearchActivity search = (OilSearchActivity) list.getContext();
        EditText box = search.findViewById(R.id.zdc_id_smart_search_bar_edit_box);
        View empty = search.findViewById(R.id.zd_id_oil_search_empty_txt);
        box.setText("无此加油站");
        // A keyword with no matches shows the empty view. Clearing the box then restores the list
        // and hides the empty view at once, without polling.
        until(() -> empty.getVisibility() == View.VISIBLE);
        box.setText("");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
