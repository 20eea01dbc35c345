/*
 * Only logs the IM logout outcome, so a failed logout is neither retried nor reported further; the
 * SDK's code and description are logged as they are.
 */
package com.zaltatro.mobile.im.callback;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;

/**
 * IM 注销结果（记录日志）
 */
public class LogoutCallback implements TIMCallBack {
    private static final String TAG = "LogoutCallback";

    @Override
    public void onError(int code, String desc) {
        Log.e(TAG, "im logout failed: " + code + " " + desc);
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "im logout success");
    }
}
