package com.zaltatro.mobile.map;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandIn;

/** The map screens as the app opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    private static final NaviLatLng SQUARE = new NaviLatLng(39.90341, 116.39765);
    private static final NaviLatLng MALL = new NaviLatLng(39.90903, 116.45903);

    private StandIn server;

    /**
     * A signed-in user; the app's services (the database tables among them) registered as BaseApp's
     * start does once the privacy policy is accepted. Its long connection and push are left out.
     */
    @Before
    public void startApp() {
        server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        BaseApp.registerServices();
    }

    /** The route screen as the app opens it, with its three planned routes. */
    private CalculateRouteActivity openRouteScreen() {
        CalculateRouteEntity entity = new CalculateRouteEntity().withOrigin(SQUARE).withDestination(MALL)
                .setRouteType(CalculateRouteType.Drive).setStrategy(new RouteStrategy());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalculateRouteActivity.start(host, entity);
        CalculateRouteActivity screen = Robolectric.buildActivity(CalculateRouteActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        GridView routes = screen.findViewById(R.id.grid_view);
        until(() -> routes.getAdapter().getCount() == 3);
        assertEquals(3, routes.getAdapter().getCount());
        return screen;
    }

    @Test
    public void plannedRouteIsPushedToTheCar() {
        UserSettings.setSn("ZT20230001");
        UserSettings.setSimStatus(2);
        CalculateRouteActivity screen = openRouteScreen();

        screen.findViewById(R.id.btn_push_navi).performClick();
        until(() -> server.user("10001").getAsJsonObject("device").has("route"));
        JsonObject route = server.user("10001").getAsJsonObject("device").getAsJsonObject("route");
        assertEquals(MALL.getLongitude(), route.getAsJsonObject("destination").get("lng").getAsDouble(), 1e-6);
        assertTrue(route.get("estDistance").getAsInt() > 5000);
    }

    @Test
    public void chosenRouteIsNavigatedThenLeft() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CalculateRouteActivity route = openRouteScreen();
        route.findViewById(R.id.btn_open_navi).performClick();
        ShadowActivity.IntentForResult next = shadowOf(route).getNextStartedActivityForResult();
        assertEquals(10002, next.requestCode);

        RouteNaviActivity navi = Robolectric.buildActivity(RouteNaviActivity.class, next.intent).setup().get();
        TextView left = navi.findViewById(R.id.txt_left_distance_time);
        until(() -> RouteNaviManager.getInstance().isNavigationStarted() && left.getText().toString().contains("公里"));
        assertTrue(left.getText().toString().contains("公里"));
        navi.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertTrue(navi.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(navi).getResultCode());
    }

    @Test
    public void placePickedFromTheSearchIsSavedAsHome() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchAddressActivity.start(host, 101, 13);
        SearchAddressActivity screen = Robolectric.buildActivity(SearchAddressActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((SearchTitleBar) screen.findViewById(R.id.zdc_id_search_bar)).getSearchBox().setText("国贸");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = screen.findViewById(R.id.zdc_id_search_list);
        until(() -> list.getAdapter().getItemCount() == 3);
        click(list, 2);

        until(screen::isFinishing);
        assertTrue(UserSettings.getHomeAddress().contains("国贸商城"));
        assertTrue(server.user("10001").toString().contains("国贸商城"));
    }

    @Test
    public void searchedPlaceIsShownKeptInHistoryAndRouted() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.startSearch(host, "010", SearchActivity.FROM_PAGE_SOCIAL);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        EditText box = ((SearchTitleBar) search.findViewById(R.id.zdc_id_search_bar)).getSearchBox();
        box.setText("国贸");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = search.findViewById(R.id.zdc_id_search_list);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        click(list, 0);

        Intent shown = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(ShowAddressActivity.class.getName(), shown.getComponent().getClassName());
        box.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, list.getAdapter().getItemCount()); // the pick and the clear row

        ShowAddressActivity show = Robolectric.buildActivity(ShowAddressActivity.class, shown).setup()
                .windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("国贸商城", ((TextView) show.findViewById(R.id.address_detail_view)
                .findViewById(R.id.txt_name)).getText().toString());
        show.findViewById(R.id.iv_route_calculate).performClick();
        Intent route = shadowOf(show).getNextStartedActivity();
        assertEquals(MALL.getLatitude(), ((CalculateRouteEntity) route.getParcelableExtra(
                CalculateRouteActivity.EXTRA_ENTITY)).getDestination().getLatitude(), 1e-6);
    }

    /** A tap on a row as the list's own adapter binds it. */
    private static void click(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.itemView.performClick();
    }
}
