package com.zaltatro.mobile.bizmarket.presenter;

import static com.zaltatro.mobile.api.ServerCalls.await;
import static com.zaltatro.mobile.api.ServerCalls.subscriber;
import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.api.ServerCalls.Outcome;
import com.zaltatro.mobile.auth.AuthenticationTaskService;
import com.zaltatro.mobile.base.presenter.ContextProvider;
import com.zaltatro.mobile.bizmarket.model.ExchangeRecordResult;
import com.zaltatro.mobile.bizmarket.model.SpuData;
import com.zaltatro.mobile.bizmarket.model.SpuDetailsResult;
import com.zaltatro.mobile.bizmarket.model.TaskModel;
import com.zaltatro.mobile.bizmarket.model.TopicData;
import com.zaltatro.mobile.bizmarket.view.ExchangeRecordView;
import com.zaltatro.mobile.bizmarket.view.RefreshView;
import com.zaltatro.mobile.bizmarket.view.SpuDetailsView;
import com.zaltatro.mobile.bizmarket.view.TaskView;
import com.zaltatro.mobile.bizmarket.view.TopicSpuView;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.StandIn;

/** The coin mall and task centre presenters against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MallServerTest {
    private StandIn server;
    private final Screen screen = new Screen();

    /** Plays every mall screen: keeps what the presenters hand it. */
    static class Screen implements TopicSpuView, SpuDetailsView, RefreshView, ExchangeRecordView, TaskView, ContextProvider {
        List<? extends TopicData.TopincInfo> topics;
        List<? extends SpuData.SpuInfo> spus;
        SpuDetailsResult details;
        ExchangeRecordResult records;
        List<TaskModel> tasks;
        int checked;
        int refreshed;

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void showTopics(List<? extends TopicData.TopincInfo> topics) { this.topics = topics; }
        @Override public void showSpus(List<? extends SpuData.SpuInfo> spus) { this.spus = spus; }
        @Override public void showEmpty() { }
        @Override public void showSpuDetails(SpuDetailsResult result) { details = result; }
        @Override public void showError() { checked++; }
        @Override public void refresh() { refreshed++; }
        @Override public boolean handleRecords(ExchangeRecordResult result) { records = result; return true; }
        @Override public void showTaskCount(int count) { }
        @Override public void showTasks(List<TaskModel> list) { tasks = list; }
    }

    @Before
    public void setUp() {
        server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
    }

    @Test
    public void browsingAndExchangingTakesCoinsAndStock() {
        new ShopPresenter(screen).loadTopics();
        until(() -> screen.spus != null);
        assertEquals(2, screen.topics.size());
        assertEquals("洗车券", screen.spus.get(0).getSpuName());

        CommodityDetailsPresenter details = new CommodityDetailsPresenter(screen);
        details.loadSpuDetails(301L);
        until(() -> screen.details != null);
        assertTrue(screen.details.getSpuInfo().getStockBalance() > 0);
        details.loadSkuDetails(3011);
        until(() -> screen.checked == 1);

        int coins = server.user("10001").get("coins").getAsInt();
        new ConfirmOrderPresenter(screen).submitExchange(screen.details);
        until(() -> screen.refreshed == 1);
        assertEquals(coins - 100, server.user("10001").get("coins").getAsInt());
        new ExchangeRecordPresenter(screen).loadPage(1);
        until(() -> screen.records != null);
        assertEquals("洗车券", screen.records.getOrderList().get(0).getSpuName());

        UserSettings.setUserToken(server.signIn("13800000002"));
        details.loadSkuDetails(3011);
        until(() -> "金币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("金币余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTaskRewardIsClaimedOnceItsConditionHolds() {
        new TaskCenterPresenter(screen).loadData();
        until(() -> screen.tasks != null);
        // a header row per template, then its tasks: profile (done), licence (done), share (to do)
        assertEquals(2, screen.tasks.get(1).getTaskStatus());
        assertEquals(0, screen.tasks.get(4).getTaskStatus());

        int coins = server.user("10001").get("coins").getAsInt();
        Outcome<BaseData2> claim = new Outcome<>();
        new AuthenticationTaskService().submitTask(RuntimeEnvironment.getApplication(), 11, subscriber(claim));
        assertEquals(0, await(claim).errno);
        assertEquals(coins + 50, server.user("10001").get("coins").getAsInt());
        Outcome<BaseData2> again = new Outcome<>();
        new AuthenticationTaskService().submitTask(RuntimeEnvironment.getApplication(), 11, subscriber(again));
        assertEquals("奖励已领取", await(again).errmsg);
        Outcome<BaseData2> notDone = new Outcome<>();
        new AuthenticationTaskService().submitTask(RuntimeEnvironment.getApplication(), 21, subscriber(notDone));
        assertTrue(await(notDone).errmsg.contains("未完成"));
    }
}
