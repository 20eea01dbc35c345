/*
 * Declares what a web container offers its callers and bridge handlers: finishing with a result,
 * access to the title bar, WebView and bridge, handler registration, and reload. The three keys
 * name the intent extras that WebActivity.onCreate reads.
 */
package com.mitador.web;

import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitador.web.jsbridge.JavascriptBridge;
import com.mitador.web.jsbridge.handlers.JsFunction;

import java.util.Map;

/**
 * 提供webFragment/WebActivity的公共方法
 */

public interface WebHost {

    String KEY_URL = "url";
    String KEY_TITLE = "title";
    String KEY_WEB_VIEW_MODEL = "web_view_model";

    void setWebProgress(int value);

    /**
     * Returns whether the back press was handled; WebActivity returns false when it has no
     * fragment.
     */
    boolean handleBack(boolean forceFinished);

    void finishCancelled();

    void finishOk();

    WebTitleBar getTitleBar();

    RelativeLayout getContentLayout();

    void registerHandlers(Map<String, JsFunction> handlers);

    BaseWebView getWebView();

    void setParams(Map<String, Object> params);

    void setPageListener(BaseWebView.PageListener pageListener);

    void setExtraHeaders(Map<String, String> headers);

    JavascriptBridge getJavascriptBridge();

    WebViewModel getWebViewModel();

    WebFragment getFragment();

    SwipeRefreshLayout getRefreshLayout();

    void reload();

}
