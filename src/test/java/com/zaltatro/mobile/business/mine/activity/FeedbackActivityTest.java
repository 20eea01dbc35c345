package com.zaltatro.mobile.business.mine.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackIsSentAndThePageClosesOnlyWhenTheServerTakesIt() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000002"));
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.mTxtCommit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.mEtContent.setText("导航声音太小");
        activity.mTxtCommit.performClick();
        until(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
