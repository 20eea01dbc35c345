// Stand-in for AgentWeb (com.just.agentweb.AgentWeb): builds a platform WebView into a parent
// view, with a progress bar on top, the page's WebChromeClient (progress and titles forwarded), the
// DefaultWebClient and an error view for a failed main page; passes back keys and the lifecycle on
// to the WebView.
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {

    public enum SecurityType {
        STRICT_CHECK
    }

    private final Activity activity;
    private final ViewGroup parent;
    private final FrameLayout frame;
    private final WebView webView;
    private final ProgressBar indicator;
    private final int errorLayout;
    private final int errorClickViewId;
    private View errorView;

    private final WebLifeCycle webLifeCycle = new WebLifeCycle() {
        @Override
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        @Override
        public void onPause() {
            webView.onPause();
            webView.pauseTimers();
        }

        @Override
        public void onDestroy() {
            parent.removeView(frame);
            webView.destroy();
        }
    };

    private AgentWeb(CommonBuilder builder) {
        activity = builder.activity;
        parent = builder.parent;
        errorLayout = builder.errorLayout;
        errorClickViewId = builder.errorClickViewId;
        frame = new FrameLayout(activity);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.useIndicator) {
            // The indicator is the platform's horizontal progress bar, 3 dp tall, rather than
            // AgentWeb's own animated indicator view.
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (3 * activity.getResources().getDisplayMetrics().density)));
        } else {
            indicator = null;
        }
        parent.addView(frame, builder.layoutParams);
        webView.setWebViewClient(new DefaultWebClient(activity, this, builder.openOtherPageWays, builder.interceptUnknownUrl));
        final android.webkit.WebChromeClient pageClient = builder.webChromeClient;
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (indicator != null) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
                if (pageClient != null) {
                    pageClient.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (pageClient != null) {
                    pageClient.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                if (pageClient != null) {
                    pageClient.onReceivedIcon(view, icon);
                }
            }
        });
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /** A back key goes back in the page history while there is one; true when it did. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    void onPageStarted() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    void showErrorView() {
        // Without a layout from setMainFrameErrorView this stub shows no error view at all,
        // whereas AgentWeb falls back to its own default error page.
        if (errorLayout == 0) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(errorLayout, frame, false);
            View clickView = errorClickViewId == -1 ? errorView : errorView.findViewById(errorClickViewId);
            if (clickView != null) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.reload();
                    }
                });
            }
            frame.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void go(String url) {
        webView.loadUrl(url);
    }

    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            CommonBuilder builder = new CommonBuilder(activity);
            builder.parent = parent;
            builder.layoutParams = layoutParams;
            return new IndicatorBuilder(builder);
        }
    }

    public static class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder useDefaultIndicator() {
            builder.useIndicator = true;
            return builder;
        }
    }

    public static class CommonBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean useIndicator;
        private android.webkit.WebChromeClient webChromeClient;
        private int errorLayout;
        private int errorClickViewId = -1;
        private SecurityType securityType;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        private boolean interceptUnknownUrl;

        CommonBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        /** The layout shown when the main page fails; a click on clickViewId (-1: all of it) reloads. */
        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            errorClickViewId = clickViewId;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            // This stub only stores the security type and nothing reads it, so it changes no
            // behaviour, unlike AgentWeb, which applies it to its JavaScript interface checks.
            securityType = type;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        public CommonBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            // ready does nothing in this stub, as the constructor already did all the setup; in
            // AgentWeb, ready finishes setting up the web view before go loads the page.
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.go(url);
            return agentWeb;
        }
    }
}
