/*
 * Only logs the IM login outcome, with the SDK's error code and description on failure; it
 * triggers no retry and tells no other code.
 */
package com.zaltatro.mobile.im.callback;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;

/**
 * IM 登录结果（记录日志）
 */
public class LoginCallback implements TIMCallBack {
    private static final String TAG = "LoginCallback";

    @Override
    public void onError(int code, String desc) {
        Log.e(TAG, "im login failed: " + code + " " + desc);
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "im login success");
    }
}
