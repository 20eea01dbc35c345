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
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonPrimitive;
import com.jalnedor.widgetslib.imagewatcher.ImageWatcher;
import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.business.community.activity.ArticleDetailActivity;
import com.zaltatro.mobile.business.community.activity.PublishActivity;
import com.zaltatro.mobile.business.community.adapter.SelectedImageAdapter;
import com.zaltatro.mobile.business.community.fragment.CommunityRecommendFragment;
import com.zaltatro.mobile.business.community.fragment.PublishFragment;
import com.zaltatro.mobile.business.community.model.SelectedImage;
import com.zaltatro.mobile.business.community.upload.FileBytesReader;
import com.zaltatro.mobile.business.community.upload.MultipartUploadClient;
import com.zaltatro.mobile.business.community.upload.ProgressUploadTask;
import com.zaltatro.mobile.business.community.widget.RewardAuthorDialog;
import com.zaltatro.mobile.model.community.ArticleData;
import com.zaltatro.mobile.model.community.CommentResultData;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.socket.SocketMessageDispatcher;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.server.StandIn;

/**
 * The community jobs from the app's start: a new process of the app with the privacy policy
 * agreed, user 10001 signed in and the main screen up on its community tab; each screen is
 * reached by a tap on the feed, the personal tab or a screen they open, or by the app's link
 * route, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NewProcess process = new NewProcess();
    private StandIn server;
    private MainActivity main;

    @Before
    public void startSignedIn() throws Exception {
        server = ServerCalls.start();
        process.start(app);
        UserSettings.acceptPrivacyPolicy();
        app.onCreate();
        UserSettings.setUserToken(server.signIn("13800000001"));
        UserSettings.setUserId("10001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The long connection closes, as on logout, so the next test's sign-in does not reach it as "logged in elsewhere". */
    @After
    public void endProcess() throws Exception {
        SocketMessageDispatcher.getInstance().stop();
        process.end();
    }

    /** Builds the activity of the last intent the app started (the system's part). */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    /** The card of the community tab's feed that shows this text. */
    private View card(String text) {
        RecyclerView[] feed = new RecyclerView[1];
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityRecommendFragment) {
                ViewGroup refresh = (ViewGroup) f.getView();
                for (int i = 0; i < refresh.getChildCount(); i++) {
                    if (refresh.getChildAt(i) instanceof RecyclerView) {
                        feed[0] = (RecyclerView) refresh.getChildAt(i);
                    }
                }
            }
        }
        until(() -> feed[0].getAdapter().getItemCount() >= 3);
        return row(feed[0], text);
    }

    /** The row of a list that shows this text. */
    private static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A finger's tap on the middle of this view of a card, given to the list as the screen gives it. */
    private static void touch(View card, int id) {
        View target = card.findViewById(id);
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        for (View v = target; !(v instanceof RecyclerView); v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        RecyclerView list = (RecyclerView) card.getParent();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps this view of the card that shows the text, and the screen it opens; a tap that the settling feed takes opens nothing, and the user taps again. */
    private Activity openFromCard(String text, int id) throws Exception {
        touch(card(text), id);
        shadowOf(Looper.getMainLooper()).idle();
        if (shadowOf(app).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(550));
            touch(card(text), id);
        }
        return next();
    }

    /** Article 801 (by 10002, liked by 10001, one comment with one reply), opened by a tap on its card. */
    private Activity article() throws Exception {
        Activity detail = openFromCard("周末去郊外自驾", R.id.item_community_dynamic_item_time);
        until(() -> detail.findViewById(R.id.detail_page_good_num) != null);
        return detail;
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
        return ServerCalls.call(ApiServices.getAccountService().getArticleDetails(p)).data.getResult().getLikedNum();
    }

    private int serverComments(long articleId) {
        Map<String, Object> p = new CommonParams.ParamsBuilder(app)
                .put("articleId", articleId).put("pageIndex", 1).put("pageSize", 10).build();
        CommentResultData data = ServerCalls.call(ApiServices.getAccountService().listReply(p)).data;
        return data.getResult().getTotalCount();
    }

    /** A feed card opens the article: a like is undone, a comment is posted, and a reply under a comment is kept. */
    @Test
    public void articleIsReadLikedCommentedAndRepliedTo() throws Exception {
        Activity detail = article();
        RecyclerView comments = detail.findViewById(R.id.recycler_view);
        until(() -> comments.getAdapter().getItemCount() == 1);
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
        assertEquals(2, serverComments(801));

        // the first comment's replies open from "see all"; a reply posted there is kept
        row(comments, "风景真不错").findViewById(R.id.comment_item_see_all).performClick();
        Activity replies = next();
        RecyclerView list = replies.findViewById(R.id.community_comment_detail_recycle);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        replies.findViewById(R.id.detail_page_do_comment).performClick();
        send(ShadowDialog.getLatestDialog(), R.id.dialog_comment_et, R.id.dialog_comment_bt, "一起去");
        until(() -> list.getAdapter().getItemCount() == 3);
        Map<String, Object> p = new CommonParams.ParamsBuilder(app).put("articleId", 801).put("replyId", 4001)
                .put("pageIndex", 1).put("pageSize", 20).build();
        assertEquals(2, ServerCalls.call(ApiServices.getAccountService().listSecondReply(p)).data.getResult().getTotalCount());
    }

    /** A finger's tap on a card's text, off its topic links, opens the article, on a question card too. */
    @Test
    public void tapOnACardsTextOpensTheArticle() throws Exception {
        Activity moment = openFromCard("周末去郊外自驾", R.id.community_dynamic_desc_info);
        assertEquals(ArticleDetailActivity.class, moment.getClass());
        assertEquals("801", moment.getIntent().getStringExtra("article_id"));
        assertEquals(ArticleDetailActivity.class, openFromCard("保养多久做一次", R.id.community_qa_quest_info).getClass());
    }

    private int coins(String userId) {
        return server.user(userId).get("coins").getAsInt();
    }

    /** Rewarding the author: the picked coins move to the author, who shows the rewarder; more than one has is refused. */
    @Test
    public void authorIsRewardedWithinTheBalance() throws Exception {
        int mine = coins("10001");
        int authors = coins("10002");
        Activity detail = article();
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
        assertTrue(ServerCalls.call(ApiServices.getAccountService().giveReward(p)).errno != 0);
        assertEquals(mine - 10, coins("10001"));
    }

    /** A tap on a card's author opens their page: profile and counts show; follow is kept; the fans list then holds the follower. */
    @Test
    public void authorsPageFollowsAndListsFans() throws Exception {
        Activity page = openFromCard("今天提了新车", R.id.item_community_dynamic_person_name);
        TextView name = page.findViewById(R.id.community_personal_user_name);
        until(() -> "会员车友".contentEquals(name.getText()));
        assertEquals("1", ((TextView) page.findViewById(R.id.community_personal_fans_num)).getText().toString());

        // user 10001 already follows 10005: the tap unfollows, a second tap follows again
        View follow = page.findViewById(R.id.community_personal_notify);
        follow.performClick();
        until(() -> !follows("10005") && follow.isClickable());
        assertFalse(follows("10005"));
        follow.performClick();
        until(() -> follows("10005"));

        page.findViewById(R.id.community_personal_fans_container).performClick();
        RecyclerView list = next().findViewById(R.id.blocksList);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("车友老王", ((TextView) laidOut(list).getChildAt(0).findViewById(R.id.mushroom_community_fans_follows_name)).getText().toString());
    }

    /** The personal tab's community card opens my page; my fans list (10002 follows me) follows back. */
    @Test
    public void myFansListFollowsBack() throws Exception {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.bnv_bar))
                .setSelectedItemId(R.id.nav_item_personal);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600); // the tab ignores a tap within 500 ms of the last one
        main.findViewById(R.id.cl_community_info).performClick();
        Activity page = next();
        page.findViewById(R.id.community_personal_fans_container).performClick();
        RecyclerView list = next().findViewById(R.id.blocksList);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = laidOut(list).getChildAt(0);
        assertEquals("车友小李", ((TextView) row.findViewById(R.id.mushroom_community_fans_follows_name)).getText().toString());
        row.findViewById(R.id.mushroom_community_fans_follows_attention).performClick();
        until(() -> follows("10002"));
        assertTrue(follows("10002"));
    }

    /** The hot-topic link opens the topic tabs on its topic; their topic list shows my follows and keeps a new one. */
    @Test
    public void topicIsFollowedFromTheHotTopics() throws Exception {
        SchemeLauncher.launch(app, "zhidaoauto://phoenix/hot_topic?labelId=902");
        Activity topics = next();
        ViewPager pager = topics.findViewById(R.id.community_hot_topic_viewpager);
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(1, pager.getCurrentItem());
        topics.findViewById(R.id.hot_topic_tab_right_btn).performClick();
        RecyclerView list = next().findViewById(R.id.topicsList);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        laidOut(list).getChildAt(1).findViewById(R.id.care).performClick();
        until(() -> server.user("10001").getAsJsonArray("followedLabels").size() == 2);
        assertTrue(server.user("10001").getAsJsonArray("followedLabels").toString().contains("902"));
    }

    /**
     * "Publish" on the hot-topic page opens the moment editor with the topic; a photo from the
     * gallery and a text are posted and kept by the server (the post is deleted after).
     */
    @Test
    public void momentWithAPhotoIsPublishedFromItsTopic() throws Exception {
        SchemeLauncher.launch(app, "zhidaoauto://phoenix/hot_topic?labelId=902");
        Activity topics = next();
        ViewPager pager = topics.findViewById(R.id.community_hot_topic_viewpager);
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        topics.findViewById(R.id.hot_topic_public_dynamic).performClick();
        PublishActivity publish = next();
        ((EditText) publish.findViewById(R.id.editContent)).append("提车第一天");

        RecyclerView photos = laidOut(publish.findViewById(R.id.photoSelector));
        for (int i = 0; i < photos.getChildCount(); i++) {
            if (photos.getChildViewHolder(photos.getChildAt(i)).getItemViewType() == SelectedImageAdapter.TYPE_SELECTOR) {
                photos.getChildAt(i).performClick();
            }
        }
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.imageOptions);
        options.performItemClick(null, 1, 1); // the gallery
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(publish.getCacheDir(), "car.jpg");
        try (FileOutputStream os = new FileOutputStream(photo)) {
            os.write(new byte[]{1, 2, 3});
        }
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        publish.titleBar.getRightText().performClick();
        until(publish::isFinishing);

        Map<String, Object> p = new CommonParams.ParamsBuilder(app).put("main_user_id", 10001)
                .put("personalCenterType", 0).put("pageIndex", 1).put("pageSize", 10).build();
        List<ArticleData> mine = ServerCalls.call(ApiServices.getAccountService().getPersonalCenterPublish(p)).data.getResult().getArticleList();
        ArticleData posted = mine.get(0);
        assertTrue(posted.getContent().contains("提车第一天"));
        assertEquals(1, posted.getArticleImage().size());
        ServerCalls.call(ApiServices.getAccountService().deleteArticle(new CommonParams.ParamsBuilder(app)
                .put("articleId", posted.getArticleId()).build()));
    }

    /** The delete area under the editor's photos slides away after a drag, also after a quick drag. */
    @Test
    public void deleteAreaHidesAfterTheDragThatFollowsAQuickOne() throws Exception {
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        ((PublishFragment) publish.getSupportFragmentManager().findFragmentById(R.id.fl_publish_container))
                .onImagesAdded(new ArrayList<>(Collections.singletonList(SelectedImage.wrap("car.jpg"))));
        RecyclerView photos = laidOut(publish.findViewById(R.id.photoSelector));
        ItemTouchHelper drag = (ItemTouchHelper) photos.getItemDecorationAt(photos.getItemDecorationCount() - 1);
        View anchor = publish.findViewById(R.id.delAnchor);
        for (int i = 0; i < 2; i++) { // the first drag ends while the area still slides in
            drag.startDrag(photos.findViewHolderForAdapterPosition(SelectedImageAdapter.TYPE_EXTRA_PLACEHOLDER));
            if (i == 1) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
            long t = SystemClock.uptimeMillis();
            photos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertTrue(anchor.getMeasuredHeight() > 0);
        assertEquals(anchor.getMeasuredHeight(), anchor.getTranslationY(), 0f);
    }

    /** The icon strip above the feed opens each icon's page: 热门话题 opens the hot topics. */
    @Test
    public void iconStripOpensTheHotTopics() throws Exception {
        View[] strip = {null};
        until(() -> {
            try {
                strip[0] = card("热门话题"); // the strip heads the feed once its icons have come
            } catch (AssertionError notYet) {
                return false;
            }
            return true;
        });
        ((View) find(strip[0], "热门话题").getParent()).performClick();
        Activity topics = next();
        assertEquals("HotTopicActivity", topics.getClass().getSimpleName());
    }

    /** The picture of a feed card opens the photo browser on it. */
    @Test
    public void photoBrowseShowsThePictureTapped() throws Exception {
        card("周末去郊外自驾").findViewById(R.id.item_community_dynamic_one_image).performClick();
        Activity photos = next();
        assertEquals(UrlConfig.getBaseUrl() + "img/801-1.png", String.valueOf(((ImageWatcher) photos.findViewById(R.id.image_watcher)).getDisplayingUri()));
    }

    /** A moment with four pictures in a topic: one tap on its fourth picture opens the photo browser on that picture. */
    @Test
    public void fourthPictureOfAMomentOpensAtTheFirstTap() throws Exception {
        Map<String, File> photos = new TreeMap<>();
        for (int i = 0; i < 4; i++) {
            File photo = new File(app.getCacheDir(), "car" + i + ".jpg");
            try (FileOutputStream os = new FileOutputStream(photo)) {
                os.write(new byte[]{1, 2, 3});
            }
            photos.put(String.valueOf(i), photo);
        }
        Map<String, Object> p = new CommonParams.ParamsBuilder(app).put("content", "四个角度看新车")
                .put("articleType", 3).put("postedArticleElement", "{\"labelIds\":\"[902]\"}").build();
        String[] reply = {null};
        new MultipartUploadClient(app).upload(UrlConfig.getBaseUrl() + "oper-bbs/app/article/v2/auth/postedArticleApp",
                photos, new FileBytesReader(), p, new ProgressUploadTask() {
                    @Override public void onProgress(int file, int percent) { }
                    @Override public void onSuccess(String response) { reply[0] = response; }
                    @Override public void onFailure(Throwable e) { reply[0] = "failed"; }
                });
        until(() -> reply[0] != null);
        long id = com.google.gson.JsonParser.parseString(reply[0]).getAsJsonObject().getAsJsonObject("result").get("articleId").getAsLong();

        SchemeLauncher.launch(app, "zhidaoauto://phoenix/hot_topic?labelId=902");
        Activity topics = next();
        ViewPager pager = topics.findViewById(R.id.community_hot_topic_viewpager);
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        RecyclerView[] list = {null};
        until(() -> {
            for (Fragment f : ((androidx.fragment.app.FragmentActivity) topics).getSupportFragmentManager().getFragments()) {
                ViewGroup refresh = f instanceof CommunityRecommendFragment ? (ViewGroup) f.getView() : null;
                for (int i = 0; refresh != null && i < refresh.getChildCount(); i++) {
                    if (refresh.getChildAt(i) instanceof RecyclerView && find(laidOut((RecyclerView) refresh.getChildAt(i)), "四个角度看新车") != null) {
                        list[0] = (RecyclerView) refresh.getChildAt(i);
                    }
                }
            }
            return list[0] != null;
        });
        row(list[0], "四个角度看新车").findViewById(R.id.image4).performClick();
        Activity browser = next();
        assertEquals(UrlConfig.getBaseUrl() + "img/" + id + "-3.jpg", String.valueOf(((ImageWatcher) browser.findViewById(R.id.image_watcher)).getDisplayingUri()));
        ServerCalls.call(ApiServices.getAccountService().deleteArticle(new CommonParams.ParamsBuilder(app)
                .put("articleId", id).build()));
    }
}
