/*
 * RxJava subscriber that shows a loading dialog when a request starts and hides it when the
 * request completes or fails, as RequestOptions2 asks. At start and again after finishing it
 * checks LifecycleUtils.isAlive on the target and unsubscribes if the caller is gone.
 */
package com.mitador.network;

import com.mitador.network.dialog.ProgressDialogManager;
import com.mitador.network.utils.LifecycleUtils;

import rx.Subscriber;

/**
 * 网络请求订阅，按配置在网络请求时显示加载对话框
 *
 * @param <T> 网络请求返回的结果类型
 */
public abstract class ProgressSubscriber<T> extends Subscriber<T> {

    protected final RequestOptions2 options;

    private ProgressDialogManager loadingDialog;

    public ProgressSubscriber(RequestOptions2 options) {
        if (options == null) {
            throw new IllegalArgumentException("RequestOptions cannot be null");
        }
        this.options = options;
        if (options.isShowLoading()) {
            // The dialog exists only if loading was on at construction, so options must be set
            // before this subscriber is created.
            this.loadingDialog = new ProgressDialogManager();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 判断请求方是否已经失活，如果是，取消注册
        if (!LifecycleUtils.isAlive(options.getTarget())) {
            unsubscribe();
            return;
        }

        if (!options.isShowLoading() || loadingDialog == null) {
            return;
        }

        loadingDialog.show(options.getContext(), options.getMessage(), options.isCancelable(), options.isCacheResponse());
    }

    private void hideLoading() {
        if (options.isShowLoading() && loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference makes a second hideLoading call skip the dismiss.
            loadingDialog = null;
        }

        // 判断请求方是否已经失活，如果是，取消注册
        if (!LifecycleUtils.isAlive(options.getTarget())) {
            unsubscribe();
        }
    }

    @Override
    public void onCompleted() {
        // Subclasses that override onCompleted or onError must call super, or the dialog stays
        // shown.
        hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
    }

    @Override
    public void onNext(T t) {

    }
}
