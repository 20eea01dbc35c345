package com.zaltatro.mobile.qrcode;

import android.content.Context;

public interface QrResultFilter {

    /**
     * 处理二维码数据
     *
     * @param context 当前Activity
     * @param data    扫码数据
     */
    void handleResult(Context context, String data);

    /**
     * 判断是否可以处理二维码扫码数据
     *
     * @param data 扫码数据
     * @return ture:可以处理，false:不可以处理
     */
    boolean canHandle(String data);
}
