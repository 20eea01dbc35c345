/*
 * Configures a WebView for hosted pages: every constructor applies a fixed set of settings, turns
 * on a hardware layer, and installs a chrome client and a URL client. The chrome client logs
 * alerts and confirms. It passes file-chooser requests to a registered FileChooserListener. It
 * also reads prompt() text as JSON for JavascriptBridge, which makes prompt the channel from page
 * script to native code. The URL client sends links containing .apk to another activity and tel:
 * links to the dialer. Scroll and window-visibility changes go to optional listeners set after
 * construction, and destroy blanks the page and detaches the view before releasing it.
 */
package com.mitador.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.web.jsbridge.JavascriptBridge;

import org.json.JSONObject;

/**
 * 构造webview
 */

public class BaseWebView extends WebView {


    /**
     * Also used by the static nested clients, which have no instance of their own to log from.
     */
    private static final String LOG_TAG = "BaseWebView";

    /**
     * Optional listeners that stay null until their setter is called; every callback that uses
     * them checks for null first.
     */
    private ScrollListener scrollListener;
    private WindowVisibilityListener windowVisibilityListener;
    private FileChooserListener fileChooserListener;


    /**
     * Mirrors WebViewClient's page events; BaseWebView itself never calls it, and it is only
     * passed on through WebHost.setPageListener.
     */
    public interface PageListener {

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onReceivedError(WebView view, int errorCode,
                             String description, String failingUrl);

    }

    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface WindowVisibilityListener {
        void onWindowVisibilityChanged(int visibility);
    }

    /**
     * Takes a single-Uri callback; JsChromeClient wraps the platform's Uri[] callback, so a
     * listener reports one file, or null to cancel.
     */
    public interface FileChooserListener {
        void onShowFileChooser(ValueCallback<Uri> filePathCallback);
    }

    /**
     * Static, so it holds no view of its own and reaches a BaseWebView's fields only through the
     * WebView argument of each callback.
     */
    public static class JsChromeClient extends WebChromeClient {
        // js alert dialog
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Logs only for a BaseWebView, but always confirms at once and returns true, so no
            // dialog appears and the page's script continues.
            if (view instanceof BaseWebView) {
                SimpleLog.debug(LOG_TAG, message);
            }
            result.confirm();
            return true;
        }

        // js confirm dialog
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (view instanceof BaseWebView) {
                SimpleLog.debug(LOG_TAG, message);
            }
            // After logging, the confirm dialog gets the default handling.
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true promises WebView that the callback will be answered; with no listener
            // set, the default handling runs instead.
            if (webView instanceof BaseWebView && ((BaseWebView) webView).fileChooserListener != null) {
                ((BaseWebView) webView).fileChooserListener.onShowFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                    }
                });
                return true;
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        // js input dialog
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            SimpleLog.debug(LOG_TAG, "onJsPrompt: " + message);
            try {
                // The text must parse as a JSON object; plain text makes the constructor throw,
                // and the catch answers "exception".
                JSONObject data = new JSONObject(message);
                if (JavascriptBridge.isJsMessage(data)) {
                    // Confirming before handling means the page's prompt() call returns "prompt
                    // ok" whatever handleJsMessage then does.
                    result.confirm("prompt ok");
                    JavascriptBridge.handleJsMessage(view, data);
                } else {
                    result.confirm("data does not match bridge protocol");
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.confirm("exception");
            }
            // Every path confirms with a status string and returns true, so WebView never shows
            // its own prompt dialog.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Routes only .apk and tel: links away from the WebView; the page-event overrides add nothing
     * to the base behaviour.
     */
    public static class UrlWebViewClient extends WebViewClient {

        // 开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // 结束加载
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        // 加载错误
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // 当加载新的url的时候
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base result is ignored and this method decides alone; returning true keeps the
            // WebView from loading the URL itself.
            super.shouldOverrideUrlLoading(view, url);
            Uri uri = Uri.parse(url);
            if (url.contains(".apk")) {
                //下载apk文件有手机浏览器执行
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // If no activity can take the intent, the exception is printed and true is
                    // still returned, so the link is consumed without any navigation.
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("tel:")) {
                // 交给拨号界面处理tel链接
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                try {
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // All other URLs, other non-http schemes included, are left for the WebView to load.
            return false;
        }
    }

    /**
     * Held only for the getter and setter; the chrome client uses JavascriptBridge's static
     * methods and never reads this field.
     */
    private JavascriptBridge javascriptBridge;

    public JavascriptBridge getJavascriptBridge() {
        return javascriptBridge;
    }

    public void setJavascriptBridge(JavascriptBridge javascriptBridge) {
        this.javascriptBridge = javascriptBridge;
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseWebView(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs at the end of every constructor, so the settings and both clients are in place before
     * anyone can load a URL. A later setWebChromeClient or setWebViewClient replaces them and
     * drops prompt bridging or link routing.
     */
    private void initView() {
        applySettings();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setWebChromeClient(new JsChromeClient());
        setWebViewClient(new UrlWebViewClient());
    }


    /**
     * Sets a fixed baseline; only the cache mode is changed later, by setWebViewSetting.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void applySettings() {
        WebSettings webSetting = this.getSettings();

        // 支持js
        webSetting.setJavaScriptEnabled(true);

        // 设置是否支持Plugins
        webSetting.setPluginState(PluginState.ON);

        //  启用内置缩放装置
        webSetting.setBuiltInZoomControls(true);

        // 使用宽视口
        webSetting.setUseWideViewPort(true);

        // 设置是否使用概述模式加载页面
        webSetting.setLoadWithOverviewMode(true);

        // 设置默认编码
        webSetting.setDefaultTextEncodingName("UTF-8");

        // 是否自动加载图片资源
        webSetting.setLoadsImagesAutomatically(true);
        // 是否阻止网络图片的加载
        webSetting.setBlockNetworkImage(false);

        // 5.0以上混合内容使用兼容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode is set only on API 21 and up, where this method exists.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 默认缓存模式
        webSetting.setCacheMode(
                WebSettings.LOAD_DEFAULT);

        //禁止js自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);


        // 允许地理定位
        webSetting.setGeolocationEnabled(true);
        // Geolocation data goes in the app-private directory named "database", which getDir
        // creates if it is absent.
        webSetting.setGeolocationDatabasePath(this.getContext()
                .getDir("database", Context.MODE_PRIVATE).getPath());

        //h5缓存，database，dom storage分别支持web sql storage和html5 storage
        //设置是否支持数据库
        webSetting.setDatabaseEnabled(true);
        //设置是否支持dom storage
        webSetting.setDomStorageEnabled(true);
        // 设置是否支持app cache
        webSetting.setAppCacheEnabled(true);
        // 设置app cache最大缓存
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置app cache缓存位置
        webSetting.setAppCachePath(this.getContext()
                .getCacheDir().getAbsolutePath());
    }

    /**
     * 根据WebViewModel设置缓存模式
     */
   public void setWebViewSetting(WebViewModel webViewModel) {
        // A null model or null settings keeps the baseline cache mode. Otherwise isSupportCache
        // picks LOAD_DEFAULT or LOAD_NO_CACHE, and since WebViewModel defaults it to false, a
        // fresh model turns caching off.
        WebSettings webSetting = this.getSettings();
        if (webViewModel != null
                && webSetting != null) {

            if (webViewModel.isSupportCache) {
                webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSetting.setCacheMode(
                        WebSettings.LOAD_NO_CACHE);
            }
        }
    }


    /**
     * 销毁WebView
     */
    @Override
    public void destroy() {
        // about:blank and clearHistory stop the current page and drop back entries. The view is
        // then taken out of its parent before super.destroy, which runs last. Any exception is
        // printed and swallowed, and a failure part way through skips the later steps.
        try {
            this.loadUrl("about:blank");
            this.clearHistory();
            this.removeAllViews();
            if (getParent() != null && getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(BaseWebView.this);
            }
            super.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setFileChooserListener(FileChooserListener chooserListener) {
        this.fileChooserListener = chooserListener;
    }

    public void setOnScrollChangedListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first so the view's own scroll handling finishes before the listener gets the
        // new offsets l, t and the old ones oldl, oldt.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }


    public void setOnWindowVisibilityChangedListener(WindowVisibilityListener listener) {
        this.windowVisibilityListener = listener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The listener receives View.VISIBLE, INVISIBLE or GONE after the base class has handled
        // the change.
        super.onWindowVisibilityChanged(visibility);
        if (windowVisibilityListener != null) {
            windowVisibilityListener.onWindowVisibilityChanged(visibility);
        }
    }
}
