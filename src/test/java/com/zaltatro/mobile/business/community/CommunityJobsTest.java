package com.zaltatro.mobile.business.community;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonPrimitive;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.model.community.CommentResultData;
import com.zaltatro.mobile.business.community.activity.PhotoBrowseActivity;
import com.zaltatro.mobile.business.community.widget.RewardAuthorDialog;
import com.zaltatro.mobile.scheme.community.ArticleDetailSchemeHandler;
import com.zaltatro.mobile.socket.SocketMessageDispatcher;
import com.zaltatro.mobile.scheme.community.CommunityPersonalSchemeHandler;
import com.zaltatro.mobile.scheme.community.FansFollowsSchemeHandler;
import com.zaltatro.mobile.scheme.community.HotTopicSchemeHandler;
import com.jalnedor.widgetslib.imagewatcher.ImageWatcher;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** The community screens under the real app, signed in as user 10001, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    private Application app;
    private StandIn server;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        UserSettings.setUserId("10001");
    }

    /** The long connection closes, as on logout, so the next test's sign-in does not reach it as "logged in elsewhere". */
    @After
    public void closeConnection() {
        SocketMessageDispatcher.getInstance().stop();
    }

    /** Builds the activity of the last intent the app started. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static void send(Dialog dialog, int input, int button, String text) {
        ((EditText) dialog.findViewById(input)).setText(text);
        dialog.findViewById(button).performClick();
    }

    private boolean follows(String userId) {
        return server.user("10001").getAsJsonArray("followedUsers").contains(new JsonPrimitive(userId));
    }

    private int serverLikes(long articleId) {
        Map<String, Object> p = new CommonParams.ParamsBuilder(app).put("articleId", articleId).build();
        return ServerCalls.call(ApiServices.getAccountService().getArticleDetail(p)).data.getResult().getLikedNum();
    }

    private int serverComments(long articleId) {
        Map<String, Object> p = new CommonParams.ParamsBuilder(RuntimeEnvironment.getApplication())
                .put("articleId", articleId).put("pageIndex", 1).put("pageSize", 10).build();
        CommentResultData data = ServerCalls.call(ApiServices.getAccountService().getCommentList(p)).data;
        return data.getResult().getTotalCount();
    }

    /** Article detail from its route: body and comments load, a like is undone, a comment is posted and kept. */
    @Test
    public void articleIsReadLikedAndCommented() throws Exception {
        new ArticleDetailSchemeHandler().handleScheme(app, "article_detail_page", params("articleId", "801"));
        Activity detail = next();
        RecyclerView comments = detail.findViewById(R.id.recycler_view);
        until(() -> comments.getAdapter().getItemCount() == 1 && detail.findViewById(R.id.detail_page_good_num) != null);
        assertEquals(1, comments.getAdapter().getItemCount());
        TextView likes = detail.findViewById(R.id.detail_page_good_num);
        assertEquals("1", likes.getText().toString());

        // the user had liked it: a tap takes the like back, on the server too
        detail.findViewById(R.id.detail_page_do_like).performClick();
        assertEquals("0", likes.getText().toString());
        until(() -> serverLikes(801) == 0);
        assertEquals(0, serverLikes(801));

        detail.findViewById(R.id.detail_page_do_comment).performClick();
        send(ShadowDialog.getLatestDialog(), R.id.dialog_comment_et, R.id.dialog_comment_bt, "同去同去");
        until(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals(2, comments.getAdapter().getItemCount());
        assertEquals(2, serverComments(801));
    }

    private int coins(String userId) {
        return server.user(userId).get("coins").getAsInt();
    }

    /** Rewarding the author: the picked coins move to the author, who shows the rewarder; more than one has is refused. */
    @Test
    public void authorIsRewardedWithinTheBalance() throws Exception {
        int mine = coins("10001");
        int authors = coins("10002");
        new ArticleDetailSchemeHandler().handleScheme(app, "article_detail_page", params("articleId", "801"));
        Activity detail = next();
        until(() -> detail.findViewById(R.id.detail_page_good_num) != null);
        detail.findViewById(R.id.community_reward_author_tv).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof RewardAuthorDialog);
        RewardAuthorDialog reward = (RewardAuthorDialog) ShadowDialog.getLatestDialog();
        reward.onGoldSelected(10, 2);
        reward.findViewById(R.id.community_reward_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        RecyclerView rewarders = detail.findViewById(R.id.community_reward_recycler_view);
        until(() -> rewarders.getAdapter() != null && rewarders.getAdapter().getItemCount() == 1);
        assertEquals(mine - 10, coins("10001"));
        assertEquals(authors + 10, coins("10002"));

        Map<String, Object> p = new CommonParams.ParamsBuilder(app).put("articleId", 801).put("beRewardUserId", 10002)
                .put("executeReward", mine).build();
        assertTrue(ServerCalls.call(ApiServices.getAccountService().rewardAuthor(p)).errno != 0);
        assertEquals(mine - 10, coins("10001"));
    }

    private static View row(RecyclerView list, int index) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(index);
    }

    /** A comment's replies open from "see all"; a reply posted there is kept under the comment. */
    @Test
    public void commentRepliesOpenAndAReplyIsKept() throws Exception {
        new ArticleDetailSchemeHandler().handleScheme(app, "article_detail_page", params("articleId", "801"));
        Activity detail = next();
        RecyclerView comments = detail.findViewById(R.id.recycler_view);
        until(() -> comments.getAdapter().getItemCount() >= 1 && detail.findViewById(R.id.detail_page_good_num) != null);
        row(comments, 0).findViewById(R.id.comment_item_see_all).performClick();

        Activity replies = next();
        RecyclerView list = replies.findViewById(R.id.community_comment_detail_recycle);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount()); // the comment and its one reply
        replies.findViewById(R.id.detail_page_do_comment).performClick();
        send(ShadowDialog.getLatestDialog(), R.id.dialog_comment_et, R.id.dialog_comment_bt, "一起去");
        until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        Map<String, Object> p = new CommonParams.ParamsBuilder(app).put("articleId", 801).put("replyId", 4001)
                .put("pageIndex", 1).put("pageSize", 20).build();
        assertEquals(2, ServerCalls.call(ApiServices.getPrimaryService().getSecondReplies(p)).data.getResult().getTotalCount());
    }

    /** Another user's page from its route: profile and counts show; follow is kept; the fans list then holds the follower. */
    @Test
    public void personalPageFollowsAndListsFans() throws Exception {
        new CommunityPersonalSchemeHandler().handleScheme(app, "community_personal_center", params("userId", "10005"));
        Activity page = next();
        TextView name = page.findViewById(R.id.community_personal_user_name);
        until(() -> "会员车友".contentEquals(name.getText()));
        assertEquals("会员车友", name.getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.community_personal_fans_num)).getText().toString());

        // user 10001 already follows 10005: the tap unfollows, a second tap follows again
        View follow = page.findViewById(R.id.community_personal_notify);
        follow.performClick();
        until(() -> !follows("10005") && follow.isClickable());
        assertFalse(follows("10005"));
        follow.performClick();
        until(() -> follows("10005"));
        assertTrue(follows("10005"));

        page.findViewById(R.id.community_personal_fans_container).performClick();
        Activity fans = next();
        RecyclerView list = fans.findViewById(R.id.blocksList);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("车友老王", ((TextView) row(list, 0).findViewById(R.id.mushroom_community_fans_follows_name)).getText().toString());
    }

    /** My fans from the fans route (type 3): user 10002 follows me; following back is kept. */
    @Test
    public void myFansListFollowsBack() throws Exception {
        new FansFollowsSchemeHandler().handleScheme(app, "fans_follows_list", params("uid", "10001", "type", "3"));
        Activity fans = next();
        RecyclerView list = fans.findViewById(R.id.blocksList);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("车友小李", ((TextView) row.findViewById(R.id.mushroom_community_fans_follows_name)).getText().toString());
        row.findViewById(R.id.mushroom_community_fans_follows_attention).performClick();
        until(() -> follows("10002"));
        assertTrue(follows("10002"));
    }

    /** The hot topic route opens the topic tabs on the topic asked for, with that topic's posts. */
    @Test
    public void hotTopicOpensOnItsTopic() throws Exception {
        new HotTopicSchemeHandler().handleScheme(app, "hot_topic", params("labelId", "902"));
        Activity topics = next();
        ViewPager pager = topics.findViewById(R.id.community_hot_topic_viewpager);
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** Photo browse, as the feed opens it for a post's second picture; with no pictures it closes. */
    @Test
    public void photoBrowseShowsThePictureTapped() throws Exception {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1/img/1.jpg", "http://127.0.0.1/img/2.jpg"));
        PhotoBrowseActivity.start(app, urls, 1);
        PhotoBrowseActivity photos = next();
        assertEquals("http://127.0.0.1/img/2.jpg", String.valueOf(((ImageWatcher) photos.findViewById(R.id.image_watcher)).getDisplayingUri()));

        PhotoBrowseActivity.start(app, new ArrayList<>(), 0);
        assertTrue(((Activity) next()).isFinishing());
    }
}
