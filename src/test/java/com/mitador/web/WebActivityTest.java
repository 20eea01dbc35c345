/*
 * Tests WebActivity and its JS bridge under Robolectric. open builds a WebViewModel with base
 * parameters on, starts the activity with it, sets a uid parameter between create and start, and
 * idles the main looper so the first load is recorded. The tests then read the shadow WebView's
 * last loaded URL. They check which hosts get the parameters, that a load error shows the error
 * view, that prompt messages reach registered bridge functions and built-in commands, and that a
 * tel link with nothing to handle it keeps the page open.
 */
package com.mitador.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mitador.web.jsbridge.handlers.BaseJsFunction;
import com.mitador.web.jsbridge.handlers.JsFunction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebActivityTest {

    /**
     * Returns the activity once it has been created, started, resumed and made visible.
     */
    private WebActivity open(String url) {
        WebViewModel model = new WebViewModel();
        model.url = url;
        // Asks for base parameters on the URL; whether they are actually added depends on the host
        // registry.
        model.isPostBaseParams = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebHost.KEY_WEB_VIEW_MODEL, model);
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).create();
        // Set between create() and start(): the first loaded URL checked below already carries
        // uid=7, so the parameters are in place before that load.
        controller.get().setParams(Collections.<String, Object>singletonMap("uid", "7"));
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void baseParamsGoOnlyToListedHosts() {
        // The entry matches m.example.com but not badexample.com, so the host must be the domain
        // or a subdomain of it; containing the text is not enough.
        StringRegistry.getInstance().addStrings("example.com");
        WebActivity listed = open("https://m.example.com/p");
        assertEquals("https://m.example.com/p?uid=7", shadowOf(listed.getWebView()).getLastLoadedUrl());
        WebActivity other = open("https://badexample.com/p");
        assertEquals("https://badexample.com/p", shadowOf(other.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aLoadErrorShowsTheErrorPage() {
        WebActivity page = open("https://example.com/");
        // ERROR_TIMEOUT must make the error view visible and set it to the webview_error_busy
        // text.
        page.getFragment().setWebProgress(WebViewClient.ERROR_TIMEOUT);
        View root = page.getFragment().getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.web_error_view).getVisibility());
        assertEquals(page.getString(R.string.webview_error_busy),
                ((TextView) root.findViewById(R.id.web_error_text)).getText().toString());
    }

    @Test
    public void pagePromptsRunBridgeFunctionsAndGetTheirReply() throws Exception {
        WebActivity page = open("https://example.com/");
        BaseJsFunction echo = new BaseJsFunction() {
            @Override
            public JSONObject execute(JSONObject params) {
                try {
                    return new JSONObject().put("got", params.optString("q"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        // With auto call on, the function's returned JSON is loaded into the page as a javascript:
        // callback URL.
        echo.setAutoCallJs(true);
        page.registerHandlers(Collections.<String, JsFunction>singletonMap("echo", echo));
        BaseWebView webView = page.getWebView();

        // In the message, cmd selects the handler, id is echoed in the callback, and params is
        // passed to execute. Here q "x" comes back as {"got":"x"} through bridge.callback(7, ...).
        prompt(webView, "{\"cmd\":\"echo\",\"id\":\"7\",\"params\":{\"q\":\"x\"}}");
        assertEquals("javascript:bridge.callback(7, JSON.stringify({\"got\":\"x\"}));",
                shadowOf(webView).getLastLoadedUrl());

        // web_page_close needs no registered handler: the page handles it itself and finishes the
        // activity.
        prompt(webView, "{\"cmd\":\"web_page_close\",\"id\":\"8\"}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTelLinkWithNoDialerLeavesThePageOpen() {
        WebActivity page = open("https://example.com/");
        // A device with no dialer, such as a tablet.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        BaseWebView webView = page.getWebView();
        // A true result means the client handled the URL itself, and the failed dial must not
        // finish the page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        assertFalse(page.isFinishing());
    }

    private static void prompt(BaseWebView webView, String message) throws Exception {
        // JsResult$ResultReceiver is not public, so it is loaded by name and implemented by a
        // proxy whose every method does nothing.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType},
                (proxy, method, args) -> null);
        // JsPromptResult is built reflectively around that receiver, since the test cannot call
        // its constructor directly.
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(receiverType, receiver));
        // Calls the chrome client directly with the message as the prompt text, as the page's
        // script would, and with an empty default value.
        new BaseWebView.JsChromeClient().onJsPrompt(webView, webView.getUrl(), message, "", result);
    }
}
