package com.zaltatro.mobile.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.mitador.web.BaseWebView;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * The in-app browser as the app starts it. Robolectric runs no page script, so each test sends the
 * prompt a page's bridge.js sends, {cmd, id, params}, and reads the reply the page would get.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewClientActivityTest {
    private static final String PAGE = "https://h5.example.com/activity/index.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private WebViewClientActivity page;
    private BaseWebView webView;

    @Before
    public void open() {
        ServerCalls.start();
        page = open(PAGE);
        webView = pageWebView(page);
    }

    private WebViewClientActivity open(String url) {
        WebViewClientActivity.startActivity(app, url, "活动");
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebViewClientActivity activity = Robolectric.buildActivity(WebViewClientActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseWebView view = pageWebView(activity);
        // The page has loaded: the client tells the activity, which hands the bridge its functions.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        return activity;
    }

    private static BaseWebView pageWebView(WebViewClientActivity activity) {
        return ReflectionHelpers.<com.mitador.web.WebFragment>getField(activity, "webFragment").getWebView();
    }

    /** Sends the prompt a page sends and returns what the app loads into the page next. */
    private String prompt(BaseWebView view, String cmd, String id, String params) throws Exception {
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType},
                (proxy, method, args) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(receiverType, receiver));
        String message = "{\"cmd\":\"" + cmd + "\",\"id\":\"" + id + "\",\"params\":" + params + "}";
        String before = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", result);
        String after = shadowOf(view).getLastLoadedUrl();
        return after == null || after.equals(before) ? null : after;
    }

    private static JSONObject reply(String js, String id) throws Exception {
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
        UserSettings.setUserInfo(user);
        assertTrue(shadowOf(webView).getLastLoadedUrl() != null);

        JSONObject info = reply(prompt(webView, "obtainUserInfo", "7", "{}"), "7");
        assertEquals("13800000001", info.getString("phone"));
        assertEquals("车友老王", info.getString("displayName"));
        assertEquals("10001", info.getString("userId"));
    }

    @Test
    public void dataWrittenByOnePageIsReadByAnotherAndRemoved() throws Exception {
        prompt(webView, "writeData", "1", "{\"coupon\":{\"id\":42}}");
        BaseWebView other = pageWebView(open("https://h5.example.com/other.html"));
        assertEquals(42, reply(prompt(other, "readData", "2", "{\"key\":\"coupon\"}"), "2").getInt("id"));
        prompt(other, "removeData", "3", "{\"key\":\"coupon\"}");
        assertEquals("javascript:bridge.callback(4, JSON.stringify(null));",
                prompt(other, "readData", "4", "{\"key\":\"coupon\"}"));
    }

    @Test
    public void functionsActOnTheHostAndUnknownCommandsGetNoReply() throws Exception {
        assertEquals(null, prompt(webView, "noSuchFunction", "5", "{}"));

        prompt(webView, "login", "6", "{}");
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        prompt(webView, "setPageTitle", "8", "{\"title\":\"新标题\"}");
        assertFalse(page.isFinishing());
        prompt(webView, "closePage", "9", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksTheAppHandlesDoNotLoadInThePage() {
        WebView view = webView;
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://dl.example.com/app.apk"));
        assertEquals("https://dl.example.com/app.apk", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://h5.example.com/a.html"));
    }
}
