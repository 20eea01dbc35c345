/*
 * Wraps the static UPPayAssistEx calls of the UnionPay SDK behind a lazily created shared
 * instance. It offers payment by transaction number (tn) and mode, secure-element payment for a
 * session name, a query for secure-element pay info, and an installation check. Each payment call
 * passes null for the two middle SDK arguments and returns the SDK's int result unchanged.
 */
package com.zaltatro.payment.union;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

public class UnionPayAssist {

    public static UnionPayAssist getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int startPay(final Activity activity, final String tn, final String mode) {
        return UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }

    public int startSePay(Activity activity, String tn, String mode, String sessionName) {
        return UPPayAssistEx.startSEPay(activity, null, null, tn, mode, sessionName);
    }

    /**
     * Adapts the caller's SePayInfoCallback to the SDK's callback type. A null callback is
     * allowed: the query still runs, but both results are dropped.
     */
    public int getSePayInfo(Context context, final SePayInfoCallback callback) {
        return UPPayAssistEx.getSEPayInfo(context, new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String seType, String seName, int useState, Bundle bundle) {
                if (callback != null) {
                    callback.onResult(seType, seName, useState, bundle);
                }
            }

            @Override
            public void onError(String errCode, String errDesc, String detail, String bundle) {
                if (callback != null) {
                    callback.onError(errCode, errDesc, detail, bundle);
                }
            }
        });
    }

    /**
     * Makes the same SDK call as startSePay, but accepts any Context, such as the application
     * context, instead of an Activity.
     */
    public int startSePayWithParams(Context appCtx, String tn, String mode, String sessionName) {
        return UPPayAssistEx.startSEPay(appCtx, null, null, tn, mode, sessionName);
    }

    public boolean isPayAssistInstalled(final Activity activity) {
        return UPPayAssistEx.checkInstalled(activity);
    }

    /**
     * Holder idiom. The JVM builds INSTANCE when getInstance first touches this class, and
     * class-initialization locking makes that creation happen once across threads.
     */
    private static final class InstanceHolder {
        private static final UnionPayAssist INSTANCE = new UnionPayAssist();
    }
}
