/*
 * Sends WeChat Pay requests through the WeChat open SDK. It gets an IWXAPI from WXApiManager and
 * sends it a PayReq filled from the payment's PayParam. One shared instance is created lazily.
 */
package com.zaltatro.payment.channel;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zaltatro.payment.model.PayData;
import com.zaltatro.wxbase.WXApiManager;
import com.zaltatro.wxbase.WXConfig;

/**
 * WeChat Pay channel: checks that WeChat is installed and hands it the pay request.
 */
public class PayChannelChecker {

    /**
     * The JVM initialises the holder class only on the first getInstance, which gives lazy,
     * thread-safe creation without locking.
     */
    private static final class InstanceHolder {
        private static final PayChannelChecker INSTANCE = new PayChannelChecker();
    }

    public static PayChannelChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isWechatInstalled(Context context) {
        // Uses the app id from WXConfig, while pay uses the appid inside the payment parameters.
        return WXApiManager.getInstance().createApi(context, WXConfig.getInstance().getAppId()).isWXAppInstalled();
    }

    /**
     * Sends the WeChat Pay request; false when the parameters are missing or WeChat refuses it.
     */
    public boolean pay(Context context, PayData.PayParam param) {
        if (param == null) {
            return false;
        }
        // The request's own appid both creates the API and goes into the request.
        IWXAPI api = WXApiManager.getInstance().createApi(context, param.appid);
        PayReq req = new PayReq();
        req.appId = param.appid;
        req.partnerId = param.parternId;
        req.prepayId = param.prepayId;
        req.nonceStr = param.nonceStr;
        req.timeStamp = param.timestamp;
        req.packageValue = param.pack;
        req.sign = param.sign;
        // The result only says whether the request was handed over; the outcome of the payment is
        // not known at this point.
        return api.sendReq(req);
    }
}
