// Stand-in for the UnionPay SDK (com.unionpay.UPPayAssistEx). Billing: no payment is ever made
// here. startPay/startSEPay open the stand-in payment screen (uppay.PayActivity), which returns
// pay_result "fail" to onActivityResult (request code 10). No secure-element pay exists on this
// device, and the UnionPay app is looked for by its package.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.unionpay.uppay.PayActivity;

public final class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private static final int REQUEST_CODE = 10;
    private static final String UNIONPAY_APP = "com.unionpay";

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return start(context, orderInfo, mode, null);
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo,
                                 String mode, String seType) {
        return start(context, orderInfo, mode, seType);
    }

    private static int start(Context context, String tn, String mode, String seType) {
        // An empty tn gives PLUGIN_NOT_FOUND here, though in UnionPay that code means the payment
        // plugin is not installed.
        if (TextUtils.isEmpty(tn)) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent(context, PayActivity.class)
                .putExtra(PayActivity.EXTRA_TN, tn)
                .putExtra(PayActivity.EXTRA_MODE, mode)
                .putExtra(PayActivity.EXTRA_SE_TYPE, seType);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return PLUGIN_VALID;
    }

    public static int getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        callback.onError("", "", "01", "no secure-element pay on this device");
        return PLUGIN_VALID;
    }

    public static boolean checkInstalled(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(UNIONPAY_APP) != null;
    }
}
