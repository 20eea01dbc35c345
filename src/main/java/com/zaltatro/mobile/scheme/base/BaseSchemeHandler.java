/*
 * Gates every scheme handler on session state before running the page-specific action. handle
 * checks login first and then the link state reported by LinkageManager's linkage handler, and it
 * calls the subclass's handleScheme only when both pass. Otherwise the request is parked in
 * SchemeRouter so that flushPending can route it again later.
 */
package com.zaltatro.mobile.scheme.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.Map;

public abstract class BaseSchemeHandler implements SchemeHandler {

    @Override
    public void handle(Context context, String uri, Map<String, String> params) {
        // 处理登陆流程
        if (!UserSettings.isLoggedIn()) {
            // When not logged in, the context goes to LinkageManager's context handler and the
            // request is parked without bringing the app forward.
            LinkageManager.getInstance().getContextHandler().attach(context);
            SchemeRouter.savePending(uri, params);
        } else if (!LinkageManager.getInstance().getLinkageHandler().isLinked()) {
            // The request is parked before the launcher intent starts the app's entry activity.
            SchemeRouter.savePending(uri, params);
            launchApp(context);
        } else {
            // 登陆成功且已连接车机则直接放过
            handleScheme(context, uri, params);
        }
    }

    protected void launchApp(Context context) {
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * 跳转到指定Activity
     *
     * @param cls    要跳转的Activity
     * @param bundle 传递给Activity的参数
     */
    protected void openActivity(Context context, Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent();
        // NEW_TASK allows starting from a receiver or application context, such as the one
        // flushPending passes. SINGLE_TOP reuses the activity if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, cls);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    protected abstract void handleScheme(Context context, String uri, Map<String, String> params);
}
