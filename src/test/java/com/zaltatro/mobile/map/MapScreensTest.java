package com.zaltatro.mobile.map;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiHelper;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.map.adapter.AddressAdapter;
import com.zaltatro.mobile.map.annotation.SearchAddressFrom;
import com.zaltatro.mobile.map.model.AddressData;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.widget.SearchTitleBar;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.socket.SocketMessageDispatcher;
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

import java.time.Duration;

import standin.server.StandIn;

/**
 * The map jobs from the app's start: the user has agreed to the privacy policy and signed in, the
 * main screen is up, and each job is reached by a route the app's own code launches, then by
 * clicks, against the server stand-in and the AMap stand-in's table of places.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    private static final LatLng MALL = new LatLng(39.90903, 116.45903);

    private final Application app = RuntimeEnvironment.getApplication();
    private final NewProcess process = new NewProcess();
    private StandIn server;

    @Before
    public void startApp() throws Exception {
        process.start(app);
        server = ServerCalls.start();
        // an earlier test's app may have left the process-wide long connection open: this login would kick
        // it out (otherLogin), and the app would end this test's session and open the login page
        SocketMessageDispatcher.getInstance().stop();
        UserSettings.setUserToken(server.signIn("13800000001"));
        UserSettings.acceptPrivacyPolicy();
        app.onCreate();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(4000);
        shadowOf(app).clearNextStartedActivities();
    }

    /** The home and company addresses this test saved are cleared on the server again; the user logs out. */
    @After
    public void endApp() throws Exception {
        ServerCalls.call(ApiHelper.getUserApi().updateUserInfo(new CommonParams.ParamsBuilder(app).put("userInfo",
                        "{\"additionalOne\":{\"homeAddress\":\"\",\"companyAddress\":\"\"}}").build()));
        LoginSession.logout(app); // the long connection the app opened ends with the session, not in a later test
        process.end();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the screen the app asked for last. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next() throws Exception {
        idle(0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    private <T extends Activity> T open(String route) throws Exception {
        SchemeLauncher.launch(app, "zhidaoauto://phoenix/" + route);
        return next();
    }

    /** Types into a search screen's box and waits for its list to hold the rows. */
    private static RecyclerView search(Activity screen, String text, int rows) {
        ((SearchTitleBar) screen.findViewById(R.id.zdc_id_search_bar)).getSearchBox().setText(text);
        idle(500);
        RecyclerView list = screen.findViewById(R.id.zdc_id_search_list);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    /** A row as the list's own adapter binds it. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }

    /** The personal page's common addresses, one row's add button, and the address search it opens. */
    private Activity addressSearch(int addressRow) throws Exception {
        Activity info = open("user_info_page");
        info.findViewById(R.id.zdc_id_common_address).performClick();
        Activity rows = next();
        RecyclerView list = rows.findViewById(R.id.common_address_recyclerview);
        until(() -> list.getAdapter() != null); // the rows come with the user's info from the server
        row(list, addressRow).findViewById(R.id.item_common_address_delete).performClick();
        return next();
    }

    @Test
    public void searchedPlaceIsKeptShownRoutedPushedNavigatedAndLeft() throws Exception {
        until(() -> "ZT20230001".equals(UserSettings.getSn())); // the car, as the main screen fetches it
        UserSettings.setSimStatus(2); // a member's SIM: pushing to the car is offered to members only
        Activity social = open("map_interaction");
        social.findViewById(R.id.layout_main_search_bar).performClick();
        SearchActivity search = next();
        SearchTitleBar bar = search.findViewById(R.id.zdc_id_search_bar);
        search(search, "加油站", 3);
        bar.getRightView().performClick(); // the places the keyword names, in the city of the fix
        ShowAddressActivity places = next();
        AddressAdapter found = (AddressAdapter) ((RecyclerView) places.findViewById(R.id.recycler_view)).getAdapter();
        until(() -> found.getAddresses() != null);
        assertEquals(3, found.getAddresses().size());
        for (AddressData place : found.getAddresses()) {
            assertTrue(place.getName().contains("加油站"));
        }

        row(search(search, "国贸", 1), 0).performClick();
        ShowAddressActivity show = next();
        search(search, "", 3); // the keyword, the pick and the clear row

        assertEquals("国贸商城", ((TextView) show.findViewById(R.id.address_detail_view)
                .findViewById(R.id.txt_name)).getText().toString());
        show.findViewById(R.id.iv_route_calculate).performClick();
        CalculateRouteActivity route = next();
        GridView routes = route.findViewById(R.id.grid_view);
        until(() -> routes.getAdapter().getCount() == 3);
        View first = routes.getAdapter().getView(0, null, routes);
        // distance and time, as the route list shows them
        assertTrue(((TextView) first.findViewById(R.id.txt_distance)).getText().toString().contains("公里"));
        assertTrue(((TextView) first.findViewById(R.id.txt_cost_time)).getText().toString().contains("分钟"));

        route.findViewById(R.id.btn_push_navi).performClick();
        until(() -> server.user("10001").getAsJsonObject("device").has("route"));
        JsonObject pushed = server.user("10001").getAsJsonObject("device").getAsJsonObject("route");
        assertEquals(MALL.longitude, pushed.getAsJsonObject("destination").get("lng").getAsDouble(), 1e-6);

        route.findViewById(R.id.btn_open_navi).performClick();
        RouteNaviActivity navi = next();
        TextView left = navi.findViewById(R.id.txt_left_distance_time);
        until(() -> RouteNaviManager.getInstance().isNavigationStarted() && left.getText().toString().contains("公里"));
        navi.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertTrue(navi.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(navi).getResultCode());
    }

    @Test
    public void theCloseButtonOfNavigationAsksBeforeLeaving() throws Exception {
        open("map_interaction").findViewById(R.id.layout_main_search_bar).performClick();
        SearchActivity search = next();
        row(search(search, "国贸", 1), 0).performClick();
        ShowAddressActivity show = next();
        show.findViewById(R.id.iv_route_calculate).performClick();
        CalculateRouteActivity route = next();
        until(() -> ((GridView) route.findViewById(R.id.grid_view)).getAdapter().getCount() == 3);
        route.findViewById(R.id.btn_open_navi).performClick();
        RouteNaviActivity navi = next();
        until(() -> RouteNaviManager.getInstance().isNavigationStarted());
        navi.findViewById(R.id.layout_close).performClick();
        TextView asked = ShadowDialog.getLatestDialog().findViewById(R.id.txt_content);
        assertEquals("确定退出导航？", asked.getText().toString().replace("\n", "")); // one character a line
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertTrue(navi.isFinishing());
    }

    @Test
    public void homeIsSavedFromTheAddressSearchThenRoutedTo() throws Exception {
        Activity search = addressSearch(0);
        row(search(search, "国贸", 3), 2).performClick();
        until(search::isFinishing);
        assertTrue(UserSettings.getHomeAddress().contains("国贸商城"));
        assertTrue(server.user("10001").getAsJsonObject("additionalOne").get("homeAddress").getAsString()
                .contains("国贸商城"));

        open("map_interaction").findViewById(R.id.layout_main_search_bar).performClick();
        next().findViewById(R.id.zd_id_go_home_ll).performClick(); // 回家
        CalculateRouteActivity route = next();
        CalculateRouteEntity entity = route.getIntent().getParcelableExtra(CalculateRouteActivity.EXTRA_ENTITY);
        assertEquals(MALL.latitude, entity.getDestination().getLatitude(), 1e-6);
    }

    @Test
    public void companyIsPickedOnTheMap() throws Exception {
        Activity search = addressSearch(1);
        row(search.findViewById(R.id.zdc_id_search_list), 0).performClick(); // 地图选点
        MapAddressActivity pick = next();
        // the user pans the map: the pin's new centre is reverse-geocoded
        ((GarronexTextureMapFragment) pick.getSupportFragmentManager()
                .findFragmentById(R.id.zdc_map_address_fragment)).getMap().getMap().getAMap().moveCamera(CameraUpdateFactory.newLatLng(MALL));
        TextView title = pick.findViewById(R.id.zdc_id_map_address_title);
        until(() -> title.getText().toString().contains("国贸"));
        pick.findViewById(R.id.zdc_id_map_address_sure).performClick();
        until(pick::isFinishing);
        assertTrue(UserSettings.getCompanyAddress().contains(title.getText().toString()));
        assertTrue(server.user("10001").getAsJsonObject("additionalOne").get("companyAddress").getAsString()
                .contains("39.909"));
    }

    /** The car team's destination search: the user taps 当前位置, cancels the wait, taps it again and leaves. */
    @Test
    public void aMotorcadeSearchLeftWhileLocatingOpensNoPlaceOnALaterFix() throws Exception {
        ActivityController<SearchAddressActivity> search = Robolectric.buildActivity(SearchAddressActivity.class,
                new Intent(app, SearchAddressActivity.class).putExtra(SearchAddressActivity.EXTRA_FROM_PAGE,
                        SearchAddressFrom.MOTORCADE_MAIN_PAGE)).setup();
        idle(0); // the fix asked for on resume
        RecyclerView list = search.get().findViewById(R.id.zdc_id_search_list);
        row(list, 1).performClick();
        row(list, 1).performClick();
        search.pause().stop().destroy();
        LocationManager2.getInstance(app).startLocation(); // another screen asks for a fix
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
