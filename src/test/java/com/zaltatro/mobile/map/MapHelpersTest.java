/*
 * Checks the map helpers directly on Robolectric objects, one helper per test. These are
 * MarkerFactory's cluster marker on an AMapView and MarkerCache moving the user's own marker. They
 * also cover ThirdPartyNaviHelper finding installed map apps and building their navigation
 * intents, and PartnerCacheChecker's test of the cache file. The tests share only the application.
 */
package com.zaltatro.mobile.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.zaltatro.mobile.R;
import com.zaltatro.map.AMapView;
import com.zaltatro.map.TextureAMapView;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.map.ThirdPartyNaviHelper.MapApp;
import com.zaltatro.mobile.map.cluster.FriendGroup;
import com.zaltatro.mobile.map.marker.ClusterMarker;
import com.zaltatro.mobile.map.marker.MarkerFactory;
import com.zaltatro.mobile.map.poi.PartnerCacheChecker;
import com.zaltatro.mobile.model.MotorcadeAllOnlineData;
import com.zaltatro.mobile.model.carbutler.MapFriendData.MapFriendItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

/** The map helpers other areas use: markers and clusters, hand-off to a map app, the partner cache. */
@RunWith(RobolectricTestRunner.class)
public class MapHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clusterMarkerStandsAtItsGroupUntilTheMapIsGone() {
        AMapView map = new AMapView(app);
        FriendGroup group = new FriendGroup(new LatLng(39.90341, 116.39765));
        group.setMembers(Arrays.asList(new MapFriendItem(), new MapFriendItem()));
        // The overlay is created for the group but stays off the map until addToMap.
        MarkerOverlay overlay = MarkerFactory.createClusterMarker(map, group);
        overlay.addToMap();
        // After addToMap, the map holds exactly this one marker, placed at the group's position.
        assertEquals(Collections.singletonList(overlay.getMarker()), map.getMap().getAMap().getMarkers());
        assertEquals(group.getPosition(), overlay.getMarker().getPosition());

        ((ClusterMarker) overlay).updateCluster(group);
        assertSame(group, overlay.getTag());
        map.destroy();
        // Once the map is destroyed, the factory returns null instead of a marker.
        assertNull(MarkerFactory.createClusterMarker(map, group));
    }

    @Test
    public void ownMarkerFollowsASlowDrive() {
        MarkerCache cache = new MarkerCache(app, new TextureAMapView(app));
        MotorcadeAllOnlineData.ResultBean.DataBean self = new MotorcadeAllOnlineData.ResultBean.DataBean();
        self.userId = "me";
        self.lat = 39.9;
        self.lng = 116.4;
        // The own marker starts at (39.9, 116.4) with an 8×8 bitmap and is stored under the user
        // id "me".
        cache.addMarker(self, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Ten fixes, each about 0.7 m north of the one before.
        for (int i = 1; i <= 10; i++) {
            cache.updatePosition(new LatLng(39.9 + i * 0.000006, 116.4), self);
        }
        // The last fix is 39.9 + 10 × 0.000006 = 39.90006; the marker ends within 0.00001 of it,
        // so the small steps are followed rather than dropped.
        assertEquals(39.90006, cache.getMarkers().get("me").getPosition().latitude, 0.00001);
    }

    @Test
    public void navigationIsHandedToAnInstalledMapApp() {
        // No map app is installed at first; installing the package named by BAIDU_MAP_PACKAGE
        // makes exactly MapApp.BaiDu available.
        assertTrue(ThirdPartyNaviHelper.getAvailableMapApps(app).isEmpty());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = ThirdPartyNaviHelper.BAIDU_MAP_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(baidu);
        assertEquals(Collections.singletonList(MapApp.BaiDu), ThirdPartyNaviHelper.getAvailableMapApps(app));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is started from an activity so its shadow records it; it names the app's
        // package and carries the coordinates with type=TIME in its URI.
        screen.startActivity(ThirdPartyNaviHelper.getNaviIntent(MapApp.BaiDu, 39.9, 116.4));
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThirdPartyNaviHelper.BAIDU_MAP_PACKAGE, sent.getPackage());
        assertEquals("baidumap://map/navi?location=39.9,116.4&type=TIME", sent.getDataString());
        // For MapApp.Tencent, the coordinates are written with six decimals (39.9 becomes
        // 39.900000) and the app name is the referer.
        assertTrue(ThirdPartyNaviHelper.getNaviIntent(MapApp.Tencent, 39.9, 116.4).getDataString()
                .endsWith("tocoord=39.900000,116.400000&referer=" + app.getString(R.string.app_name)));
    }

    @Test
    public void partnerCacheCountsOnlyWhenTheFileHoldsSomething() throws Exception {
        // With no file, the check is false; with a one-element JSON array written, it is true.
        assertFalse(PartnerCacheChecker.hasPartnerCache());
        try (FileOutputStream out = app.openFileOutput("partner_cache.data", 0)) {
            out.write("[{\"id\":1}]".getBytes("UTF-8"));
        }
        assertTrue(PartnerCacheChecker.hasPartnerCache());
        // Opening in mode 0 (Context.MODE_PRIVATE) truncates the file, and an empty file counts as
        // no cache.
        app.openFileOutput("partner_cache.data", 0).close();
        assertFalse(PartnerCacheChecker.hasPartnerCache());
    }
}
