/*
 * Checks WebViewClientActivity and ServiceWebFragment under Robolectric by playing the page's side
 * of the JS bridge. prompt builds the message, hands it to the web chrome client's onJsPrompt, and
 * returns the next javascript: URL the app loads; reply parses that URL back to JSON. open starts
 * the activity as the app does, then fires onPageFinished so the bridge gets its functions. Before
 * each test the server is started, the app's domain suffixes are registered and the first page is
 * opened. After it, UserFlowRecorder's singleton is dropped.
 */
package com.zaltatro.mobile.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalnedor.storage.preference.UserFlowRecorder;
import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.mitador.web.BaseWebView;
import com.mitador.web.StringRegistry;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.activity.ScanQrActivity;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.business.article.fragment.ServiceWebFragment;
import com.zaltatro.mobile.license.activity.DriverIdVerifyActivity;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import standin.server.StandIn;

/**
 * The in-app browser as the app starts it. Robolectric runs no page script, so each test sends the
 * prompt a page's bridge.js sends, {cmd, id, params}, and reads the reply the page would get.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewClientActivityTest {
    /**
     * Its host passes the registered suffix list, unlike the foreign page opened in the first
     * test.
     */
    private static final String PAGE = "https://h5.mobility.example/activity/index.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private WebViewClientActivity page;
    private BaseWebView webView;

    @Before
    public void open() {
        ServerCalls.start();
        StringRegistry.getInstance().addStrings(UrlConfig.DOMAIN_SUFFIXES); // as BaseApp lists them at the start
        page = open(PAGE);
        // The first page's web view is kept for the tests that prompt it directly.
        webView = pageWebView(page);
    }

    private WebViewClientActivity open(String url) {
        // startActivity only asks to start the screen; Robolectric records the intent, which is
        // then built into a live activity.
        WebViewClientActivity.startActivity(app, url, "活动");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebViewClientActivity activity = Robolectric.buildActivity(WebViewClientActivity.class, intent).setup().get();
        // Idling runs work posted during setup before the web view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        BaseWebView view = pageWebView(activity);
        // The page has loaded: the client tells the activity, which hands the bridge its functions.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        return activity;
    }

    private static BaseWebView pageWebView(WebViewClientActivity activity) {
        // webFragment is private, so ReflectionHelpers reads it and asks it for its web view.
        return ReflectionHelpers.<com.mitador.web.WebFragment>getField(activity, "webFragment").getWebView();
    }

    /** Sends the prompt a page sends and returns what the app loads into the page next. */
    private String prompt(BaseWebView view, String cmd, String id, String params) throws Exception {
        // JsPromptResult has no public constructor. Its hidden receiver interface is loaded by
        // name and given a proxy that returns null for every call, so the bridge can confirm or
        // cancel the prompt with no effect.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType},
                (proxy, method, args) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(receiverType, receiver));
        // params goes in as raw JSON, so callers pass object literal text. cmd and id are quoted
        // but not escaped.
        String message = "{\"cmd\":\"" + cmd + "\",\"id\":\"" + id + "\",\"params\":" + params + "}";
        String before = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", result);
        String after = shadowOf(view).getLastLoadedUrl();
        // A reply shows up only as a change of the last loaded URL. null means nothing new was
        // loaded, which is how an unknown command or a page outside the list appears.
        return after == null || after.equals(before) ? null : after;
    }

    private static JSONObject reply(String js, String id) throws Exception {
        // For id 7, the head is the callback call up to JSON.stringify(. The substring drops that
        // head and the closing three characters "));", leaving the JSON object.
        String head = "javascript:bridge.callback(" + id + ", JSON.stringify(";
        assertTrue(js, js.startsWith(head));
        return new JSONObject(js.substring(head.length(), js.length() - 3));
    }

    @Test
    public void pageLoadsAndItsBridgeCallGetsTheUsersInfo() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId("10001");
        user.setPhone("13800000001");
        user.setDisplayName("车友老王");
        // The user is stored in UserSettings before the prompt, and obtainUserInfo's reply carries
        // these three fields.
        UserSettings.setUserInfo(user);
        // Confirms the page was loaded at all before it is prompted.
        assertTrue(shadowOf(webView).getLastLoadedUrl() != null);

        JSONObject info = reply(prompt(webView, "obtainUserInfo", "7", "{}"), "7");
        assertEquals("13800000001", info.getString("phone"));
        assertEquals("车友老王", info.getString("displayName"));
        assertEquals("10001", info.getString("userId"));
        // a page from a host outside the app's list gets none of the app's functions
        BaseWebView foreign = pageWebView(open("https://h5.example.org/activity/index.html"));
        // The foreign page's prompt loads nothing new, so prompt returns null.
        assertEquals(null, prompt(foreign, "obtainUserInfo", "8", "{}"));
    }

    @Test
    public void dataWrittenByOnePageIsReadByAnotherAndRemoved() throws Exception {
        // writeData stores the object under the key coupon. Its own reply is not checked.
        prompt(webView, "writeData", "1", "{\"coupon\":{\"id\":42}}");
        BaseWebView other = pageWebView(open("https://h5.mobility.example/other.html"));
        // A second page reads what the first page wrote, so the store outlives a single page.
        assertEquals(42, reply(prompt(other, "readData", "2", "{\"key\":\"coupon\"}"), "2").getInt("id"));
        prompt(other, "removeData", "3", "{\"key\":\"coupon\"}");
        // After removeData, readData still replies, but with null. It is compared as the whole URL
        // because reply cannot parse null into a JSONObject.
        assertEquals("javascript:bridge.callback(4, JSON.stringify(null));",
                prompt(other, "readData", "4", "{\"key\":\"coupon\"}"));
    }

    @Test
    public void functionsActOnTheHostAndUnknownCommandsGetNoReply() throws Exception {
        assertEquals(null, prompt(webView, "noSuchFunction", "5", "{}"));

        // login starts the login screen, which Robolectric records as the next started activity.
        prompt(webView, "login", "6", "{}");
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        prompt(webView, "setPageTitle", "8", "{\"title\":\"新标题\"}");
        // setPageTitle leaves the screen open; only closePage finishes it.
        assertFalse(page.isFinishing());
        prompt(webView, "closePage", "9", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksTheAppHandlesDoNotLoadInThePage() {
        WebView view = webView;
        // true means the app takes the link itself: a tel: link becomes a dial intent, and an .apk
        // link is handed off with its address as data. An ordinary https page returns false and
        // loads in the view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://dl.example.com/app.apk"));
        assertEquals("https://dl.example.com/app.apk", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://h5.example.com/a.html"));
    }

    /** The service page in a screen of its own (no screen of the app holds it); returns the screen. */
    private static ActivityController<FragmentActivity> service(String url) {
        // A bare FragmentActivity hosts the fragment. commitNow adds it synchronously under the
        // tag that serviceWebView looks up.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ServiceWebFragment.newInstance(url), "service").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static BaseWebView serviceWebView(ActivityController<FragmentActivity> screen) {
        Object page = screen.get().getSupportFragmentManager().findFragmentByTag("service");
        // The same private webFragment field, read from the service fragment found by its tag.
        return ReflectionHelpers.<com.mitador.web.WebFragment>getField(page, "webFragment").getWebView();
    }

    @Test
    public void anAppWebpageLinkInTheServicePageLoadsOnlyWebAddresses() {
        BaseWebView view = serviceWebView(service(PAGE));
        WebViewClient client = shadowOf(view).getWebViewClient();
        String link = "zhidaoauto://phoenix/webpage?url=";
        // The webpage route's url parameter is URL-encoded. An https address is decoded and loaded
        // into the same view.
        assertTrue(client.shouldOverrideUrlLoading(view, link + "https%3A%2F%2Fh5.mobility.example%2Fb.html"));
        assertEquals("https://h5.mobility.example/b.html", shadowOf(view).getLastLoadedUrl());
        // A file: address is also taken by the client but not loaded, so the last loaded URL stays
        // the https page.
        assertTrue(client.shouldOverrideUrlLoading(view, link + "file%3A%2F%2F%2Fsdcard%2Fb.html"));
        assertEquals("https://h5.mobility.example/b.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void theServicePageReloadsAfterItsScreenIsRecreated() {
        ActivityController<FragmentActivity> screen = service(PAGE);
        // recreate builds a new activity and fragment, so the fragment is looked up again by tag
        // rather than kept from before.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ((ServiceWebFragment) screen.get().getSupportFragmentManager().findFragmentByTag("service")).reloadPage();
        // The recreated screen's web view must have PAGE as its last load after reloadPage.
        assertEquals(PAGE, shadowOf(serviceWebView(screen)).getLastLoadedUrl());
    }

    @Test
    public void aScanAskedForByThePageComesBackToIt() throws Exception {
        // Granted once before the loop, so each scanner is set up with camera and storage
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first pass decodes a code and the second backs out. The expected reply is either
        // code 0 with the text, or -1 with an empty qrData.
        for (String code : new String[]{"https://h5.example.com/ticket?id=3", null}) {
            prompt(webView, "obtainQRCodeInfo", "10", "{}");
            Intent asked = shadowOf(app).getNextStartedActivity();
            ScanQrActivity scanner = Robolectric.buildActivity(ScanQrActivity.class, asked).setup().get();
            shadowOf(scanner).setCallingActivity(page.getComponentName()); // the system's part of a start for a result
            if (code != null) {
                // dealDecode receives the decoded text directly, with no image behind it.
                scanner.dealDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null, 1f);
            } else {
                scanner.onBackPressed();
            }
            assertTrue(scanner.isFinishing());
            // The scanner's result is handed back to the browser screen by hand. The reply the
            // page then gets is read from the web view's last load.
            shadowOf(page).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            JSONObject answer = reply(shadowOf(webView).getLastLoadedUrl(), "10");
            assertEquals(code != null ? 0 : -1, answer.getInt("code"));
            assertEquals(code != null ? code : "", answer.getString("qrData"));
        }
        assertEquals(null, shadowOf(app).getNextStartedActivity()); // the page's code opens nothing itself
    }

    @Test
    public void anAppLinkInThePageOpensItsRouteAsItsQrDoes() throws Exception {
        // The lifecycle manager and the three scheme singletons are reset by reflection, so init
        // and BaseApp.initAll rebuild them for this test's application rather than keep an earlier
        // test's.
        ReflectionHelpers.setField(ActivityLifecycleManager.getInstance(), "application", null);
        ActivityLifecycleManager.getInstance().init(app);
        for (String type : new String[]{"LocalBroadcastSender", "LocalReceiverRegistry", "ReceiverDelegateManager"}) {
            ReflectionHelpers.setStaticField(Class.forName("com.mitador.scheme." + type), "instance", null);
        }
        StandIn server = ServerCalls.start();
        UserSettings.acceptPrivacyPolicy();
        BaseApp.initAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The token is written only after MainActivity is up and settle has been called, so
        // start-up runs without a signed-in user.
        ServerCalls.settle();
        UserSettings.setUserToken(server.signIn("13800000002"));
        UserSettings.setCarLicenseStatus(0);
        // Starts recorded during start-up are cleared, so the next started activity is the one the
        // link opens.
        shadowOf(app).clearNextStartedActivities();

        BaseWebView view = pageWebView(open(PAGE));
        // The app link is taken by the client. Once the looper is idled, it has started the driver
        // ID verification screen.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "zhidaoauto://phoenix/license_verify_page"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DriverIdVerifyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Later tests' apps start with their own preferences file. */
    @After
    public void forgetPreferences() {
        // Nulling the static instance field drops the object this test's app used.
        ReflectionHelpers.setStaticField(UserFlowRecorder.class, "instance", null);
    }
}
