package com.zaltatro.mobile.map;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.JsonObject;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.map.navi.RouteStrategy;
import com.zaltatro.mobile.map.widget.SearchTitleBar;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.StandIn;

/** The map screens as the app opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    private static final NaviLatLng SQUARE = new NaviLatLng(39.90341, 116.39765);
    private static final NaviLatLng MALL = new NaviLatLng(39.90903, 116.45903);

    /** The app as it runs once the user has accepted the privacy policy. */
    @Before
    public void startApp() {
        UserSettings.acceptPrivacyPolicy();
        BaseApp.initAll();
    }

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

    @Test
    public void placePickedFromTheSearchIsSavedAsHome() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchAddressActivity.start(host, 101, 13);
        SearchAddressActivity screen = Robolectric.buildActivity(SearchAddressActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((SearchTitleBar) screen.findViewById(R.id.zdc_id_search_bar)).getSearchBox().setText("国贸");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = screen.findViewById(R.id.zdc_id_search_list);
        until(() -> list.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(2));
        adapter.bindViewHolder(row, 2);
        row.itemView.performClick();

        until(screen::isFinishing);
        assertTrue(UserSettings.getHomeAddress().contains("国贸商城"));
        assertTrue(server.user("10001").toString().contains("国贸商城"));
    }
}
