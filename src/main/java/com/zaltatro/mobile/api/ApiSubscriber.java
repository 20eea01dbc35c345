/*
 * Adapts ResultSubscriber for screens: each constructor builds the RequestOptions2 it passes up,
 * from the application context, from a given Context, or from a Context with a loading message.
 * onFailure forwards every failure to onError, which does nothing unless a subclass overrides it.
 */
package com.zaltatro.mobile.api;

import android.content.Context;

import com.mitador.network.RequestOptions2;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.model.BaseData;

/**
 * ResultSubscriber built from a Context: with a message, a loading dialog shows while the request
 * runs. Every failure also reaches onError(errno, errmsg).
 */
public abstract class ApiSubscriber<T extends BaseData> extends ResultSubscriber<T> {

    public ApiSubscriber() {
        super(RequestOptions2.create(AppEnvironment.getAppContext()));
    }

    public ApiSubscriber(Context context) {
        super(RequestOptions2.create(context));
    }

    public ApiSubscriber(Context context, String loadingMessage) {
        super(RequestOptions2.create(context).setMessage(loadingMessage));
    }

    @Override
    protected void onFailure(int errno, String errMsg) {
        onError(errno, errMsg);
    }

    /**
     * 请求失败（服务端 errno 或网络错误）
     */
    protected void onError(int errno, String errMsg) {
    }
}
