/*
 * Supplies the maps of device and user values that get attached to requests. deviceInfo is filled
 * once in the static initializer, and getDeviceInfo returns that same map on every call.
 * getUserParams and getDebugParams build a fresh map each time from the current login, location,
 * network and time state. CommonParams.ParamsBuilder merges getUserParams into every request it
 * builds.
 */
package com.zaltatro.mobile.api;

import android.os.Build;

import androidx.collection.ArrayMap;

import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.UrlEncodeUtils;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.DeviceInfoCollector;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.SystemUtils;

import java.util.Map;

public class ParamMaps {
    private static final Map<String, Object> deviceInfo;

    static {
        // Runs on the first use of ParamMaps, so AppEnvironment.getAppContext() must already
        // return a context by then; values such as the app version are not refreshed afterwards.
        deviceInfo = new ArrayMap<>();
        deviceInfo.put(ParamKeys.KEY_OS, "Android");
        deviceInfo.put(ParamKeys.KEY_OS_VERSION, Build.VERSION.RELEASE);
        deviceInfo.put(ParamKeys.KEY_HARDWARE_MODEL, UrlEncodeUtils.getHardwareModel());
        deviceInfo.put(ParamKeys.KEY_APP_VERSION_CODE, UrlEncodeUtils.getAppVersionCode(AppEnvironment.getAppContext()));
        deviceInfo.put(ParamKeys.KEY_APP_VERSION, UrlEncodeUtils.getAppVersion(AppEnvironment.getAppContext()));
        deviceInfo.put(ParamKeys.KEY_PIXELS, DisplayUtils.getPixels(AppEnvironment.getAppContext()));
        deviceInfo.put(ParamKeys.KEY_ANDROID_ID, UrlEncodeUtils.getAndroidId(AppEnvironment.getAppContext()));
        deviceInfo.put(ParamKeys.KEY_SOURCE, "1");
        deviceInfo.put(ParamKeys.KEY_CHANNEL_ID, SystemUtils.getChannel(AppEnvironment.getAppContext()));
    }

    public static Map<String, Object> getUserParams() {
        // A new map on each call, holding the timestamp and location read at that moment, so two
        // requests built back to back can differ.
        Map<String, Object> params = new ArrayMap<>();
        params.put(ParamKeys.KEY_TOKEN, UserSettings.getUserToken());
        params.put(ParamKeys.KEY_LOC_TYPE, LocationManager2.getInstance().getLocType());
        params.put(ParamKeys.KEY_LAT, LocationManager2.getInstance().getLat());
        params.put(ParamKeys.KEY_LNG, LocationManager2.getInstance().getLng());
        params.put(ParamKeys.KEY_CITY_NAME, LocationManager2.getInstance().getCityName());
        params.put(ParamKeys.KEY_CITY_CODE, LocationManager2.getInstance().getCityCode());
        params.put(ParamKeys.KEY_NET_TYPE, UrlEncodeUtils.getNetType(AppEnvironment.getAppContext()));
        params.put(ParamKeys.KEY_CELL_ID, DeviceUtils.getCellId(AppEnvironment.getAppContext()));
        params.put(ParamKeys.KEY_TIMESTAMP, System.currentTimeMillis());
        params.put(ParamKeys.KEY_MUSHROOM, DeviceInfoCollector.getInstance().buildSignedParams());
        params.put(ParamKeys.KEY_AD_CODE, LocationManager2.getInstance().getAdCode());
        return params;
    }

    public static Map<String, Object> getDeviceInfo() {
        // Returns the shared static map itself, so a caller that modifies it changes it for all
        // later callers.
        return deviceInfo;
    }

    public static Map<String, Object> getDebugParams() {
        Map<String, Object> params = new ArrayMap<>();
        // Keys here are snake_case literals, not ParamKeys constants, and debug is sent as 1 or 0
        // rather than as a boolean.
        params.put("debug", AppEnvironment.debugEnabled ? 1 : 0);
        params.put("lat", LocationManager2.getInstance().getLat());
        params.put("lng", LocationManager2.getInstance().getLng());
        params.put("city_code", LocationManager2.getInstance().getCityCode());
        params.put("ad_code", LocationManager2.getInstance().getAdCode());
        params.put("user_id", UserSettings.getUserId());
        params.put("car_sn", UserSettings.getSn());
        return params;
    }
}
