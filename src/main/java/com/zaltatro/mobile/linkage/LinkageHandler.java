package com.zaltatro.mobile.linkage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

 /**
  * Extends DbLifecycleCallback, so every implementation must also provide createTables and
  * upgradeTables, even when it uses no database.
  */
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
    void startWithBundle(Context context, Bundle bundle);
    
    /**
     * 是否启用
     */
    boolean isEnabled();

    /**
     * 释放
     */
    void release();

    /**
     * 保存类中值
     */
    void saveState(Context context, Bundle bundle);

    /**
     * 重新获取类中值
     */
    void restoreState(Context context, Bundle bundle);

    /**
     * 接受数据
     */
    void handleActivityData(Activity activity, Serializable data);
    
}
