package com.zaltatro.mobile.business.community.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** The topic list screen: topics with the user's follows, and a follow tap kept by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicListServerTest {

    @Test
    public void topicsShowTheUsersFollowsAndAFollowIsKept() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.topicsList);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());

        View care = list.getChildAt(1).findViewById(R.id.care);
        care.performClick();
        until(() -> server.user("10001").getAsJsonArray("followedLabels").size() == 2);
        assertTrue(server.user("10001").getAsJsonArray("followedLabels").toString().contains("902"));
    }
}
