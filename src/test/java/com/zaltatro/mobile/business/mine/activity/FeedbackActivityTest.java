package com.zaltatro.mobile.business.mine.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zaltatro.mobile.business.BusinessServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackIsSentAndThePageClosesOnlyWhenTheServerTakesIt() throws Exception {
        BusinessServer.signIn("13800000002");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.mTxtCommit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.mEtContent.setText("导航声音太小");
        activity.mTxtCommit.performClick();
        assertTrue(BusinessServer.until(activity::isFinishing));
    }
}
