/*
 * Process-wide entry point: init loads and registers the biz receivers once, and destroy clears
 * them, both through the shared ReceiverDelegateManager.
 */
package com.mitador.scheme;

import android.content.Context;

/**
 * scheme 跳转入口
 *
 */
public class SchemeManager {

    private SchemeManager() {

    }

    /**
     * The holder class gives lazy, thread-safe creation on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final SchemeManager INSTANCE = new SchemeManager();
    }

    public static SchemeManager getInstance() {
        return SchemeManager.SingletonHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        ReceiverDelegateManager.getInstance(context.getApplicationContext()).register();
    }

    /**
     * 注销
     */
    public void destroy(Context context) {
        ReceiverDelegateManager.getInstance(context.getApplicationContext()).unregister();
    }

}
