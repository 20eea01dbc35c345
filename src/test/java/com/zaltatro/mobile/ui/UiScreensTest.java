/*
 * Tests screens that exist only in the ui package, each built in Robolectric from the intent its
 * own static start method queues, with no server involved. MessageDetailsActivity often serves
 * only as a host to launch from or to attach a view to. Results are read from the shadows: the
 * next started activity, the result code and intent, and whether the screen is finishing. The
 * guide test also changes the stored first-enter flag, and the smart-guide test waits in real time
 * for the panel's click window.
 */
package com.zaltatro.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.ui.activity.MessageCenterActivity;
import com.zaltatro.mobile.ui.activity.MessageDetailsActivity;
import com.zaltatro.mobile.ui.activity.MessageHistoryActivity;
import com.zaltatro.mobile.ui.activity.VideoPlayerActivity;
import com.zaltatro.mobile.ui.activity.CarSummaryInfoExtrasActivity;
import com.zaltatro.mobile.ui.activity.RewardActivity;
import com.zaltatro.mobile.ui.activity.GuideActivity;
import com.zaltatro.mobile.ui.view.SmartGuidePanel;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.storage.prefs.AppSettings;
import androidx.viewpager.widget.ViewPager;
import com.zaltatro.mobile.ui.activity.SubmitLicenseSuccessActivity;
import com.zaltatro.mobile.model.CarInformationSummaryData;
import com.zaltatro.mobile.carlife.bind.activity.IdCardVerifyActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The ui package's screens that stand only there, each opened from its own intent under the app (BaseApp). */
@RunWith(RobolectricTestRunner.class)
public class UiScreensTest {

    @Test
    public void messageDetailsClosesFromTheTitleBarBackButton() {
        // setupActivity runs create, start, resume and a visible layout, so the title bar's views
        // exist and are clickable.
        MessageDetailsActivity page = Robolectric.setupActivity(MessageDetailsActivity.class);
        com.mitador.ui.views.TitleBar bar = page.findViewById(R.id.title_bar);
        assertFalse(page.isFinishing());
        bar.getLeftImage().performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void videoPlayerIsStartedWithItsUrlAndShowsTheVideoView() {
        MessageDetailsActivity from = Robolectric.setupActivity(MessageDetailsActivity.class);
        // start() only queues the intent on the host's shadow; the test takes it from there and
        // builds the player with it.
        VideoPlayerActivity.start(from, "file:///sdcard/a.mp4");
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), sent.getComponent().getClassName());
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class, sent).setup().get();
        assertEquals("file:///sdcard/a.mp4", page.getIntent().getStringExtra(VideoPlayerActivity.KEY_URL));
        assertNotNull((VideoView) page.findViewById(R.id.zdc_id_video_player));
    }

    @Test
    public void messageCenterMarksTappedMessagesReadAndOpensDetailsAndHistory() {
        MessageCenterActivity page = Robolectric.setupActivity(MessageCenterActivity.class);
        RecyclerView list = page.findViewById(R.id.rv_message_list);
        // The list is measured and laid out so view holders exist;
        // findViewHolderForAdapterPosition returns null for a list that was never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Laid out again after the click so the read state is rebound into row 0's view before its
        // unread dot is checked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.view_message_unread).getVisibility());
        // Tapping the first message marks it read but opens no screen; the third row's tap does
        // open the details.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(MessageDetailsActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        com.mitador.ui.views.TitleBar bar = page.findViewById(R.id.title_bar);
        // The title bar's right text leads to the message history.
        bar.getRightTextView().performClick();
        assertEquals(MessageHistoryActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardOpensOnTheOldAmountAndReturnsTheTappedPreset() {
        MessageDetailsActivity from = Robolectric.setupActivity(MessageDetailsActivity.class);
        RewardActivity.start(from, 30);
        Intent sent = shadowOf(from).getNextStartedActivity();
        RewardActivity page = Robolectric.buildActivity(RewardActivity.class, sent).setup().get();
        // The amount passed to start() is shown in the coin box as text.
        assertEquals("30", ((EditText) page.findViewById(R.id.zdc_id_coins)).getText().toString());
        GridView grid = page.findViewById(R.id.zdc_id_reward_coins);
        // A click at grid position 4 (id 4) picks the preset the later check reads as 100 coins;
        // OK returns it in EXTRA_COINS under RESULT_CODE.
        grid.performItemClick(null, 4, 4);
        page.findViewById(R.id.zdc_id_ok).performClick();
        assertEquals(RewardActivity.RESULT_CODE, shadowOf(page).getResultCode());
        assertEquals(100, shadowOf(page).getResultIntent().getIntExtra(RewardActivity.EXTRA_COINS, 0));
    }

    @Test
    public void submittedLicenceGoesOnToTheIdCardScreen() {
        SubmitLicenseSuccessActivity page = Robolectric.setupActivity(SubmitLicenseSuccessActivity.class);
        page.findViewById(R.id.btn_next).performClick();
        assertEquals(IdCardVerifyActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void carSummaryShowsEveryComponentExpanded() {
        // Gson's lenient default parsing accepts the unquoted names and single quotes; the second
        // component has an empty data list, so it becomes a group with no rows.
        ArrayList<CarInformationSummaryData.CarComponentInfo> parts = new Gson().fromJson(
                "[{name:'发动机',data:[{name:'水温',value:'90',valueColor:'#FF0000'}]},{name:'电瓶',data:[]}]",
                new TypeToken<ArrayList<CarInformationSummaryData.CarComponentInfo>>() {}.getType());
        MessageDetailsActivity from = Robolectric.setupActivity(MessageDetailsActivity.class);
        CarSummaryInfoExtrasActivity.start(from, parts);
        CarSummaryInfoExtrasActivity page = Robolectric.buildActivity(CarSummaryInfoExtrasActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ExpandableListView list = page.findViewById(R.id.zdc_id_car_info_extras);
        // Both components become groups, and the screen opens with group 0 already expanded.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        // A height above zero shows the close button was laid out, not merely inflated.
        assertTrue(page.findViewById(R.id.iv_close).getHeight() > 0); // the close button shows
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theGuideEndsOnItsLastPageAndOpensLoginOnce() {
        // Set first so the guide runs as on a first start; finishing it must clear the flag.
        AppSettings.setFirstEnter(true);
        GuideActivity page = Robolectric.setupActivity(GuideActivity.class);
        ViewPager pager = page.findViewById(R.id.zd_id_welcome_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page index 2 is the last of the three pages, the one whose close button ends the guide.
        pager.setCurrentItem(2, false);
        page.findViewById(R.id.btn_close_splash).performClick();
        assertFalse(AppSettings.isFirstEnter());
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void smartGuidePanelSendsEachButtonToItsOwnListenerMethod() throws InterruptedException {
        MessageDetailsActivity host = Robolectric.setupActivity(MessageDetailsActivity.class);
        // Built directly in a host activity, so its listener calls can be checked on their own.
        SmartGuidePanel panel = new SmartGuidePanel(host);
        final StringBuilder calls = new StringBuilder();
        panel.setOnSmartGuideListener(new SmartGuidePanel.OnSmartGuideListener() {
            public void onSearchClick() { calls.append("search "); }
            public void onCreateClick() { calls.append("create "); }
            public void onPlanClick() { calls.append("plan "); }
            public void onLocateClick() { calls.append("locate "); }
        });
        panel.actionPanel.locationButton.performClick();
        // 510 ms is just over that 500 ms window; a real sleep is used, since idling the looper
        // does not move the clock the panel checks.
        pause(); // the panel drops a click within 500 ms of the last one
        panel.actionPanel.chatButton.performClick();
        pause();
        panel.searchBar.performClick();
        // The buttons are clicked in the order location, chat, search bar, and each one reaches
        // only its own method.
        assertEquals("locate create search ", calls.toString());
        pause();
        // The message tip calls none of the listener's methods; it opens the message center
        // itself.
        panel.actionPanel.messageTip.performClick();
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    private static void pause() throws InterruptedException {
        Thread.sleep(510);
    }
}
