/*
 * Builds ad analytics events by starting from a shared map of location, user id and sn, adding the
 * ad fields and app info, and passing it as a JSONObject to EventTracker under the event name. The
 * click, show and close helpers only append a suffix to the name, so "splash" becomes
 * "splashclick", "splashshow" or "splashclose".
 */
package com.zaltatro.mobile.utils;

import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.Map;

import org.json.JSONObject;

/**
 * 广告事件上报工具类
 */
public class AdTracker {

    /**
     * Creates a fresh map on each call, so callers may add keys without affecting other events;
     * latitude and longitude are read from the location singleton at call time.
     */
    public static Map<String, Object> buildCommonParams() {
        Map<String, Object> data = new androidx.collection.ArrayMap<>();
        data.put("lat", LocationManager2.getInstance().getLatitude());
        data.put("lng", LocationManager2.getInstance().getLongitude());
        data.put("user_id", UserSettings.getUserId());
        data.put("sn", UserSettings.getSn());
        return data;
    }

    /**
     * 上报事件
     *
     * @param eventName 事件名
     */
    public static void reportEvent(String eventName, long adid, String adsInfo, long adId, int modelType, int adType, String bizName, String name) {
        Map<String, Object> data = AdTracker.buildCommonParams();
        data.put("adid", adid);
        // Null strings become empty so the JSON always carries the key; note the two long ids go
        // under distinct keys, adid and ad_id.
        data.put("ads_info", adsInfo == null ? "" : adsInfo);
        data.put("ad_id", adId);
        data.put("modelType", modelType);
        data.put("adtype", adType);
        data.put("bizname", bizName == null ? "" : bizName);
        data.put("name", name == null ? "" : name);
        // The debug flag is sent as the string "1" or "0", not as a boolean.
        data.put("debug", AppEnvironment.debugEnabled ?"1":"0");
        data.put("appname", DeviceUtils.getAppLabel(AppEnvironment.getAppContext()));

        EventTracker.trackWithParams(eventName, new JSONObject(data));
    }

    /**
     * 广告点击上报
     */
    public static void reportClick(String eventName, long adid, String adsInfo, long adId, int modelType, int adType, String bizName, String name) {
        reportEvent(eventName+"click", adid, adsInfo, adId, modelType,adType,bizName, name);
    }

    /**
     * 广告展示上报
     */
    public static void reportShow(String eventName, long adid, String adsInfo, long adId,int modelType, int adType,String bizName, String name) {
        reportEvent(eventName+"show", adid, adsInfo, adId, modelType, adType,bizName, name);
    }

    /**
     * 广告关闭上报
     */
    public static void reportClose(String eventName, long adid, String adsInfo, long adId, int modelType, int adType,String bizName, String name) {
        reportEvent(eventName+"close", adid, adsInfo, adId, modelType,adType,bizName, name);
    }
}
