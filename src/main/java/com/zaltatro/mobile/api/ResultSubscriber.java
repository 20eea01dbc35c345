/*
 * Turns network responses into success or failure callbacks for subscribers of the API
 * observables. onNext casts each item to the BaseData subtype, and handleResult routes it by
 * errno. Code 0 reaches onSuccess, a few codes are shown to the user through a dialog, toast or
 * message, and the rest reach onFailure. Transport errors come in through onError instead.
 * Subclasses override onSuccess and onFailure, both no-ops here, and transformer() moves the
 * subscription to the io scheduler and delivery to the main thread.
 */
package com.zaltatro.mobile.api;

import android.app.Activity;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.NetworkUnavailableException;
import com.mitador.network.ProgressSubscriber;
import com.mitador.network.RequestOptions2;
import com.jalnedor.utilslib.ActivityStack;
import com.jalnedor.utilslib.ResourcesUtil;
import com.common.toast.ToastUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.model.BaseData;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class ResultSubscriber<T extends BaseData> extends ProgressSubscriber {

    /**
     * @param options RequestOptions2
     */
    public ResultSubscriber(RequestOptions2 options) {
        super(options);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object o) {
        handleResult((T) o);
    }

    @Override
    public void onError(Throwable e) {
        // The superclass handles the error first. A NetworkUnavailableException then only shows
        // the disconnect toast and does not call onFailure, while any other throwable reaches
        // onFailure with ERROR_NETWORK and the network_error string.
        super.onError(e);
        e.printStackTrace();

        if (e instanceof NetworkUnavailableException) {
            hideLoading();
        } else {
            onFailure(ApiErrorCode.ERROR_NETWORK, ResourcesUtil.getString(AppEnvironment.getAppContext(), R.string.network_error));
        }
    }

    /**
     * 处理返回结果
     *
     * @param o T 返回数据
     */
    public void handleResult(T o) {
        // The superclass sees every item, including null, before it is checked here.
        super.onNext(o);

        if (o == null) {
            SimpleLog.error("SubscriberImpl", "SubscriberImpl---onNext, result is null");
            onFailure(ApiErrorCode.ERROR_NETWORK, ResourcesUtil.getString(AppEnvironment.getAppContext(), R.string.network_resp_error));
            return;
        }

        // Called before errno is read, so the switch routes on the value it leaves.
        o.alignmentErrorNo();
        SimpleLog.debug("SubscriberImpl", "o.errno =" + o.errno + ">>>o.errmsg=" + o.errmsg);

        switch (o.errno) {
            case 0:
                onSuccess(o);
                break;
            // The dialog, toast and message branches call neither onSuccess nor onFailure, so a
            // subclass gets no callback for these four codes.
            case ApiErrorCode.ERROR_ACCOUNT_FROZEN:
            case ApiErrorCode.CODE_EMPTY_RESULT:
                showDialog(o.errmsg);
                break;
            case ApiErrorCode.ERROR_SERVER_BUSY:
                showToast(o.errmsg);
                break;
            case ApiErrorCode.ERROR_SESSION_EXPIRED:
                showMessage(o.errmsg);
                break;
            // The only case that both shows the server message and calls onFailure.
            case ApiErrorCode.CODE_NO_DATA:
                ToastUtils.showToast(o.errmsg);
                onFailure(o.errno, o.errmsg);
                break;

            default:
                onFailure(o.errno, o.errmsg);
                break;
        }
    }

    /*
     * 成功
     */
    protected void onSuccess (T result) {}

    /*
     * 请求出错
     */
    protected void onFailure(int errno, String errMsg){}

    protected void hideLoading() {
        ToastUtils.showToast(ResourcesUtil.getString(AppEnvironment.getAppContext(), R.string.net_disconnect));
    }

    /**
     * 统一线程处理
     *
     * @param <T> 订阅类型
     * @return Observable.Transformer
     */
    public static <T> Observable.Transformer<T, T> transformer() {
        // RxTransformers.applySchedulers delegates here, so both give the same io-to-main-thread
        // scheduling when passed to compose.
        return observable -> schedule(observable);
    }

    private static Observable schedule(Observable observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 显示优雅对话框
     *
     * @param message 消息
     */
    public static void showDialog(String message) {
        Activity activity = ActivityStack.getTopActivity();
        LinkageManager.getInstance().getContextHandler()
                .attachWithName(activity, message);
    }

    public static void showMessage(String message) {
        // With no activity on the stack, the linkage handler has no activity to show the message
        // in, so a plain toast is shown instead.
        if (ActivityStack.getTopActivity() == null) {
            ToastUtils.showToast(message);
            return;
        }

        LinkageManager.getInstance().getLinkageHandler()
                .showMessage(ActivityStack.getTopActivity(), message);
    }

    public static void showToast(String message) {
        ToastUtils.showToast(message);
    }
}
