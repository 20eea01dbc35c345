/*
 * Collects per-request options: the calling target, parameters and loading-dialog settings, set
 * through chained setters after create. ProgressSubscriber reads them to decide whether to show a
 * dialog and whether the caller is still alive.
 */
package com.mitador.network;

import android.content.Context;

import com.mitador.network.utils.LifecycleUtils;

import java.util.Collections;
import java.util.Map;

/**
 * 简单网络请求参数
 *
 */
@SuppressWarnings("unused")
public class RequestOptions2 {
    private static final String DEFAULT_MESSAGE = "正在加载中...";

    private Object target;
    private Context context;
    private Map<String, Object> params;
    private CharSequence message;
    private boolean showLoading;
    private boolean cancelable;
    private boolean cacheResponse;

    protected RequestOptions2(Object target) {
        this.target = target;
        // The context is derived once from the target here; later changes to the target are not
        // reflected.
        this.context = LifecycleUtils.getContext(target);
        // The default empty map is immutable; putting into the map from getParams before setParams
        // throws UnsupportedOperationException.
        this.params = Collections.emptyMap();
        this.message = DEFAULT_MESSAGE;
        this.showLoading = false;
        // Defaults: dialog off, user can cancel it, no response caching.
        this.cancelable = true;
        this.cacheResponse = false;
    }

    public static RequestOptions2 create(Object target) {
        return new RequestOptions2(target);
    }

    public RequestOptions2 setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public RequestOptions2 setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public RequestOptions2 setMessage(CharSequence message) {
        // Setting a message also turns the dialog on, so setMessage("Saving") alone is enough to
        // show it; a later setShowLoading(false) turns it back off.
        this.showLoading = true;
        this.message = message;
        return this;
    }

    public RequestOptions2 setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public RequestOptions2 setCacheResponse(boolean cacheResponse) {
        this.cacheResponse = cacheResponse;
        return this;
    }

    public Object getTarget() {
        return target;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public CharSequence getMessage() {
        return message;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isCacheResponse() {
        return cacheResponse;
    }
}
