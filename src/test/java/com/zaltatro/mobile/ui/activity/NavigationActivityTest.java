/*
 * Checks the NavigationActivity screen alone: a click on its destination field should start
 * SearchActivity for a result, and results fed back through Robolectric's shadow should fill the
 * start and destination fields. Each test sets up a fresh screen inside a NewProcess that is
 * started before the test and ended after it. The pick helper answers the for-result start the
 * page recorded, so each field click comes before its own pick.
 */
package com.zaltatro.mobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.map.SearchActivity;
import com.zaltatro.mobile.map.model.PoiSearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The navigation screen's ends are picked in the place search. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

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
    public void theDestinationOpensThePlaceSearchForAResult() {
        NavigationActivity page = Robolectric.setupActivity(NavigationActivity.class);
        page.findViewById(R.id.zdc_id_navigation_to).performClick();
        // Robolectric records the start instead of launching SearchActivity, so the request code,
        // target class and flag are read straight from the shadow.
        ShadowActivity.IntentForResult search = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(SearchActivity.REQUEST_SEARCH, search.requestCode);
        assertTrue(search.intent.getBooleanExtra(SearchActivity.EXTRA_FOR_RESULT, false));
    }

    @Test
    public void thePlacePickedForAnEndIsShownInItsField() {
        NavigationActivity page = Robolectric.setupActivity(NavigationActivity.class);
        TextView from = page.findViewById(R.id.zdc_id_navigation_from);
        TextView to = page.findViewById(R.id.zdc_id_navigation_to);
        // Each pick follows its own click, so each result goes back against the request that click
        // made and lands in the field that made it.
        from.performClick();
        pick(page, "国贸商城");
        to.performClick();
        pick(page, "西直门");
        assertEquals("国贸商城", from.getText().toString());
        assertEquals("西直门", to.getText().toString());
    }

    /** The place search answers the request the page made last with the place of this name. */
    private static void pick(NavigationActivity page, String name) {
        ShadowActivity.IntentForResult search = shadowOf(page).getNextStartedActivityForResult();
        // Delivers SearchActivity's selected code against the recorded request intent. The place
        // is built by fromDbSerial from JSON that holds only a name, so the assertions compare
        // each field's text with that name and nothing else.
        shadowOf(page).receiveResult(search.intent, SearchActivity.RESULT_CODE_SELECTED, new Intent()
                .putExtra(SearchActivity.EXTRA_RESULT, PoiSearchResult.fromDbSerial("{\"name\":\"" + name + "\"}")));
    }
}
