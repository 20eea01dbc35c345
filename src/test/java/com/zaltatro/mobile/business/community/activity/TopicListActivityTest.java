package com.zaltatro.mobile.business.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.BusinessServer;
import com.zaltatro.mobile.business.community.widget.AttentionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicListActivityTest {

    @Test
    public void topicsAreListedAndAFollowIsKeptByTheServer() throws Exception {
        BusinessServer.signIn("13800000007");
        TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        assertTrue(BusinessServer.until(() -> activity.topicsList.getAdapter() != null
                && activity.topicsList.getChildCount() == 3));
        assertEquals("自驾游", ((TextView) activity.topicsList.getChildAt(0).findViewById(R.id.name)).getText().toString());
        AttentionButton care = activity.topicsList.getChildAt(0).findViewById(R.id.care);
        assertEquals("关注", care.care.getText().toString());
        care.performClick();
        assertTrue(BusinessServer.until(() -> "已关注".equals(care.care.getText().toString())));

        TopicListActivity again = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        assertTrue(BusinessServer.until(() -> again.topicsList.getChildCount() == 3));
        AttentionButton reloaded = again.topicsList.getChildAt(0).findViewById(R.id.care);
        assertEquals("已关注", reloaded.care.getText().toString());
    }
}
