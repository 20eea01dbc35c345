// Stand-in for the captcha SDK (com.captcha.verify.CaptchaVerifier). createWebView shows a local
// challenge page instead of the vendor's script: a sum of two random numbers to type in. The answer
// comes back through the page's JavaScript bridge (submitAnswer): right gives onVerifySuccess with a
// fresh ticket and random string, wrong gives onVerifyFail. The page reports itself loaded
// (onPageLoaded 0) and its size (onResize, from the configured fwidth). checkTicket is the vendor's
// ticket check that the app's server makes: true once for each ticket issued here.
package com.captcha.verify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.security.SecureRandom;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptchaVerifier {

    public interface Callback {
        void onVerifySuccess(String ticket, String randStr);

        void onVerifyFail();

        void onPageLoaded(int code, String msg);

        void onResize(float width, float height);
    }

    private static final CaptchaVerifier INSTANCE = new CaptchaVerifier();
    /** The challenge page's content height for each dp of width. */
    private static final float HEIGHT_PER_WIDTH = 0.8f;
    /** Tickets given to passed challenges and not yet checked. */
    private static final Set<String> TICKETS = ConcurrentHashMap.newKeySet();

    private final SecureRandom random = new SecureRandom();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String config = "";
    private Callback callback;
    private int first;
    private int second;

    public static CaptchaVerifier getInstance() {
        return INSTANCE;
    }

    /** The server's check of a ticket: true when it was issued here and not checked before. */
    public static boolean checkTicket(String ticket) {
        return ticket != null && TICKETS.remove(ticket);
    }

    /** Height in dp of a popup widthDp wide, with marginDp above and below the page. */
    public static float popupHeightForWidth(int widthDp, int marginDp) {
        return widthDp * HEIGHT_PER_WIDTH + 2 * marginDp;
    }

    /** Options such as "type:'popup',fwidth:300"; fwidth sets the reported page width in dp. */
    public void setConfig(String config) {
        this.config = config == null ? "" : config;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebView createWebView(Context context, String jsUrl, Callback callback) {
        this.callback = callback;
        first = 1 + random.nextInt(9);
        second = 1 + random.nextInt(9);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "captcha");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Callback cb = CaptchaVerifier.this.callback;
                if (cb != null) {
                    cb.onPageLoaded(0, "ok");
                    float width = configWidth();
                    if (width > 0) {
                        cb.onResize(width, width * HEIGHT_PER_WIDTH);
                    }
                }
            }
        });
        String page = "<html><body style='text-align:center'>"
                + "<p id='q'></p><input id='a' type='number'/>"
                + "<button onclick='captcha.submitAnswer(document.getElementById(\"a\").value)'>OK</button>"
                + "<script>document.getElementById('q').textContent = captcha.question();</script>"
                + "</body></html>";
        webView.loadDataWithBaseURL(jsUrl, page, "text/html", "UTF-8", null);
        return webView;
    }

    private float configWidth() {
        Matcher m = Pattern.compile("fwidth:\\s*(\\d+)").matcher(config);
        return m.find() ? Float.parseFloat(m.group(1)) : 0;
    }

    /** The challenge shown on the page. */
    @JavascriptInterface
    public String question() {
        return first + " + " + second + " = ?";
    }

    /** The page's answer; the result goes to the callback on the main thread. */
    @JavascriptInterface
    public void submitAnswer(String answer) {
        boolean right;
        try {
            right = answer != null && Integer.parseInt(answer.trim()) == first + second;
        } catch (NumberFormatException e) {
            right = false;
        }
        final boolean pass = right;
        final Callback cb = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (pass) {
                    String ticket = UUID.randomUUID().toString();
                    TICKETS.add(ticket);
                    cb.onVerifySuccess(ticket, Long.toHexString(random.nextLong()));
                } else {
                    cb.onVerifyFail();
                }
            }
        });
    }

    public void release() {
        callback = null;
    }
}
