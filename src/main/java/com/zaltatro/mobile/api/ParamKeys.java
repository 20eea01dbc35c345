/*
 * Holds the request parameter names as string constants so that callers and ParamMaps share one
 * spelling per key. Each constant is only the wire name: nothing here validates or groups the
 * keys, and the value type for each key is decided where it is put into a map.
 */
package com.zaltatro.mobile.api;

public class ParamKeys {
    public static final String KEY_SUUID = "suuid";
    public static final String KEY_CURR_PAGE = "currPage";
    public static final String KEY_SIZE = "size";
    public static final String KEY_SN = "sn";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USER_INFO = "userInfo";
    /**
     * Filled by ParamMaps.getUserParams from UserSettings.getUserToken on every call, so it
     * carries the token as it is when the request is built.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_ID = "id";
    public static final String KEY_PATH_ID = "pathId";
    public static final String KEY_FILE = "file";
    public static final String KEY_REPORT_ID = "reportId";
    public static final String KEY_TEAM_ID = "teamId";
    public static final String KEY_FROM_LAT = "fromLat";
    public static final String KEY_FROM_LNG = "fromLng";
    public static final String KEY_TO_LAT = "toLat";
    public static final String KEY_TO_LNG = "toLng";
    public static final String KEY_TO_ADDR = "toAddr";
    public static final String KEY_NAVI_DATA = "naviData";
    public static final String KEY_CIRCLE_DISTANCE = "circleDistance";
    public static final String KEY_AGG_DISTANCE = "aggDistance";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_CLIENT_ID = "clientId";
    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_SYSTEM_ID = "systemId";
    public static final String KEY_ANTIFRAUD_DEVICE_ID = "antifraudDeviceId";
    public static final String KEY_ANTIFRAUD_INTEGRATED = "antifraudIntegrated";
    public static final String KEY_HEAD_IMG = "headImg";
    public static final String KEY_ACTION = "action";
    public static final String KEY_UNIT = "unit";
    public static final String KEY_CAR_TEAM_NAME = "carTeamName";
    public static final String KEY_BRAND = "brand";
    public static final String KEY_MODEL_TYPE = "modelType";
    public static final String KEY_FROM_ADDR = "fromAddr";
    public static final String KEY_PASSENGER_CNT = "passengerCnt";
    public static final String KEY_DEPARTURE_TIME = "departureTime";
    public static final String KEY_SCREEN_WIDTH = "screenWidth";
    public static final String KEY_SCREEN_HEIGHT = "screenHeight";
    public static final String KEY_SCREEN_DENSITY = "screenDensity";
    public static final String KEY_LOC_TYPE = "locType";
    public static final String KEY_SELECTED_AD_CODE = "selectedAdCode";
    /**
     * getUserParams fills this and KEY_LNG from LocationManager2, while getDebugParams writes its
     * own literal "lat" and "lng" keys rather than using these constants.
     */
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    public static final String KEY_AP_SSID = "apSsid";
    public static final String KEY_AP_MAC = "apMac";
    public static final String KEY_IP = "ip";
    public static final String KEY_CPU = "cpu";
    public static final String KEY_REPORT_LAT = "reportLat";
    public static final String KEY_REPORT_LNG = "reportLng";
    public static final String KEY_EXTRA_PARAM = "extraParam";
    public static final String KEY_OIL_NO= "oilNo";
    public static final String KEY_QUERY_TYPE = "queryType";
    public static final String KEY_RADIUS = "radius";
    public static final String KEY_ACTIVE_CODE = "activeCode";
    public static final String KEY_TYPE = "type";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_CITY_NAME = "cityName";
    public static final String KEY_CITY_CODE = "cityCode";
    public static final String KEY_MAC = "mac";
    public static final String KEY_NET_TYPE = "netType";
    public static final String KEY_CELL_ID = "cellId";
    /**
     * Set from System.currentTimeMillis(), so the value is epoch milliseconds taken fresh in each
     * getUserParams call.
     */
    public static final String KEY_TIMESTAMP = "timestamp";
    /**
     * Carries whatever DeviceInfoCollector.buildSignedParams returns; CommonParams forwards it
     * only if that value is a non-empty string or a boxed scalar.
     */
    public static final String KEY_MUSHROOM = "mushroom";
    public static final String KEY_AD_CODE = "adCode";
    public static final String KEY_TASK_ID = "taskId";
    /**
     * KEY_OS through KEY_ANDROID_ID, plus KEY_SOURCE and KEY_CHANNEL_ID, are the keys of
     * ParamMaps' fixed deviceInfo map, which is computed once when that class loads.
     */
    public static final String KEY_OS = "os";
    public static final String KEY_OS_VERSION = "osVersion";
    public static final String KEY_HARDWARE_MODEL = "hardWareModel";
    public static final String KEY_APP_VERSION_CODE = "appVersionCode";
    public static final String KEY_APP_VERSION = "appVersion";
    public static final String KEY_PIXELS = "pixels";
    public static final String KEY_ANDROID_ID = "androidId";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_IMSI = "imsi";
    /**
     * Always the String "1" in deviceInfo, not an int.
     */
    public static final String KEY_SOURCE = "source";
    public static final String KEY_CHANNEL_ID = "channelId";
}
