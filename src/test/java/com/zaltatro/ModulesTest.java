package com.zaltatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsPromptResult;

import com.mitador.web.BaseWebView;
import com.mitador.web.WebFragment;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.NewProcess;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.webview.WebViewClientActivity;
import com.zaltatro.share.ShareManager;
import com.zaltatro.share.ShareUtils;
import com.zaltatro.wxbase.WXApiManager;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unionpay.uppay.PayActivity;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.login.net.LoginApiProvider;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.login.helper.LoginHelper;
import com.zaltatro.mobile.wxapi.WXEntryActivity;
import com.zaltatro.login.http.WeChatHttpUtil;

import com.amap.api.maps.model.LatLng;
import com.huawei.android.hms.agent.HMSAgent;
import com.tencent.connect.share.QQShare;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zaltatro.map.AMapView;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.map.cluster.FriendGroup;
import com.zaltatro.mobile.map.marker.MarkerFactory;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.WeChatUserInfo;
import com.zaltatro.mobile.model.carbutler.MapFriendData.MapFriendItem;
import com.zaltatro.pushsdk.config.PushPrefs;
import com.zaltatro.pushsdk.listener.PushCallback;
import com.zaltatro.pushsdk.listener.PushListenerManager;
import com.zaltatro.pushsdk.listener.RegIdCallback;
import com.zaltatro.pushsdk.listener.RegIdManager;
import com.zaltatro.share.AlipayRespBaseActivity;
import com.zaltatro.share.ShareFacade;
import com.zaltatro.share.model.ShareContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/** The modules' jobs, each reached from the app's start through the app's own callers. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NewProcess process = new NewProcess();
    /**
     * Every controller open() builds, in opening order; endProcess pauses, stops and destroys each
     * of them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set by page(); the pay test reads the UnionPay request from this screen's started-for-result
     * queue.
     */
    private WebViewClientActivity page;

    @Before
    public void newProcess() throws Exception {
        // onCreate runs here before consent is stored, so the start itself happens without it;
        // tests call BaseApp.initAll themselves when they need the full start.
        process.start(app);
        UserSettings.acceptPrivacyPolicy();
        // the process-wide APIs of an earlier test hold that test's application
        ReflectionHelpers.setField(WXApiManager.getInstance(), "api", null);
        ReflectionHelpers.setStaticField(ShareManager.class, "instance", null);
    }

    @After
    public void endProcess() throws Exception {
        // Runs after every test, including those that never registered this listener.
        PushListenerManager.getInstance().unregister(listener);
        // the screens close while the user is signed in (they report the app's state as they go)
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        // and the long connection is up before the logout ends it, so none outlives the test
        String user = UserSettings.getUserId();
        // Read before logout: if nobody was signed in, !in is true and both waits below end at
        // once.
        boolean in = UserSettings.isLoggedIn();
        StandIn server = StandIn.start();
        // && binds tighter than ||, so the wait is: not signed in, or the user is online and the
        // stored appStatus, compared as text, reads "0".
        ServerCalls.until(() -> !in || server.isOnline(user)
                && "0".equals(String.valueOf(server.user(user).get("appStatus"))));
        // Logout comes only after the screens closed and the status reached 0; the next wait holds
        // teardown until the server sees the user go offline, and only then are the singletons put
        // back.
        LoginSession.logout(app);
        ServerCalls.until(() -> !in || !server.isOnline(user));
        process.end();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start, post-create and resume and makes the window visible; idling
        // the main looper afterwards runs work the screen posted, so callers see its results at
        // once.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private Intent next() {
        // Pops the oldest started intent not yet read, or null if none; each call consumes one, so
        // calls must follow the order the app starts screens.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Makes pkg look installed to the SDKs that check for it: a package entry with metadata and,
     * for WeChat's OpenSDK, the signature it compares, read from the SDK's own constant.
     */
    private void install(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new Bundle();
        // the WeChat API level the OpenSDK reads from the installed app
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        // a genuine WeChat: the certificate the OpenSDK checks for
        info.signatures = new Signature[] {new Signature(ReflectionHelpers.<String>getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(app.getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER filter on pkg + ".Main", e.g. com.tencent.mm.Main, lets lookups of the
        // package's launch activity resolve.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The app's start after consent, then the main screen; returns the web page a link opens from it. */
    private BaseWebView page(String url) {
        BaseApp.initAll();
        MainActivity main = open(MainActivity.class, null);
        // Drops the first intent started once the main screen is up, so the next one read is the
        // screen the link starts.
        next();
        SchemeLauncher.launch(main, url);
        // Opens the web screen from the intent the link started and keeps it in the page field.
        page = open(WebViewClientActivity.class, next());
        // The web view sits in the screen's private webFragment field, read by reflection.
        BaseWebView view = ReflectionHelpers.<WebFragment>getField(page, "webFragment").getWebView();
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand
        // with the same url, as a real load would end.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        return view;
    }

    /** Sends the prompt a page's bridge.js sends and returns what the app loads into the page next. */
    private static String prompt(BaseWebView view, String cmd, String params) throws Exception {
        // JsPromptResult needs a ResultReceiver, a hidden nested interface, so one is made as a
        // dynamic proxy whose every method does nothing and returns null.
        Class<?> type = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(type, receiver));
        // The app's answer shows up as a change of the last loaded URL; equal before and after
        // means no answer, returned as null.
        String before = shadowOf(view).getLastLoadedUrl();
        // The message is the JSON bridge.js sends, e.g. cmd getSysSupportedPayInfo with params {}
        // gives {"cmd":"getSysSupportedPayInfo","id":"1","params":{}}; params goes in unquoted, so
        // it must already be valid JSON.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(),
                "{\"cmd\":\"" + cmd + "\",\"id\":\"1\",\"params\":" + params + "}", "", result);
        String after = shadowOf(view).getLastLoadedUrl();
        return after.equals(before) ? null : after;
    }

    @Test
    public void pageSharedFromAWebPageReachesWeChat() throws Exception {
        // Installed first so the OpenSDK finds a correctly signed WeChat when the share runs.
        install("com.tencent.mm");
        BaseWebView view = page("https://h5.mobility.example/a.html");
        // Has no closing brace: each use closes it, below as the nested "data" object and as the
        // whole params with a channel field added; this local hides the page field.
        String page = "{\"title\":\"T\",\"content\":\"D\",\"url\":\"https://h5.example.com/a.html\"";
        prompt(view, "panelShare", "{\"data\":[{\"channel\":\"wechat\",\"data\":" + page + "}}]}");
        // The share panel is the latest dialog; clicking its share_show_rl_contact row is what
        // sends to WeChat here.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_show_rl_contact).performClick();
        Intent wx = next();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals("https://h5.example.com/a.html", wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("T", wx.getStringExtra("_wxobject_title"));
        // Scene 0 is the OpenSDK's chat (session) scene; the timeline channel below must give
        // scene 1.
        assertEquals(0, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        // channelShare sends straight to the named channel, with no panel to click.
        prompt(view, "channelShare", page + ",\"channel\":\"wechat_timeline\"}");
        assertEquals(1, next().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    /** No screen of the app shares to QQ or Alipay; the keys come from the main screen, Alipay answers its entry. */
    @Test
    public void qqAndAlipayShareWithTheKeysTheMainScreenRegisters() throws Exception {
        install("com.tencent.mobileqq");
        install("com.eg.android.AlipayGphone");
        BaseApp.initAll();
        MainActivity main = open(MainActivity.class, null);
        ShareContent content = new ShareContent();
        content.setTitle("T");
        content.setDescription("D");
        content.setLink("https://h5.example.com/a.html");
        ShareFacade.shareToQQ(main, content, null);
        Intent qq = shadowOf(main).getNextStartedActivity();
        assertEquals("https://h5.example.com/a.html", qq.getStringExtra(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals("T", qq.getStringExtra(QQShare.SHARE_TO_QQ_TITLE));
        ShareFacade.shareToAlipay(main, content);
        Intent alipay = shadowOf(app).getNextStartedActivity();
        assertEquals("https://h5.example.com/a.html", alipay.getStringExtra("webpageUrl"));

        // Alipay's reply as it reaches the app: errCode 0 and the transaction copied from the
        // request, addressed to the ShareEntryActivity name.
        Intent answer = new Intent().setClassName(app, "com.zaltatro.mobile.apshare.ShareEntryActivity")
                .putExtra("errCode", 0).putExtra("transaction", alipay.getStringExtra("transaction"));
        // A non-null targetActivity means the manifest declares that name as an alias of
        // AlipayRespBaseActivity.
        assertEquals(AlipayRespBaseActivity.class.getName(),
                app.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);
        // Robolectric builds only real classes, so the reply is opened on the alias's target with
        // the same extras; the toast checked next is the text shown for errCode 0.
        open(AlipayRespBaseActivity.class, answer.setClass(app, AlipayRespBaseActivity.class));
        assertEquals("支付宝分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** A share.json without a platform's section: the others keep their keys, WeChat login finds no account. */
    @Test
    public void aKeysFileWithoutAPlatformKeepsTheOthers() {
        // Example: {"wechat":{"appKey":"wx1"}} maps wechat to wx1 and still gives tencent an
        // entry, the empty string, instead of leaving it out.
        Map<String, String> keys = ShareUtils.parseAppKeys("{\"wechat\":{\"appKey\":\"wx1\"}}");
        assertEquals("wx1", keys.get("wechat"));
        assertEquals("", keys.get("tencent"));
        assertEquals(null, WeChatHttpUtil.parseAppConfig("{\"tencent\":{\"appKey\":\"qq1\"}}"));
    }

    @Test
    public void payFromAWebPageGoesToUnionPayWhichAnswersUnpaid() throws Exception {
        BaseWebView view = page("https://h5.mobility.example/pay.html");
        // No package is installed in this test; these two replies are what a page gets back in
        // that state.
        assertTrue(prompt(view, "commonPay", "{\"currentPayChannel\":\"5\"}").contains("请您先安装微信APP"));
        assertTrue(prompt(view, "getSysSupportedPayInfo", "{}").contains("{\"code\":-1"));

        // payParam is itself a JSON string: the page sends
        // {"currentPayChannel":"9","payParam":"{\"tn\":\"TN-1\"}"}, and the app parses that string
        // again to pass tn TN-1 on.
        prompt(view, "commonPay", "{\"currentPayChannel\":\"9\",\"payParam\":\"{\\\"tn\\\":\\\"TN-1\\\"}\"}");
        // The pay screen is started for a result from the web screen, so it is read from that
        // activity's queue, not the application's.
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("TN-1", pay.intent.getStringExtra(PayActivity.EXTRA_TN));
        PayActivity screen = open(PayActivity.class, pay.intent);
        // The result code and data PayActivity set are handed back to the web screen through
        // receiveResult; the page then gets payChannel 9 with code 2.
        shadowOf(page).receiveResult(pay.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("{\"payChannel\":\"9\",\"code\":2}"));
    }

    /** A WeChat account with no phone yet: the login page asks to bind one. */
    @Test
    public void weChatLoginOnTheLoginPageExchangesWeChatsCode() throws Exception {
        install("com.tencent.mm");
        ServerCalls.start();
        BaseApp.initAll();
        LoginHelper.openLogin(app, null);
        open(LoginAndRegisterActivity.class, next()).findViewById(R.id.zd_id_wechat_login).performClick();
        // The click starts WeChat with an auth request; rebuilding SendAuth.Req from the intent's
        // extras checks it asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", new SendAuth.Req(next().getExtras()).scope);

        // WeChat answers the app's entry with the user's code, as its SDK sends it
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-new-2";
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        // send starts a screen in the target package, here the app itself, carrying the response
        // bundle; next() pops that intent.
        MMessageActV2.send(app, answer);
        // The entry screen is built from the intent send started, with the token key added.
        open(WXEntryActivity.class, next().putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
        // The code is exchanged with the server in the background, so the wait ends once any
        // screen has started; peek leaves it queued for next().
        ServerCalls.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent bind = next();
        // The started screen carries showType 3 and the WeChat profile the server returned for the
        // code.
        assertEquals(3, bind.getIntExtra("showType", 0));
        assertEquals("微信车友", ((WeChatUserInfo) bind.getSerializableExtra("wx_user_detail_info")).nickname);
    }

    /**
     * Fresh for every test, since JUnit makes a new instance per test method.
     */
    private final List<String> pushed = new ArrayList<>();
    /**
     * Writes "regId" for a registration and the message text for a message, so the list shows both
     * kinds in the order they came.
     */
    private final PushCallback listener = new PushCallback() {
        public void onRegId(String regId) {
            pushed.add("regId");
        }

        public void onMessage(String message) {
            pushed.add(message);
        }
    };

    /** Xiaomi: the push id reaches the push server with the user's phone once the main screen opens. */
    @Test
    public void pushIdIsUploadedAtLoginAndMessagesReachListeners() {
        // Set before initAll so the start sees a Xiaomi device.
        ShadowBuild.setManufacturer("Xiaomi");
        StandIn server = ServerCalls.start();
        BaseApp.initAll();
        // a user of this test's own, signed in by SMS code
        String phone = "13900000110";
        CommonParams.ParamsBuilder params = new CommonParams.ParamsBuilder(app).put("phone", phone);
        ServerCalls.call(LoginApiProvider.getApi().getLoginCode(params.build()));
        LoginData data = ServerCalls.call(LoginApiProvider.getApi().loginWithCode(
                params.put("code", server.lastSmsCode(phone)).build())).data;
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginData", data);
        // Stored the way the login flow stores it, so UserSettings now holds the new user id.
        LoginSession.saveLoginData(app, bundle);
        String user = UserSettings.getUserId();
        open(MainActivity.class, null);
        String regId = PushPrefs.getInstance().getRegId();
        // The upload happens after the main screen opens, so the test waits for it before
        // comparing with the locally stored id.
        ServerCalls.until(() -> server.user(user).has("pushRegId"));
        assertEquals(regId, server.user(user).get("pushRegId").getAsString());
        assertEquals(2, server.user(user).get("pushChannelId").getAsInt());

        PushListenerManager.getInstance().register(listener);
        MiPushClient.sendMessage("hello", false);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener was registered after the upload, and exactly [hello] shows it got the
        // message and no registration callback.
        assertEquals("[hello]", pushed.toString());
    }

    @Test
    public void huaweiPassThroughReachesMessageListeners() {
        ShadowBuild.setManufacturer("HUAWEI");
        BaseApp.initAll();
        PushListenerManager.getInstance().register(listener);
        HMSAgent.Push.sendMessage("hw", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[hw]", pushed.toString());
    }

    @Test
    public void oppoRegIdIsDispatchedOnce() {
        ShadowBuild.setBrand("OPPO");
        // Registered before initAll so an id dispatched during start is seen; finally removes it
        // even if the start throws.
        RegIdCallback counter = regId -> pushed.add(regId);
        RegIdManager.getInstance().register(counter);
        try {
            BaseApp.initAll();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RegIdManager.getInstance().unregister(counter);
        }
        // Exactly one: a second dispatch during start would make two.
        assertEquals(1, pushed.size());
    }

    /** No screen calls a marker's show or hide: they show and hide its info window. */
    @Test
    public void markerShowAndHideItsInfoWindow() {
        FriendGroup group = new FriendGroup(new LatLng(39.9, 116.4));
        group.setMembers(Arrays.asList(new MapFriendItem(), new MapFriendItem()));
        // A cluster of two friends at one point; it is added to the map before show and hide act
        // on its marker.
        MarkerOverlay overlay = MarkerFactory.createClusterMarker(new AMapView(app), group);
        overlay.addToMap();
        overlay.show();
        assertTrue(overlay.getMarker().isInfoWindowShown());
        overlay.hide();
        assertFalse(overlay.getMarker().isInfoWindowShown());
    }
}
