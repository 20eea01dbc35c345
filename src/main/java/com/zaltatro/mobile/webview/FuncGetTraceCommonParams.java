/*
 * Web bridge handler that gathers device, app, network, screen, location and timestamp values into
 * one JSON object and returns it through callBackJsData. isAutoCallJs returns true for this
 * handler.
 */
package com.zaltatro.mobile.webview;

import android.os.Build;

import com.mitador.utils.ScreenUtils;
import com.mitador.utils.SystemUtils;
import com.mitador.web.WebFragment;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.BaseApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FuncGetTraceCommonParams extends FuncBase {

    FuncGetTraceCommonParams(H5ActionController mActionController, WebFragment webFragment) {
        super(mActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject data) {
        super.execute(data);
        // A HashMap keeps no insertion order, so the JSON keys come out in no fixed order, and
        // most numeric values are concatenated into strings before being stored.
        Map<String, Object> map = new HashMap<>();
        map.put("model", SystemUtils.getModel());
        map.put("build_code", SystemUtils.getVersionCode(BaseApp.getAppContext()) + "");
        map.put("system_versionn", Build.VERSION.RELEASE);
        map.put("os", "Android");
        map.put("carrier", com.zaltatro.mobile.utils.SystemUtils.getOperatorName(BaseApp.getAppContext()));
        map.put("net_type", SystemUtils.getNetworkType(BaseApp.getAppContext()));
        map.put("package_name", BaseApp.getAppContext().getPackageName());
        map.put("sdk_version", Build.VERSION.SDK_INT + "");
        map.put("platform", "2");
        map.put("scale", ScreenUtils.getScale(BaseApp.getAppContext()));
        // upload_time is the current epoch time in milliseconds, taken when this handler runs.
        map.put("upload_time", System.currentTimeMillis() + "");
        // Latitude and longitude come from two separate reads of LocationManager2's last known
        // location.
        map.put("lat", LocationManager2.getLastKnowLocation().getLatitude() + "");
        map.put("lng", LocationManager2.getLastKnowLocation().getLongitude() + "");
        map.put("imei", SystemUtils.getImei(BaseApp.getAppContext()));
        return callBackJsData(new JSONObject(map));
    }

    @Override
    public boolean isAutoCallJs() {
        return true;
    }
}
