/*
 * Recognizes device-binding QR codes and acts on them. canHandle checks for a deploy.example
 * address whose query carries two key values. handleResult rebuilds the parameters and also
 * requires the ICCID. If the scanned sn equals the one in UserSettings, it authenticates directly
 * through the Authentication service; otherwise it opens the bind-device scheme page with the full
 * scanned text URL-encoded as qrData. Any exception during handling ends in a toast.
 */
package com.zaltatro.mobile.qrcode;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.toast.ToastUtils;
import com.jalnedor.utilslib.CommonUtils;
import com.jalnedor.utilslib.UriParamParser;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.commonservice.Authentication;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DeviceBindQrFilter implements QrResultFilter {

    public static final String KEY_DEVICE_IMEI = "deviceImei";
    public static final String KEY_ICCID = "iccid";
    public static final String KEY_BLANK = "";
    public static final String KEY_BLANK_ALT = "";

    @Override
    public boolean canHandle(String data) {
        return isDeviceBindUrl(data);
    }

    @Override
    public void handleResult(Context context, String data) {
        EventTracker.track("");
        try {
            HashMap<String, Object> params = parseParams(data);
            // String.valueOf turns a missing key into the text "null", which is why isBlank treats
            // "null" as blank. A null map from parseParams throws here and lands in the catch.
            String sn = String.valueOf(params.get(KEY_BLANK_ALT));
            String imei = String.valueOf(params.get(KEY_DEVICE_IMEI));
            String iccid = String.valueOf(params.get(KEY_ICCID));
            if (hasRequiredParams(params)) {
                if (UserSettings.getSn().equals(sn)) { // 用户已买设备，直接调云端接口绑定
                    ARouter.getInstance().navigation(Authentication.class).authenticate(iccid, sn);
                    return;
                }
                // Encoding with UTF-8 keeps the scanned URL's own "?" and "&" from merging into
                // the scheme URL's query.
                SchemeLauncher.launch(context, "exampleapp://phoenix/bind_device?qrData=" + URLEncoder.encode(data, "UTF-8"));
            } else {
                ToastUtils.showToast("");
            }
        } catch (Exception e) {
            ToastUtils.showToast("");
        }
    }

    /**
     * Looser than hasRequiredParams because the ICCID is not checked. A code without it is still
     * claimed by this filter, then rejected with a toast in handleResult instead of reaching later
     * filters.
     */
    public static boolean isDeviceBindUrl(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }

        // A plain substring test on the whole text, not a host check.
        if (!data.contains("deploy.example")) {
            return false;
        }

        Map<String, String> params = UriParamParser.parse(Uri.parse(data));
        if (CommonUtils.isEmpty(params)) {
            return false;
        }
        if (TextUtils.isEmpty(params.get(KEY_BLANK_ALT))) {
            return false;
        }
        return !TextUtils.isEmpty(params.get(KEY_DEVICE_IMEI));
    }

    public static boolean hasRequiredParams(Map<String, Object> params) {
        if (CommonUtils.isEmpty(params)) {
            return false;
        }

        if (isBlank(String.valueOf(params.get(KEY_BLANK_ALT)))) {
            return false;
        }
        if (isBlank(String.valueOf(params.get(KEY_DEVICE_IMEI)))) {
            return false;
        }

        if (isBlank(String.valueOf(params.get(KEY_ICCID)))) {
            return false;
        }
        return true;
    }

    /**
     * Blank means null, whitespace only, or the literal "null" that String.valueOf produces for a
     * missing value.
     */
    public static boolean isBlank(String blank) {
        return blank == null || TextUtils.isEmpty(blank.trim()) || blank.equals("null");
    }

    /**
     * Returns null for empty input or for a URL without query parameters. Otherwise it copies the
     * known keys, storing missing ones as null values, and stores the device IMEI a second time
     * under imei.
     */
    public static HashMap<String, Object> parseParams(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        Map<String, String> params = UriParamParser.parse(Uri.parse(data));
        if (CommonUtils.isEmpty(params)) {
            return null;
        }

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(KEY_BLANK_ALT, params.get(KEY_BLANK_ALT));
        // imei 与 deviceImei 取同一值
        paramsMap.put(KEY_DEVICE_IMEI, params.get(KEY_DEVICE_IMEI));
        paramsMap.put("imei", params.get(KEY_DEVICE_IMEI));
        paramsMap.put(KEY_ICCID, params.get(KEY_ICCID));
        paramsMap.put(KEY_BLANK, params.get(KEY_BLANK));
        return paramsMap;
    }
}
