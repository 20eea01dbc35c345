/*
 * Main pluggable hook held by LinkageManager. It covers startup, URL and bundle navigation, and
 * data hand-off, and it inherits the table callbacks. Its default methods map state events onto
 * refresh, and showMessage forwards to whichever ContextLinkage the manager holds at the time of
 * the call.
 */
package com.zaltatro.mobile.linkage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

 public interface LinkageHandler extends DbLifecycleCallback {

    /**
     * 初始化
     */
    void initialize(Context appContext);

    /**
     * 通过URL启动
     */
    void startWithUrl(Context context, String url);

    /**
     * 通过传入的数据启动
     */
    void navigate(Context context, Bundle bundle);
    
    /**
     * 是否启用
     */
    boolean isLinked();

    /**
     * 释放
     */
    void refresh();

    /**
     * 保存类中值
     */
    void handleAction(Context context, Bundle bundle);

    /**
     * 重新获取类中值
     */
    void open(Context context, Bundle bundle);

    /**
     * 接受数据
     */
    void publish(Activity activity, Serializable data);
    

    /**
     * 实名认证状态变化后刷新
     */
    default void refreshState() {
        // Both state-change hooks default to refresh, so an implementation overrides them only
        // when it needs a different reaction.
        refresh();
    }

    /**
     * 车机解绑后刷新
     */
    default void onUnbound() {
        refresh();
    }

    /**
     * 会话过期等需要重新登录的提示：提示后进入登录
     */
    default void showMessage(Activity activity, String message) {
        // Looks up the singleton on each call, so it uses whichever ContextLinkage is registered
        // by then; with only the default installed, nothing happens.
        LinkageManager.getInstance().getContextHandler().attachWithName(activity, message);
    }
}
