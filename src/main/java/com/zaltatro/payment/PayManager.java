/*
 * Parses the page's payment JSON in two stages and dispatches it to one channel. payParam is
 * itself a JSON string, so it is parsed into PayData.PayParam after the outer PayData. UnionPay
 * and secure-element Pay both go through UnionPayAssist with tn and mode; WeChat Pay goes to
 * PayChannelChecker.
 */
package com.zaltatro.payment;

import android.app.Activity;
import android.util.Log;

import com.zaltatro.payment.channel.PayChannelChecker;
import com.zaltatro.payment.model.PayData;
import com.zaltatro.payment.union.UnionPayAssist;
import com.zaltatro.utils.common.GsonUtils;

/**
 * Starts a payment from the page's pay data ({currentPayChannel, transactionId, payParam}) on the
 * channel it names. The UnionPay result comes back to the activity's onActivityResult.
 */
public class PayManager {

    private static final String TAG = "PayManager";

    public static void pay(Activity activity, String json) {
        PayData payData = GsonUtils.fromJson(json, PayData.class);
        // A null activity or a null PayData ends the call without a log.
        if (activity == null || payData == null) {
            return;
        }
        // A null PayParam is logged and stops the payment.
        PayData.PayParam param = GsonUtils.fromJson(payData.payParam, PayData.PayParam.class);
        if (param == null) {
            Log.e(TAG, "payParam is empty");
            return;
        }
        // The constant is the receiver of equals, so a null currentPayChannel matches nothing and
        // falls through to the final log.
        if (PayData.CHANNEL_UNION_PAY.equals(payData.currentPayChannel)) {
            UnionPayAssist.getInstance().startPay(activity, param.tn, param.mode);
        } else if (PayData.CHANNEL_ANDROID_PAY.equals(payData.currentPayChannel)) {
            UnionPayAssist.getInstance().startSePay(activity, param.tn, param.mode, param.androidPayType);
        } else if (PayData.CHANNEL_WX_PAY.equals(payData.currentPayChannel)) {
            PayChannelChecker.getInstance().pay(activity, param);
        } else {
            Log.e(TAG, "unsupported pay channel " + payData.currentPayChannel);
        }
    }
}
