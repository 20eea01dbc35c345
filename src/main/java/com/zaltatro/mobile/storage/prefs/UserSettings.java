/*
 * Holds the signed-in user's identity, token, vehicle data, addresses and some push and UI values
 * as key-value pairs through UserFlowRecorder, fetched with the app context on every call.
 * UserInfo and the selected city are kept as JSON strings written with GsonUtil.toJson and parsed
 * back with GsonUtil.fromJson. Login state comes only from whether the stored token is non-empty,
 * so setUserToken and clearUserInfo decide what isLoggedIn reports. getUserId also supplies the
 * suffix of the per-user keys in AppSettings, so storing a different id changes which of those
 * entries are read.
 */
package com.zaltatro.mobile.storage.prefs;

import android.text.TextUtils;

import com.mitador.network.utils.GsonUtil;
import com.jalnedor.storage.preference.UserFlowRecorder;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.model.LocalResult;
import com.zaltatro.mobile.model.UserInfo;

/**
 * User Settings.
 * 用户配置信息
 */

public class UserSettings {

    //清空用户信息
    public static void clearUserInfo() {
        // Removes seventeen keys, and the token key among them makes isLoggedIn return false
        // afterwards. The keys status, key_push_message, key_push_jump_url, the shop images,
        // userCarStatus, machineType and privacy_policy are not removed here and survive this
        // call.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("user_info");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("user_phone");
        // The key ends with a space, and setUserToken and getUserToken use the same spelling; all
        // three must stay identical or the token would not be found or cleared.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("user_token ");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("sn");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("iccid");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("vin");
        // Removing userId changes the suffix AppSettings builds for its per-user keys, but entries
        // already saved under the old id are left in storage.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("userId");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("car_device_imei");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("simStatus");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("car_license_status");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("home_address");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("company_address");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("user_tx_sig");
        // The same key is also removed by AppSettings.clearSessionCache.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("key_location_mode");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("key_user_tag");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("selectedCity");
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("url");
    }
    //用于存储手机号
    public static void setUserPhone(String userPhone) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("user_phone", userPhone);
    }

    public static String getUserPhone() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("user_phone");
    }

    public static void setUserId(String userId) {

        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("userId", userId);
    }
    public static String getUserId() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("userId");
    }

    public static void setUserToken(String token) {
        // Uses the same trailing-space key as getUserToken and clearUserInfo.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("user_token ", token);
    }

    public static String getUserToken() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("user_token ");
    }

    public static void setUserTxSig(String txSig) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("user_tx_sig", txSig);
    }

    public static String getUserTxSig() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("user_tx_sig");
    }

    /**
     * 跳转路径
     */
    public static void setUrl(String url) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("url", url);
    }

    public static String getUrl() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("url");
    }

    /**
     * 状态标记
     */
    public static void setStatus(boolean status) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putBoolean("status", status);
    }

    public static boolean isStatus() {
        // Returns false when nothing is stored or after clearStatus removes the key.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getBoolean("status", false);
    }

    /**
     * 推送消息
     */
    public static void setPushMessage(String pushMessage) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("key_push_message", pushMessage);
    }

    public static String getPushMessage() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("key_push_message");
    }

    public static void clearPushMessage() {
        // This removes the key instead of storing an empty value, so getPushMessage then returns
        // whatever getString gives for a missing key.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("key_push_message");
    }

    /**
     * 推送跳转url
     */
    public static void setPushJumpUrl(String pushJumpUrl) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("key_push_jump_url", pushJumpUrl);
    }

    public static String getPushJumpUrl() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("key_push_jump_url");
    }

    public static void clearPushJumpUrl() {
        // The entry is removed, not blanked, in the same way as clearPushMessage.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("key_push_jump_url");
    }

    //记录商城选中图片
    public static void setShopSelectImage(String shopSelectImage) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("shopSelectImage", shopSelectImage);
    }

    public static String getShopSelectImage() {

        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("shopSelectImage");
    }

    public static void clearShopSelectImage() {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("shopSelectImage");
    }

    public static void setShopUnselectImage(String shopUnselectImage) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("shopUnselectImage", shopUnselectImage);
    }

    public static String getShopUnselectImage() {

        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("shopUnselectImage");
    }

    public static void clearShopUnselectImage() {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("shopUnselectImage");
    }

    public static void clearStatus() {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("status");
    }
    //判断用户是否登陆成功
    public static boolean isLoggedIn() {

        // Only the token is checked, so a user can count as logged in even when user id or user
        // info is absent.
        return !TextUtils.isEmpty(getUserToken());
    }

    //用于存储个人信息
    public static void setUserInfo(UserInfo info) {
        // The whole UserInfo is serialized with GsonUtil, so whatever fields it serializes are
        // what getUserInfo can later restore.
        String userInfo = GsonUtil.toJson(info);
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("user_info", userInfo);
    }
    //用于取出个人信息的json数据
    public static UserInfo getUserInfo() {
        String userInfo = UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("user_info");
        // Parses the JSON that setUserInfo last stored, so that stored form must stay compatible
        // with UserInfo's fields.
        return GsonUtil.fromJson(userInfo, UserInfo.class);
    }
    //用于设置车辆机械码
    public static void setSn(String sn) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("sn", sn);
    }
    //用于获取车辆机械码
    public static String getSn() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("sn");
    }
    //用于设置车辆iccid
    public static void setIccid(String iccid) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("iccid", iccid);
    }
    //用于获取车辆iccid
    public static String getIccid() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("iccid");
    }
    //用于设置车辆vin码
    public static void setVin(String vin) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("vin", vin);
    }
    //用于获取车辆vin码
    public static String getVin() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("vin");
    }

    public static void setCarDeviceImei(String carDeviceImei) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("car_device_imei", carDeviceImei);
    }

    public static String getCarDeviceImei() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("car_device_imei");
    }

    public static void setSimStatus(int simStatus) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putInt("simStatus", simStatus);
    }

    public static int getSimStatus() {
        // Returns 0 when no SIM status is stored, and also after clearUserInfo.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getInt("simStatus", 0);
    }

    public static void setUserCarStatus(int userCarStatus) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putInt("userCarStatus", userCarStatus);
    }

    public static int getUserCarStatus() {
        // Returns 0 when nothing is stored; this key is not removed by clearUserInfo.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getInt("userCarStatus", 0);
    }

    public static void setMachineType(int type) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putInt("machineType", type);
    }

    public static int getMachineType() {
        // The default is 1, unlike the 0 default of the other status ints, and clearUserInfo does
        // not reset it.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getInt("machineType", 1);
    }

    public static void setCarLicenseStatus(int carLicenseStatus) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putInt("car_license_status", carLicenseStatus);
    }

    public static int getCarLicenseStatus() {
        // Returns 0 when nothing is stored, and also after clearUserInfo.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getInt("car_license_status", 0);
    }
    //设置用户所属群
    public static void setUserTag(String userTag) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("key_user_tag", userTag);
    }
    //获取用户所属群
    public static String getUserTag() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("key_user_tag");
    }
    //用于存储家庭地址
    public static void setHomeAddress(String homeAddress) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("home_address", homeAddress);
    }

    public static String getHomeAddress() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("home_address");
    }

    public static void clearHomeAddress() {
        // Removes only the home address, while clearUserInfo removes it along with the company
        // address.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("home_address");
    }
    //用于存储公司地址
    public static void setCompanyAddress(String companyAddress) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("company_address", companyAddress);
    }

    public static String getCompanyAddress() {
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("company_address");
    }

    public static void clearCompanyAddress() {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("company_address");
    }

    public static void setLocationMode(int locationMode) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putInt("key_location_mode", locationMode);
    }
    //定位模式
    public static long getLocationMode() {
        // The value is stored as an int and widened to long on return, and -1 comes back when
        // nothing is stored or after either clear method.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getInt("key_location_mode", -1);
    }


    /**
     * 保存选择的城市
     */
    public static void setSelectedCity(LocalResult.CityData City) {
        // A null city or empty JSON is ignored, so the previously saved city stays; only
        // clearSelectedCity or clearUserInfo removes it.
        if (City == null) return;
        String cityJsonStr = GsonUtil.toJson(City);
        if (TextUtils.isEmpty(cityJsonStr)) return;
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putString("selectedCity", cityJsonStr);
    }

    public static LocalResult.CityData getSelectedCity() {
        String cityJsonStr = UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getString("selectedCity");
        // Parses the JSON that setSelectedCity stored, so the stored form must stay compatible
        // with LocalResult.CityData.
        return GsonUtil.fromJson(cityJsonStr, LocalResult.CityData.class);
    }

    public static void clearSelectedCity() {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).remove("selectedCity");
    }

    public static void acceptPrivacyPolicy() {
        // This only ever writes true; nothing here stores false, and clearUserInfo does not remove
        // this key, so acceptance survives a logout.
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putBoolean("privacy_policy", true);
    }

    public static boolean isPrivacyPolicyAccepted() {
        // Returns false until acceptPrivacyPolicy has been called once.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getBoolean("privacy_policy", false);
    }

}
