// Stand-in for the UnionPay SDK's payment screen (com.unionpay.uppay.PayActivity). Billing: it takes
// no payment and answers pay_result "fail" at once.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    public static final String EXTRA_TN = "tn";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_SE_TYPE = "seType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ignores tn and mode, which the SDK uses to pay an order.
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        finish();
    }
}
