package com.zaltatro.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /**
     * The page's pay data for channel 9 opens UnionPay with its trade number and mode for a result;
     * a channel with no SDK in the app starts nothing.
     */
    @Test
    public void unionPayChannelOpensUnionPayForResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PayManager.pay(activity, "{\"currentPayChannel\":\"9\",\"transactionId\":\"t1\","
                + "\"payParam\":\"{\\\"tn\\\":\\\"TN-1\\\",\\\"mode\\\":\\\"01\\\"}\"}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.requestCode);
        assertEquals("TN-1", started.intent.getStringExtra(PayActivity.EXTRA_TN));
        assertEquals("01", started.intent.getStringExtra(PayActivity.EXTRA_MODE));

        PayManager.pay(activity, "{\"currentPayChannel\":\"4\",\"payParam\":\"{}\"}");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
