/*
 * Finds which external map apps are installed and builds an Intent that shows navigation or a map
 * at a latitude and longitude in the chosen app. getAvailableMapApps yields MapApp choices, and
 * getNaviIntent hands a choice to a per-app builder that assembles a URI with a StringBuffer. The
 * web and Tencent intents are the only ones that set no target package.
 */
package com.zaltatro.mobile.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mitador.utils.ResourceUtils;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThirdPartyNaviHelper {
    /**
     * Package names passed to both isAppInstalled and setPackage, so a built intent resolves only
     * to that app.
     */
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    public static final String AUTONAVI_MAP_PACKAGE = "com.autonavi.minimap";
    public static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";

    /**
     * Display label and icon for each choice; every constant uses the same launcher icon, and the
     * setters change the shared enum constant for the whole process.
     */
    public enum MapApp {
        BaiDu("百度地图", R.drawable.ic_launcher),
        GaoDe("高德地图", R.drawable.ic_launcher),
        Tencent("腾讯地图", R.drawable.ic_launcher),
        Google("Google地图", R.drawable.ic_launcher),
        GoogleWeb("Google Web地图", R.drawable.ic_launcher);

        private String name;
        private int iconRes;

        MapApp(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }
    }

    /**
     * True when the package manager returns application info for the package name, false when it
     * throws NameNotFoundException.
     */
    private static boolean isAppInstalled(Context context, String uri) {
        try {
            context.getPackageManager().getApplicationInfo(uri,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * The result keeps check order, BaiDu, GaoDe, Tencent; Google and GoogleWeb are never added,
     * and an empty list means none was found.
     */
    public static List<MapApp> getAvailableMapApps(Context context) {
        List<MapApp> apps = new ArrayList<>();
        if (isAppInstalled(context, BAIDU_MAP_PACKAGE)) apps.add(MapApp.BaiDu);
        if (isAppInstalled(context, AUTONAVI_MAP_PACKAGE)) apps.add(MapApp.GaoDe);
        if (isTencentMapInstalled()) apps.add(MapApp.Tencent);
        return apps;
    }

    /**
     * Checks for a data directory on the file system instead of asking the package manager;
     * File.exists also returns false when the path cannot be read.
     */
    public static boolean isTencentMapInstalled() {
        File tencentMapData = new File("/data/data/com.tencent.map");
        return tencentMapData.exists();
    }

    /**
     * Each MapApp constant has a case, so the final null is reached only without a match; a null
     * app throws NullPointerException in the switch.
     */
    public static Intent getNaviIntent(MapApp app, double lat, double lng) {
        switch (app) {
            case BaiDu:
                return getBaiduNaviIntent(lat, lng);

            case GaoDe:
                return getGaodeNaviIntent(lat, lng);

            case Google:
                return getGoogleNaviIntent(lat, lng);

            case GoogleWeb:
                return getGoogleWebNaviIntent(lat, lng);

            case Tencent:
                return getTencentNaviIntent(lat, lng);
        }
        return null;
    }

    /**
     * Source, dev and style are fixed; lat 31.2 and lng 121.5 append lat=31.2&lon=121.5, because a
     * double is appended in its shortest decimal form.
     */
    public static Intent getGaodeNaviIntent(double lat, double lng) {
        StringBuffer buffer = new StringBuffer("androidamap://navi?sourceApplication=")
                .append("yitu8_driver")
                .append("&lat=").append(lat)
                .append("&lon=").append(lng)
                .append("&dev=").append(1)
                .append("&style=").append(0);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(buffer.toString()));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage(AUTONAVI_MAP_PACKAGE);
        return intent;
    }

    /**
     * For lat 31.2 and lng 121.5 the URI ends in location=31.2,121.5&type=TIME, latitude first.
     */
    public static Intent getBaiduNaviIntent(double lat, double lng) {
        StringBuffer buffer = new StringBuffer("baidumap://map/navi?location=")
                .append(lat).append(",").append(lng).append("&type=TIME");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(buffer.toString()));
        intent.setPackage(BAIDU_MAP_PACKAGE);
        return intent;
    }

    public static Intent getGoogleNaviIntent(double lat, double lng) {
        StringBuffer buffer = new StringBuffer("google.navigation:q=")
                .append(lat).append(",").append(lng)
                .append("&mode=").append("d");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(buffer.toString()));
        intent.setPackage(GOOGLE_MAPS_PACKAGE);
        return intent;
    }

    /**
     * No package is set, so any app that handles this web URI may open it.
     */
    public static Intent getGoogleWebNaviIntent(double lat, double lng) {
        StringBuffer buffer = new StringBuffer("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=")
                .append(lat).append(",").append(lng);
        return new Intent("android.intent.action.VIEW", Uri.parse(buffer.toString()));
    }

    /**
     * Builds a walk-mode route-plan URI; the Intent gets data only, with no action and no package.
     */
    public static Intent getTencentNaviIntent(double lat, double lng) {
        String type = "walk";
        StringBuffer buffer = new StringBuffer("qqmap://");
        buffer.append("map/").append("routeplan?").append("type=").append(type);
        // The to value is appended empty, so tocoord alone carries the destination.
        buffer.append("&to=").append("");
        // %f prints six decimals, so 31.2 becomes 31.200000, unlike the shorter form in the other
        // builders.
        buffer.append("&tocoord=").append(String.format("%f,%f", lat, lng));
        buffer.append("&referer=").append(ResourceUtils.getString(BaseApp.getAppContext(), R.string.app_name));
        Intent intent = new Intent();
        intent.setData(Uri.parse(buffer.toString()));
        return intent;
    }
}
