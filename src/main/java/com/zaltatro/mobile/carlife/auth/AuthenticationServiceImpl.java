/*
 * Registers an Authentication service at router path /carlife/authentication. init only writes a
 * debug log. authenticate reads the stored iccid and sn from UserSettings and passes them to
 * DeviceBinder.queryDevice.
 */
package com.zaltatro.mobile.carlife.auth;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.carlife.binding.DeviceBinder;
import com.zaltatro.mobile.commonservice.Authentication;
import com.zaltatro.mobile.storage.prefs.UserSettings;

/**
 * 鉴权服务
 */
@Route(path = "/carlife/authentication")
public class AuthenticationServiceImpl implements Authentication {
    public static final String TAG = "AuthenticationService";

    @Override
    public void init(Context context) {
        SimpleLog.debug(TAG, "BaiduLocationService - init");
    }

    @Override
    public void authenticate(String callbackAction, String callbackData) {
        SimpleLog.debug(TAG, "BaiduLocationService - startLocate" + callbackAction + "--" + callbackData);
        // The callback action and data are only logged; the device query uses just the stored
        // iccid and sn.
        String iccid = UserSettings.getIccid();
        String sn = UserSettings.getSn();
        DeviceBinder.INSTANCE.queryDevice(iccid, sn);
    }
}
