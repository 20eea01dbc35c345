/*
 * Builds a route between two named places with a strategy that avoids congestion but not high
 * speed, mode 2 and timeout 1800. It converts the route to the push-navigation JSON and checks the
 * fields read back from it.
 */
package com.zaltatro.mobile.business.mine.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.amap.api.navi.model.NaviLatLng;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.RouteStrategy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushNaviJsonConverterTest {

    @Test
    public void routeBecomesThePushPayloadWithoutADistanceTakenFromTheMode() throws Exception {
        CalculateRouteEntity route = new CalculateRouteEntity()
                .setOrigin(new NaviLatLng(30.1, 120.2))
                .setDestination(new NaviLatLng(31.3, 121.4))
                .setStartAddress("West Lake").setStartCity("Hangzhou")
                .setEndAddress("The Bund").setEndCity("Shanghai")
                .setStrategy(new RouteStrategy().setAvoidCongestion(true).setAvoidHighSpeed(false))
                .setMode(2)
                .setTimeout(1800);
        JSONObject json = new JSONObject(PushNaviJsonConverter.buildPushNaviJson(route));
        assertEquals(31.3, json.getJSONObject("destination").getDouble("lat"), 1e-9);
        // NaviLatLng takes latitude first, so 120.2 is the origin's longitude.
        assertEquals(120.2, json.getJSONObject("origin").getDouble("lng"), 1e-9);
        // The boolean strategy flags are sent as 1 and 0.
        assertEquals(1, json.getInt("isAvoidCongestion"));
        assertEquals(0, json.getInt("isAvoidHighSpeed"));
        assertEquals(1800, json.getLong("estArrivalTime"));
        // Mode 2 must not produce a distance: the payload has no estDistance key at all.
        assertFalse(json.has("estDistance"));
    }
}
