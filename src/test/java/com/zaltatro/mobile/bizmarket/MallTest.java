/*
 * Walks a signed-in user through the task centre and the coin mall under Robolectric, against a
 * StandIn server whose user record holds the coin balance the tests check. taskCentre saves a
 * login for the given phone and id, runs the application's onCreate again, opens MainActivity and
 * launches the task-centre scheme route. next then builds whichever activity the app asked for
 * last, while tap and row drive the screens as a user would. Every opened controller goes into
 * opened, so end can close them while the session still exists; it then stops the socket, logs out
 * and puts ARouter's saved context back.
 */
package com.zaltatro.mobile.bizmarket;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.bizmarket.activity.CommodityDetailsActivity;
import com.zaltatro.mobile.bizmarket.activity.CommodityOrderStateActivity;
import com.zaltatro.mobile.bizmarket.activity.ConfirmOrderActivity;
import com.zaltatro.mobile.bizmarket.activity.ExchangeRecordActivity;
import com.zaltatro.mobile.bizmarket.activity.ShopActivity;
import com.zaltatro.mobile.bizmarket.activity.TaskCenterActivity;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.UserInfo;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandIn;

/** The task centre and the coin mall, from the scheme route on, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NewProcess process = new NewProcess();
    /**
     * Keep the ARouter field and the context it held before this test, so that end can put it
     * back.
     */
    private Field router;
    private Object routerContext;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StandIn server;
    private String userId;

    @Before
    public void start() throws Exception {
        process.start(app);
        server = ServerCalls.start();
        // ARouter starts once per process and keeps the application it started with: this one's
        router = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        // The field is static and private, so it is made accessible and read and written with a
        // null target.
        router.setAccessible(true);
        routerContext = router.get(null);
        router.set(null, app);
    }

    @After
    public void end() throws Exception {
        // the screens close while the user is signed in (they report the app's state as they go)
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Lets the work posted by those lifecycle callbacks run before logout.
        idle();
        // the long connection the app opened ends with the user's session, not in a later test
        SocketMessageDispatcher.getInstance().stop();
        // Logout comes only after the screens and the connection are gone; process.end then clears
        // the process, and ARouter gets back the context it had before start.
        LoginSession.logout(app);
        process.end();
        router.set(null, routerContext);
    }

    /** Logs the seed user in, opens the main screen, then the task centre by its scheme route. */
    private TaskCenterActivity taskCentre(String phone, String id) {
        // Kept for coins(), which reads this user's balance from the server record.
        userId = id;
        LoginData data = new LoginData();
        data.result = new LoginData.LoginResult();
        // The token is a real one from the server, while the UserInfo carries only the id.
        // saveLoginData takes both as a Serializable under loginData in the bundle.
        data.result.setToken(server.signIn(phone));
        UserInfo info = new UserInfo();
        info.setUserId(id);
        data.result.setUserInfo(info);
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginData", data);
        LoginSession.saveLoginData(app, bundle);
        UserSettings.acceptPrivacyPolicy();
        // onCreate runs again after the login and the policy consent are stored, so its start-up
        // reads them.
        app.onCreate();
        open(MainActivity.class, null);
        // idle lets the route reach startActivity, and next picks up the intent. The screen is
        // returned only once its task list has loaded.
        SchemeLauncher.launch(app, "zhidaoauto://phoenix/task_center_page");
        idle();
        TaskCenterActivity tasks = next(TaskCenterActivity.class);
        until(() -> !tasks.getTaskList().isEmpty());
        return tasks;
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume to visible. The controller is
        // kept so that end can close it.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** The screen the app asked for last, opened. */
    private <T extends Activity> T next(Class<T> cls) {
        Intent intent = null;
        // Drains every started intent and keeps the last one, so earlier starts such as
        // MainActivity's are skipped. The class assertion catches a route that opened some other
        // screen.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            intent = i;
        }
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    private static void idle() {
        // Advances the looper clock by a second, which also runs delayed posts that fall due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int coins() {
        return server.user(userId).get("coins").getAsInt();
    }

    /** Taps the view; the screens drop taps within 500 ms (real time) of the last one. */
    private static void tap(View view) throws InterruptedException {
        // A wall-clock sleep is used because the tap window is measured in real time, which
        // idleFor does not advance; 510 ms leaves 10 ms beyond the 500.
        Thread.sleep(510);
        view.performClick();
        idle();
    }

    private static View row(RecyclerView list, int position) {
        // A detached RecyclerView has no size, so it is measured and laid out at 1080 by 4000 to
        // bind rows. findViewHolderForAdapterPosition returns null for a row that falls outside
        // that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** From the task centre to the mall, the item of the row, and buy: the details screen. */
    private CommodityDetailsActivity buy(TaskCenterActivity tasks, int position) throws Exception {
        // Returns the details screen rather than the next one, so a test can tap its buy button
        // again later. The confirm screen that the buy tap started is left for the caller to open
        // with next.
        tap(tasks.binding.bizmarketGotoColdCoinShop);
        ShopActivity shop = next(ShopActivity.class);
        until(() -> shop.getSpuList().size() > position);
        tap(row(shop.binding.mushroomWashCarRecycler, position));
        CommodityDetailsActivity details = next(CommodityDetailsActivity.class);
        until(() -> details.getSpuDetailsResult() != null);
        tap(details.binding.llGotoBuy);
        return details;
    }

    @Test
    public void aClaimedTaskPaysForAnExchangeSeenInTheHistory() throws Exception {
        TaskCenterActivity tasks = taskCentre("13800000007", "10007");
        // a header row per template, then its tasks: the profile task (done) is first
        TextView claim = row(tasks.binding.rvTaskList, 1).findViewById(R.id.tv_task_status);
        assertEquals("领取", claim.getText().toString());
        tap(claim);
        // Claiming takes the balance to 110. Paying for row 0 then leaves 10, so the item costs
        // 110 - 10 = 100.
        until(() -> coins() == 110);
        assertEquals(110, coins());
        assertEquals("已完成", ((TextView) row(tasks.binding.rvTaskList, 1).findViewById(R.id.tv_task_status)).getText().toString());

        CommodityDetailsActivity details = buy(tasks, 0);
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        assertEquals("洗车券", confirm.binding.tvSpuName.getText().toString());
        tap(confirm.binding.tvAcbGotoPay);
        // The server's balance is waited on first; idle then lets the app's answer start the
        // order-state screen.
        until(() -> coins() == 10);
        idle();
        CommodityOrderStateActivity done = next(CommodityOrderStateActivity.class);
        tap(done.binding.tvGoShop);
        // next drains every pending intent, so the exchange record that next picks up must have
        // been started by this ShopActivity itself as it opens.
        next(ShopActivity.class);
        ExchangeRecordActivity history = next(ExchangeRecordActivity.class);
        until(() -> !history.getOrders().isEmpty());
        assertEquals("洗车券", history.getOrders().get(0).getSpuName());

        // 10 coins left: the balance check refuses a second one
        tap(details.binding.llGotoBuy);
        // The details screen kept from buy is tapped again; 10 coins against a price of 100 gives
        // the refusal toast that until polls for.
        until(() -> "金币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("金币余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCashPartWaitsForWechatAndNoResultShows() throws Exception {
        buy(taskCentre("13800000008", "10008"), 1);
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        tap(confirm.binding.tvAcbGotoPay);
        // the order holds the coins; its cash part is paid in WeChat, which is not installed here
        until(() -> "请您先安装微信APP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请您先安装微信APP", ShadowToast.getTextOfLatestToast());
        // A balance of 0 shows the coin hold reached the server. A null next intent shows no
        // order-state screen was started while the cash part waits.
        assertEquals(0, coins());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Back in the task centre while offline, its reload fails; once online again, reload shows the tasks. */
    @Test
    public void theTasksShowOnReloadAfterAnOfflineLoad() throws Exception {
        TaskCenterActivity tasks = taskCentre("13800000008", "10008");
        ServerCalls.settle(); // the loads of onCreate and onResume both answer
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back; a null active network makes the
        // app see itself as offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Pausing and resuming the last opened controller, the task centre, runs its resume reload
        // while offline, and the state layout then shows its error view.
        opened.get(opened.size() - 1).pause().resume();
        until(() -> tasks.binding.stateLayout.getVisibility() == View.VISIBLE);
        shadowOf(network).setActiveNetworkInfo(online);
        // The reload button's id comes from com.zaltatro.mobile.R, not from this package's R.
        tap(tasks.binding.stateLayout.findViewById(com.zaltatro.mobile.R.id.error_reload_button));
        until(() -> tasks.binding.stateLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tasks.binding.refreshLayout.getVisibility());
    }
}
