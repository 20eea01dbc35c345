package com.zaltatro.mobile.api;

import rx.Observable;

/**
 * RxJava辅助类
 */

public class RxTransformers {

    /**
     * 将订阅线程设置为io线程，观察线程设置为main线程
     * @param <T> 订阅类型
     * @return Observable.Transformer
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        // Subscribes on the io scheduler and delivers on the Android main thread.
        return ResultSubscriber.transformer();
    }

}
