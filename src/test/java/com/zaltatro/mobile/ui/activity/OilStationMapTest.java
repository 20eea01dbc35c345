/*
 * Drives the oil station screens against the server that ServerCalls starts, after a sign-in,
 * location permission and one requested fix. One test reaches OilStationActivity from
 * SearchActivity's oil button and checks its count line and the partner-only filter. Another
 * forces the nearby search to fail and waits for the loading dialog to close. The last reads the
 * partner list of AddOilActivity. NewProcess wraps each test, so screens and app-wide state do not
 * carry over.
 */
package com.zaltatro.mobile.ui.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.poisearch.PoiSearch;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.map.SearchActivity;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.server.StandIn;

/** The station map around the user: nearby stations with the partner ones, and the partner stations to pay at. */
@RunWith(RobolectricTestRunner.class)
public class OilStationMapTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NewProcess process = new NewProcess();

    @Before
    public void locatedAndSignedIn() throws Exception {
        // The process is started first, then the token and privacy acceptance are written before
        // app.onCreate runs, so start-up finds a signed-in user who has accepted.
        process.start(app);
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        UserSettings.acceptPrivacyPolicy();
        app.onCreate();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A fix is requested and the main looper drained, so callbacks posted by that request have
        // run before any screen searches around the user.
        LocationManager2.getInstance(app).startLocation();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void endProcess() throws Exception {
        process.end();
    }

    /** From the place search of the social map page (as MapSocialMainFragment opens it), its oil button. */
    @Test
    public void nearbyStationsAreListedWithThePartnerOneMatchedToItsPlace() {
        // The intent carries the same extras the social map page gives this search: for a result,
        // a fixed city, and FROM_PAGE_SOCIAL.
        Intent social = new Intent(app, SearchActivity.class).putExtra(SearchActivity.EXTRA_FOR_RESULT, true)
                .putExtra(SearchActivity.EXTRA_CITY, "北京市").putExtra(SearchActivity.EXTRA_FROM_PAGE, SearchActivity.FROM_PAGE_SOCIAL);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, social).setup().get();
        search.findViewById(R.id.zd_id_add_oil).performClick();
        // Robolectric only records the oil button's start, so its intent is taken from the search
        // screen's shadow and built by hand. windowFocusChanged(true) then completes the visible
        // lifecycle.
        OilStationActivity page = Robolectric.buildActivity(OilStationActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        RecyclerView list = page.findViewById(R.id.recyler_view);
        until(() -> list.getAdapter().getItemCount() == 3);
        // The summary is read only after the list reaches three rows, the total it reports
        // alongside one partner station.
        assertEquals("附近共3个加油站，其中1个特惠加油站", ((TextView) page.findViewById(R.id.txt_short_info)).getText().toString());
        // The partner radio button narrows the same list to the one partner station that the
        // summary counted.
        page.findViewById(R.id.rb_parnter).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aNearbySearchThatFailsStillClosesTheLoadingDialog() throws Exception {
        ActivityController<OilStationActivity> screen = Robolectric.buildActivity(OilStationActivity.class).create();
        // poiSearch is private, so reflection reaches it between create() and start(), leaving the
        // query null before the later lifecycle steps search.
        Field search = OilStationActivity.class.getDeclaredField("poiSearch");
        search.setAccessible(true);
        ((PoiSearch) search.get(screen.get())).setQuery(null); // the search SDK answers with an error code
        screen.start().resume().visible().windowFocusChanged(true);
        // Passes once the latest dialog exists and is no longer showing, that is, the loading
        // dialog was shown and then dismissed despite the error.
        until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theScanToPayMapListsThePartnerStationsAroundItsCentre() {
        AddOilActivity page = Robolectric.setupActivity(AddOilActivity.class);
        RecyclerView list = page.findViewById(R.id.recyler_view);
        // Two partner stations around the page's centre. The summary line joins the fuel grade and
        // that same count.
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("92# | 附近2个特惠加油站", ((TextView) page.findViewById(R.id.txt_short_info)).getText().toString());
    }
}
