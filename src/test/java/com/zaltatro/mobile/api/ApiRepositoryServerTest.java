/*
 * Runs ApiRepository's start-up calls and UserStatusLoader against a StandIn server that is
 * started anew for each test, and checks what each call reports through a ServerCalls Outcome.
 * setUp resets the process with NewProcess and starts the server through ServerCalls.start. It
 * then stores a fresh sign-in token in UserSettings, so every request goes out as that user. Each
 * test issues a request with subscriber(...) and blocks in await or until, which run the main
 * looper until the answer is recorded. endProcess ends the process so the next test starts with no
 * screens.
 */
package com.zaltatro.mobile.api;

import static com.zaltatro.mobile.api.ServerCalls.await;
import static com.zaltatro.mobile.api.ServerCalls.subscriber;
import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.mitador.network.NetworkConfig;
import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.api.ServerCalls.Outcome;
import com.zaltatro.mobile.model.ADTypeData;
import com.zaltatro.mobile.model.AdvertisingData;
import com.zaltatro.mobile.model.UserStatusData;
import com.zaltatro.mobile.model.VersionUpdateResultData;
import com.zaltatro.mobile.helper.UserStatusLoader;
import com.zaltatro.mobile.model.common.ADResultData;
import com.zaltatro.mobile.model.common.AppBbsArticle;
import com.zaltatro.mobile.model.community.MessageCenterData;
import com.zaltatro.mobile.storage.prefs.AppSettings;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.StandIn;

/** The start jobs of ApiRepository against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiRepositoryServerTest {
    /**
     * Replaced in setUp; the tests read and change the server's user records through it with user
     * and signIn.
     */
    private StandIn server;
    /** No screen is up, as at a process start (an earlier test's screens stay on the process-wide stack). */
    private final NewProcess process = new NewProcess();

    @Before
    public void setUp() throws Exception {
        process.start(RuntimeEnvironment.getApplication());
        server = ServerCalls.start();
        // The token is stored before any request is made, so ApiRepository's calls carry it. The
        // tests later read this user's server record as user 10001.
        UserSettings.setUserToken(server.signIn("13800000001"));
    }

    @After
    public void endProcess() throws Exception {
        process.end();
    }

    @Test
    public void versionCheckOffersOnlyANewerVersion() {
        // Without an appVersionCode extra, the check reports force 2 and a non-empty download URL.
        Outcome<VersionUpdateResultData> old = new Outcome<>();
        ApiRepository.INSTANCE.checkVersion(subscriber(old), false);
        assertEquals(2, await(old).data.getResult().getForce());
        assertFalse(old.data.getResult().getUrl().isEmpty());

        // Every request now carries appVersionCode 2000, so the check answers force 0. The extras
        // are cleared right after the call and before waiting, so a failing assertion cannot leave
        // them set for later requests in this process.
        NetworkConfig.getInstance().setExtraParams(Collections.singletonMap("appVersionCode", 2000));
        Outcome<VersionUpdateResultData> current = new Outcome<>();
        ApiRepository.INSTANCE.checkVersion(subscriber(current), true);
        NetworkConfig.getInstance().setExtraParams(Collections.emptyMap());
        assertEquals(0, await(current).data.getResult().getForce());
    }

    @Test
    public void pushIdAndAppStatusAreKeptForTheSignedInUser() {
        ApiRepository.INSTANCE.uploadClientId("cid-1");
        // The test relies on AppSettings keeping the id only once the server has accepted it; the
        // failed upload below shows the old id staying.
        until(() -> "cid-1".equals(AppSettings.getGetuiClientId()));
        assertEquals("cid-1", server.user("10001").get("pushClientId").getAsString());
        ApiRepository.INSTANCE.reportAppStatus(2);
        // has is checked first because the record has no appStatus until the report arrives, and
        // get would then return null before getAsInt.
        until(() -> server.user("10001").has("appStatus") && server.user("10001").get("appStatus").getAsInt() == 2);
        assertEquals(2, server.user("10001").get("appStatus").getAsInt());

        // A second sign-in with the same phone gives the server a new token while UserSettings
        // keeps the old one. The next upload is therefore refused with a session toast, and
        // neither the local id nor the server's copy moves to cid-2.
        server.signIn("13800000001");
        ApiRepository.INSTANCE.uploadClientId("cid-2");
        until(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cid-1", AppSettings.getGetuiClientId());
        assertEquals("cid-1", server.user("10001").get("pushClientId").getAsString());
    }

    @Test
    public void messageCentreShowsEachChannelsLatestMessage() {
        Outcome<MessageCenterData> messages = new Outcome<>();
        ApiRepository.INSTANCE.loadMessageCenter(subscriber(messages));
        // Channels come back in the server's order, so indexes 0 to 2 are fixed and only the flags
        // and labels from the seed data are compared.
        MessageCenterData.MessageCenterResult result = await(messages).data.result;
        assertEquals(3, result.getData().size());
        assertTrue(result.getData().get(0).isHas());
        assertEquals("金币商城上新", result.getData().get(1).getTitle());
        assertFalse(result.getData().get(1).isHas());
        assertEquals("社区信息", result.getData().get(2).getChannelName());
    }

    @Test
    public void adsAreChosenByPositionAndAppId() {
        Outcome<AdvertisingData> splash = new Outcome<>();
        ApiRepository.INSTANCE.loadAdvertising(subscriber(splash), 1);
        assertEquals(2, await(splash).data.result.size());
        Outcome<ADResultData> typed = new Outcome<>();
        ApiRepository.INSTANCE.loadTypedAd(subscriber(typed), 2);
        // Position 1 gives two entries and typed position 2 gives one; the counts come from the
        // seed data.
        assertEquals(1, await(typed).data.getResult().size());
        Outcome<ADTypeData> vendor = new Outcome<>();
        ApiRepository.INSTANCE.loadAdByAppId(subscriber(vendor), "app-splash-1");
        assertFalse(await(vendor).data.getResult().get(0).status);
        Outcome<ADTypeData> unknown = new Outcome<>();
        ApiRepository.INSTANCE.loadAdByAppId(subscriber(unknown), "none");
        // errno 1010 is the server's own answer for an unknown app id. handleResult records it
        // into the Outcome, unlike an Rx error, which would give -1000.
        assertEquals(1010, await(unknown).errno);
        Outcome<AppBbsArticle> article = new Outcome<>();
        ApiRepository.INSTANCE.loadBbsArticle(subscriber(article));
        // The expected address is built from UrlConfig.getBaseUrl(), so it follows whatever base
        // the reset in ServerCalls.start chose.
        assertEquals(UrlConfig.getBaseUrl() + "h5/bbs/guide.html", await(article).data.result.get(0).androidUrl);
    }

    @Test
    public void deviceStatusIsLoadedForAUserWithACar() {
        Outcome<UserStatusData> status = new Outcome<>();
        // UserStatusLoader takes a callback instead of a subscriber. This one fills the same
        // Outcome fields and sets done, so await works for it.
        ResultCallback<UserStatusData> callback = new ResultCallback<UserStatusData>() {
            @Override
            public void onSuccess(UserStatusData data) {
                status.data = data;
                status.done = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                status.errno = code;
                status.done = true;
            }
        };
        UserStatusLoader.getInstance().fetchStatus(RuntimeEnvironment.getApplication(), false, callback);
        assertEquals("ZT20230001", await(status).data.result.sn);
        assertTrue(status.data.result.isUserAuthenticated());

        // The second seed user has no unit. done is cleared by hand so that await waits for the
        // new answer instead of returning at once with the first user's data.
        UserSettings.setUserToken(server.signIn("13800000002"));
        status.done = false;
        UserStatusLoader.getInstance().fetchStatus(RuntimeEnvironment.getApplication(), false, callback);
        assertEquals("", await(status).data.result.sn); // no unit: the car tab's bind page
    }
}
