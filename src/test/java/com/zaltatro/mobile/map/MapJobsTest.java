package com.zaltatro.mobile.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.map.model.NaviType;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.map.navi.NaviListenerAdapter;
import com.zaltatro.mobile.map.navi.RouteStrategy;
import com.zaltatro.mobile.map.poi.PoiSearcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    private static final NaviLatLng SQUARE = new NaviLatLng(39.90341, 116.39765);
    private static final NaviLatLng MALL = new NaviLatLng(39.90903, 116.45903);

    private final List<int[]> routes = new ArrayList<>();
    private int arrivals;
    private final NaviListenerAdapter listener = new NaviListenerAdapter() {
        @Override
        public void onCalculateRouteSuccess(int[] ids) {
            routes.add(ids);
        }

        @Override
        public void onArriveDestination() {
            arrivals++;
        }
    };

    @Before
    public void setUp() {
        // GPS navigation, not the emulator that a debug build runs
        AppEnvironment.setDebugEnabled(false);
    }

    @After
    public void tearDown() {
        RouteNaviManager.getInstance().removeListener(listener);
        System.clearProperty("amap.location");
    }

    private CalculateRouteEntity drive() {
        return new CalculateRouteEntity().withOrigin(SQUARE).withDestination(MALL)
                .setRouteType(CalculateRouteType.Drive).setStrategy(new RouteStrategy());
    }

    @Test
    public void planRouteThenNavigateToArrival() {
        RouteNaviManager manager = RouteNaviManager.getInstance();
        manager.initAndAddListener(RuntimeEnvironment.getApplication(), listener);
        manager.calculateRoute(drive());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, routes.get(0).length);
        List<NaviType> types = manager.buildNaviTypes();
        assertEquals(3, types.size());
        // the square and the mall are 5.2 km apart; the first route goes straight
        assertEquals(5200, types.get(0).getDistance(), 100);
        assertEquals(Math.round(types.get(0).getDistance() / (40 / 3.6)), types.get(0).getCostTime(), 1);

        manager.selectRoute(routes.get(0)[0]);
        System.setProperty("amap.location", MALL.getLatitude() + "," + MALL.getLongitude());
        manager.startNavigation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, arrivals);
    }

    @Test
    public void locationFixThenSearchPlacesInItsCity() {
        LocationManager2 locations = LocationManager2.getInstance(RuntimeEnvironment.getApplication());
        List<GarronexLocation> fixes = new ArrayList<>();
        locations.addLocationListener(fixes::add);
        locations.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("010", fixes.get(0).getCityCode());
        assertEquals("010", locations.getCityCode());

        List<PoiItem> found = new ArrayList<>();
        PoiSearcher.getInstance().searchPoi("加油站", 1, 10, new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                found.addAll(result.getPois());
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(found.isEmpty());
        for (PoiItem item : found) {
            assertTrue(item.getTitle().contains("加油站"));
            assertEquals("010", item.getCityCode());
        }
    }

    @Test
    public void strategyCodesAndDistanceTexts() {
        assertEquals(10, CoordinateUtils.convertStrategy(false, false, false, false, true));
        assertEquals(12, CoordinateUtils.convertStrategy(true, false, false, false, true));
        assertEquals(18, CoordinateUtils.convertStrategy(true, true, true, false, true));
        assertEquals(20, CoordinateUtils.convertStrategy(true, false, false, true, true));
        assertEquals(4, CoordinateUtils.convertStrategy(false, false, true, false, false));
        assertEquals("999m", CoordinateUtils.formatDistance(999, "m", "km"));
        assertEquals("1.5km", CoordinateUtils.formatDistance(1500, "m", "km"));
        assertArrayEquals(new String[]{"2.0", "公里"}, CoordinateUtils.formatDistance(2000));
        assertFalse(CoordinateUtils.isValidLatLng(0, 0));
    }
}
