package com.zaltatro.mobile.map;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.JsonObject;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.map.navi.RouteStrategy;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** The map screens as the app opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapScreensTest {
    private static final NaviLatLng SQUARE = new NaviLatLng(39.90341, 116.39765);
    private static final NaviLatLng MALL = new NaviLatLng(39.90903, 116.45903);

    @Test
    public void plannedRouteIsPushedToTheCar() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        UserSettings.setSn("ZT20230001");
        UserSettings.setSimStatus(2);
        CalculateRouteEntity entity = new CalculateRouteEntity().withOrigin(SQUARE).withDestination(MALL)
                .setRouteType(CalculateRouteType.Drive).setStrategy(new RouteStrategy());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalculateRouteActivity.start(host, entity);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CalculateRouteActivity screen = Robolectric.buildActivity(CalculateRouteActivity.class, intent).setup().get();
        GridView routes = screen.findViewById(R.id.grid_view);
        until(() -> routes.getAdapter().getCount() == 3);
        assertEquals(3, routes.getAdapter().getCount());

        screen.findViewById(R.id.btn_push_navi).performClick();
        until(() -> server.user("10001").getAsJsonObject("device").has("route"));
        JsonObject route = server.user("10001").getAsJsonObject("device").getAsJsonObject("route");
        assertEquals(MALL.getLongitude(), route.getAsJsonObject("destination").get("lng").getAsDouble(), 1e-6);
        assertTrue(route.get("estDistance").getAsInt() > 5000);
    }
}
