package com.zaltatro.mobile.ui.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandIn;

/** The station map around the user: nearby stations with the partner ones, and the partner stations to pay at. */
@RunWith(RobolectricTestRunner.class)
public class OilStationMapTest {

    @Before
    public void locatedAndSignedIn() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager2.getInstance(app).startLocation();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nearbyStationsAreListedWithThePartnerOneMatchedToItsPlace() {
        OilStationActivity page = Robolectric.buildActivity(OilStationActivity.class).setup().windowFocusChanged(true).get();
        RecyclerView list = page.findViewById(R.id.recyler_view);
        until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("附近共3个加油站，其中1个特惠加油站", ((TextView) page.findViewById(R.id.txt_short_info)).getText().toString());
        page.findViewById(R.id.rb_parnter).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theScanToPayMapListsThePartnerStationsAroundItsCentre() {
        AddOilActivity page = Robolectric.setupActivity(AddOilActivity.class);
        RecyclerView list = page.findViewById(R.id.recyler_view);
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("92# | 附近2个特惠加油站", ((TextView) page.findViewById(R.id.txt_short_info)).getText().toString());
    }
}
