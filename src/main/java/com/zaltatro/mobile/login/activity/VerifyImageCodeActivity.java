/*
 * Shows a captcha in a sized popup window. onCreate reads a script URL from the "js_url" extra,
 * finishing at once if it is missing, sizes the window from the screen, and has the
 * CaptchaVerifier singleton build a WebView that goes into the layout container. The verifier
 * answers through captchaCallback: success returns RESULT_OK with "ticket" and "randstr" extras,
 * failure returns RESULT_CANCELED, and both log a status before finishing. The WebView stays
 * hidden behind a progress bar until the page loads. onDestroy tears the WebView down and releases
 * the singleton.
 */
package com.zaltatro.mobile.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.captcha.verify.CaptchaVerifier;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.login.R;

public class VerifyImageCodeActivity extends ZDBaseActivity {

    private static final String keyJsUrl = "js_url";
    private String jsUrl;
    private float screenDensity;
    private RelativeLayout containerLayout;
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * The popup width cap is popupMaxWidthDp times spareInt, that is 608 dp. captchaMarginDp is
     * passed to the height calculation in onCreate.
     */
    private static final float popupMaxWidthDp = 304.0F;
    private static final int captchaWidthDp = 4;
    private static final int captchaHeightDp = 6;
    private static final int captchaPaddingDp = 7;
    private static final int captchaMarginDp = 9;
    private static final int spareInt = 2;

    /**
     * Status values logged under "id" by reportStatus: 1 after success, 0 after failure.
     */
    private final int statusSuccess = 1;
    private final int statusCancel = 0;

    private CaptchaVerifier.Callback captchaCallback = new CaptchaVerifier.Callback() {
        @Override
        public void onVerifySuccess(String ticket, String randStr) {
            reportStatus(statusSuccess);
            Intent intent = new Intent();
            intent.putExtra("ticket", ticket);
            intent.putExtra("randstr", randStr);
            setResult(RESULT_OK, intent);
            VerifyImageCodeActivity.this.finish();
        }

        @Override
        public void onVerifyFail() {
            reportStatus(statusCancel);
            setResult(RESULT_CANCELED);
            VerifyImageCodeActivity.this.finish();
        }

        @Override
        public void onPageLoaded(int code, String msg) {
            progressBar.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResize(float width, float height) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Width and height are treated as dp and converted to pixels with the density captured
            // in onCreate.
            attrs.width = (int) (width * screenDensity);
            attrs.height = (int) (height * screenDensity);
            getWindow().setAttributes(attrs);
        }
    };

    public static void start(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, VerifyImageCodeActivity.class);
        intent.putExtra(keyJsUrl, url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Resources getResources() {
        // Each call overwrites the shared Resources configuration with defaults, so settings such
        // as font scale are reset before this activity reads any resource.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return resources;
    }

    private boolean hasJsUrl() {
        // Also stores the URL in jsUrl, which onCreate later passes to createWebView.
        jsUrl = getIntent().getStringExtra(keyJsUrl);
        return jsUrl != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasJsUrl()) {
            WindowManager ww = getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            ww.getDefaultDisplay().getMetrics(dm);
            screenDensity = dm.density;
            // Example: 1080 px wide at density 3.0 gives 756 px and 252 dp, under the cap, so it
            // is unchanged. 2000 px at density 1.0 gives 1400 dp, which is clamped to 608 dp and
            // 608 px.
            int screenWidth = (int) (dm.widthPixels * 0.7);

            int popupWidth = (int) (screenWidth / screenDensity);
            if (popupWidth >= popupMaxWidthDp * spareInt) {
                popupWidth = (int) (popupMaxWidthDp * spareInt);
                screenWidth = (int) (popupWidth * screenDensity);
            }
            // The verifier's height for the chosen dp width, converted to pixels.
            int popupHeight = (int) (CaptchaVerifier.popupHeightForWidth(popupWidth, captchaMarginDp) * screenDensity);

            CaptchaVerifier w = CaptchaVerifier.getInstance();
            w.setConfig("themeColor:'ff0000',type:'popup',fwidth:" + popupWidth);

            // Built with the application context, so the WebView does not reference this activity.
            webView = w.createWebView(getApplicationContext(), jsUrl, captchaCallback);

            webView.requestFocus();
            webView.forceLayout();
            setContentView(R.layout.mushroom_login_activity_verify_popup);
            containerLayout = (RelativeLayout) findViewById(R.id.container);
            progressBar = findViewById(R.id.progressBar);
            // onPageLoaded later shows the WebView and hides the progress bar.
            webView.setVisibility(View.INVISIBLE);
            containerLayout.addView(webView);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.width = screenWidth;
            attrs.height = popupHeight;
            getWindow().setAttributes(attrs);
            // Together with the empty onBackPressed, the user cannot dismiss the popup; it ends
            // through captchaCallback.
            setFinishOnTouchOutside(false);
        } else {
            finish();
        }
    }

    // 验证过程中屏蔽返回键
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // webView is null when onCreate finished early for a missing URL. It is detached from
            // its parent before destroy, and the verifier is released in either case.
            if (webView != null) {
                webView.clearHistory();
                webView.clearCache(true);
                webView.freeMemory();
                ViewGroup vg = (ViewGroup) webView.getParent();
                if (vg != null) {
                    vg.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            CaptchaVerifier w = CaptchaVerifier.getInstance();
            w.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportStatus(int status) {
        EventTracker.trackPairs("700512", "id", String.valueOf(status));
    }
}
