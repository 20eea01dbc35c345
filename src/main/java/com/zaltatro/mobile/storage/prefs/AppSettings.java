/*
 * Stores app-wide flags, counters, timestamps and ids as key-value pairs through UserFlowRecorder,
 * and no state lives in this class itself. Every accessor fetches the recorder with the app
 * context on each call, and each setter and getter pair must use the same key string and value
 * type. The second argument of a getter is the value returned when the key was never written or
 * has been removed. The sign date and motorcade keys end with UserSettings.getUserId(), so they
 * follow whichever user id is stored at call time. clearSessionCache removes a fixed subset of
 * keys, and all other keys persist.
 */
package com.zaltatro.mobile.storage.prefs;

import android.text.TextUtils;

import com.jalnedor.storage.preference.UserFlowRecorder;
import com.jalnedor.utilslib.DateTimeUtils;
import com.zaltatro.mobile.AppEnvironment;

/**
 * app配置
 */

public class AppSettings {
    //清空缓存的配置项
    public static void clearSessionCache() {
        // Removes exactly eight keys. First-enter flags, scan task values, navi type, city
        // timestamp, service url position and the per-user keys are kept. After this call each
        // removed key falls back to its getter default: isReceivePushMsg returns true again, and
        // getMessageCenterStamp and getNotificationStatus return -1.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("splash_ad_url");//用于闪屏广告地址url
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("receivePushMsg");//'用于存储 是否接收消息'
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("key_getui_clientId");//用于个推clientId
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("key_message_center_stamp");//用于存储 消息中心最后一条时间戳
        // This key is written by UserSettings.setLocationMode and is also removed by
        // UserSettings.clearUserInfo, so either clear resets the location mode.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("key_location_mode");//用于定位模式
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("key_notification_status");//用于存储 通知开关状态
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("splash_ad_local_path");//用于闪屏广告地址本地路径
        // This is the same key that setActiveSn writes and getActiveSn reads, so the three strings
        // must stay identical.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("active_sn");
    }
    //设置是否是第一次安装或更新
    public static void setFirstEnter(boolean firstEnter) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putBoolean("is_first_enter", firstEnter);
    }
    //设置是否是第一次安装或者更新至v210
    public static void setFirstEnterV210(boolean firstEnterV210) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putBoolean("is_first_enter_v210", firstEnterV210);
    }
    //查询是否时第一次安装或更新
    public static boolean isFirstEnter() {
        // The default is true, so on a fresh install or after removal the app counts as first
        // entry until setFirstEnter(false) is stored.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getBoolean("is_first_enter", true);
    }
    //查询是否时第一次安装或者更新至v210
    public static boolean isFirstEnterV210() {
        // This flag uses its own key with its own true default, so it is independent of
        // is_first_enter; setting one does not change the other.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getBoolean("is_first_enter_v210", true);
    }
    //设置车队进度
    public static void setMotorCadeProgress(int progress) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putInt("motor_cade_progress", progress);
    }
    //获取车队进度
    public static int getMotorCadeProgress() {
        // Returns 0 until a progress value is stored.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getInt("motor_cade_progress", 0);
    }
    //设置车队时间
    public static void setMotorCadeTime(String time) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("motor_cade_time", time);
    }
    //获取车队时间
    public static String getMotorCadeTime() {
        // The single-argument getString has no explicit default, so a missing key yields whatever
        // UserFlowRecorder returns in that case.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("motor_cade_time");
    }
    //设置是否首次显示主页浮标 内容圈
    public static void setFirstFloatTipCommunity(boolean firstFloatTipCommunity) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putBoolean("is_first_float_tip_community", firstFloatTipCommunity);
    }
    //获取是否首次显示主页浮标 内容圈
    public static boolean isFirstFloatTipCommunity() {
        // The default is false here, the opposite of isFirstEnter, so the tip counts as not
        // first-shown until it is explicitly set true.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getBoolean("is_first_float_tip_community", false);
    }
    //设置是否首次显示主页浮标 车管家
    public static void setFirstFloatTipCarManager(boolean firstFloatTipCarManager) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putBoolean("is_first_float_tip_car_manager", firstFloatTipCarManager);
    }


    public static boolean isFirstFloatTipCarManager() {

        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getBoolean("is_first_float_tip_car_manager", false);
    }

    public static void setReceivePushMsg(boolean isReceive) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putBoolean("receivePushMsg", isReceive);
    }

    public static boolean isReceivePushMsg() {
        // The default is true, so push is treated as on unless false was stored; clearSessionCache
        // removes this key and restores true.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getBoolean("receivePushMsg", true);
    }

    public static void setImMsgPushPersist(boolean isPersist) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putBoolean("im_msg_push_persist_key", isPersist);
    }

    public static boolean isImMsgPushPersist() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getBoolean("im_msg_push_persist_key", false);
    }

    public static void setImMsgContactUploadTimestamp(long timestamp) {

        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putLong("im_msg_contact_upload_timestamp", timestamp);
    }

    public static long getImMsgContactUploadTimestamp() {
        // Returns 0L until a timestamp is stored.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getLong("im_msg_contact_upload_timestamp", 0L);
    }

    public static void setSignDate(long date) {
        // The key is per user: with user id "42" it becomes "key_sign42". If getUserId returns
        // null, Java concatenation gives "key_signnull", so every caller without an id shares one
        // entry. The date passes through DateTimeUtils.truncateToPattern with the day pattern
        // before it is stored.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putLong("key_sign" + UserSettings.getUserId(), DateTimeUtils.truncateToPattern(date, "yyyy-MM-dd"));
    }

    public static long getSignDate() {
        // Reads with the user id current at call time, so after a user switch the previous user's
        // date is not seen and 0L is returned until one is stored.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getLong("key_sign" + UserSettings.getUserId(), 0L);
    }
    /**
     * 用于闪屏广告地址url
     */
    public static String getSplashAdUrl() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("splash_ad_url");
    }

    /**
     * 保存闪屏广告地址url
     */
    public static void setSplashAdUrl(String url) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("splash_ad_url", url);
    }

    public static String getSplashAdLocalPath() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("splash_ad_local_path");
    }

    /**
     * 用于闪屏广告地址本地路径
     */
    public static void setSplashAdLocalPath(String path) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("splash_ad_local_path", path);
    }

    //服务地址位置
    public static void setServiceUrlPosition(int serviceUrlPosition) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putInt("key_service_url_position", serviceUrlPosition);

    }

    public static int getServiceUrlPosition() {
        // Returns 0 when no position was saved.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getInt("key_service_url_position", 0);
    }
    /*
     * 用于个推clientId
     */

    public static void setGetuiClientId(String clientId) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("key_getui_clientId", clientId);
    }

    public static String getGetuiClientId() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("key_getui_clientId");
    }

    //按用户保存车队标记
    public static void setMotorcadeId(boolean isFail) {
        // The key is per user in the same way as the sign date, and the boolean passed as isFail
        // is stored as given.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putBoolean("motorcade_Id" + UserSettings.getUserId(), isFail);
    }

    public static boolean isMotorcadeId() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getBoolean("motorcade_Id" + UserSettings.getUserId(), false);
    }

    //推送注册ID
    public static void setPushClientId(String clientId) {
        // TextUtils.isEmpty is true for null or a zero-length string, so such a value is ignored
        // and the previously stored id stays.
        if (TextUtils.isEmpty(clientId)) return;
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("pushClientId", clientId);
    }

    public static String getPushClientId() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("pushClientId");
    }

    //用于存储 消息中心最后一条时间戳
    public static void setMessageCenterStamp(long messageCenterStamp) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putLong("key_message_center_stamp", messageCenterStamp);
    }

    public static long getMessageCenterStamp() {
        // Returns -1L rather than 0 when nothing is stored, so callers can tell an unset stamp
        // from a stored zero.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getLong("key_message_center_stamp", -1L);
    }

    //用于存储 通知开关状态
    public static void setNotificationStatus(int status) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putInt("key_notification_status", status);
    }

    public static int getNotificationStatus() {
        // Returns -1 when no status was saved, and also after clearSessionCache.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getInt("key_notification_status", -1);
    }

    //用于导航类型
    public static void setNaviType(int navi) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putInt("key_navi_type", navi);
    }

    public static int getNaviType() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getInt("key_navi_type", 0);
    }

    //用于存储 城市数据的时间戳
    public static void setCityDataTimestamp(long cityDataTimestamp) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putLong("city_data_timestamp", cityDataTimestamp);
    }

    public static long getCityDataTimestamp() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getLong("city_data_timestamp", 0L);
    }

    //保存剩余时间，默认值为-1
    public static void setScanTaskRestTime(long scanTaskTime) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putLong("scan_task_rest_time", scanTaskTime);
    }

    public static long getScanTaskRestTime() {
        // Returns -1L when nothing is stored, as the setter's comment states.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getLong("scan_task_rest_time", -1L);
    }

    //保存最新的任务后台时间戳
    public static void setScanTaskTimeStamp(long timeStamp) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putLong("scan_task_time_stamp", timeStamp);
    }

    public static long getScanTaskTimeStamp() {
        // Returns 0L until a timestamp is stored.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getLong("scan_task_time_stamp", 0L);
    }

    //app本地当前时间
    public static void setScanTaskLocalTimeStamp(long timeStamp) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putLong("scan_task_local_time_stamp", timeStamp);
    }

    public static long getScanTaskLocalTimeStamp() {
        // Returns 0L until a local time is stored.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getLong("scan_task_local_time_stamp", 0L);
    }

    public static int getScanTaskSuccessFreq() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getInt("scan_task_success_freq", 0);
    }

    public static void setScanTaskSuccessFreq(int sn) {
        // The parameter named sn is stored as the success frequency under scan_task_success_freq.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putInt("scan_task_success_freq", sn);
    }

    public static void setActiveSn(String activeSn) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("active_sn", activeSn);
    }

    public static String getActiveSn() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("active_sn");
    }

    //设置动态跳转类型
    public static void setSourceType (String sourceType) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("sourceType", sourceType);
    }

    //取出跳转类型后清空
    public static String takeSourceType () {
        // The value is read before it is overwritten, so each value is handed out once. A second
        // call reads back the empty string written by setSourceType(""), not the earlier value.
        String sourceType = UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("sourceType");
        setSourceType("");
        return sourceType;
    }
    //设置实名认证状态
    public static void setNameAuthStateMain(long nameAuthStateMain)
    {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putLong("name_auth_state_main", nameAuthStateMain);
    }
   //获取实名认证状态
    public static long getNameAuthStateMain(){
        // Stored as a long and returns 0L until a state is saved.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getLong("name_auth_state_main", 0L);
    }

}
