/*
 * Reacts to the user being forced out of the session. With no top activity, it opens the login
 * screen from the app context. In the foreground, with a message, it shows the warning dialog. In
 * any other case it opens the login screen directly. Every path then reports to LoginSession.
 */
package com.zaltatro.mobile.login.linkage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.jalnedor.utilslib.ActivityStack;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.linkage.ContextLinkage;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.login.helper.LoginWarningDialogManager;
import com.zaltatro.mobile.login.session.LoginSession;

/**
 * 用户操作导致被踢出登录相关
 */

public class LoginLinkageImpl implements ContextLinkage {


    @Override
    public void attachWithName(Context context, String moduleName) {
        final Activity activity = ActivityStack.getTopActivity();
        if (activity == null) {
            LoginAndRegisterActivity.startWithShowType(AppEnvironment.getAppContext(), 1);
            ActivityStack.finishActivities(LoginAndRegisterActivity.class);
        } else { // 前台且有提示内容时弹出提示框，否则直接打开登录页
            // moduleName is used as the dialog text; an empty value or a background app skips the
            // dialog.
            if (ActivityLifecycleManager.getInstance().isForeground() && !TextUtils.isEmpty(moduleName)) {
                LoginWarningDialogManager.getInstance().show(activity, moduleName);
            } else {
                LoginAndRegisterActivity.startWithShowType(activity, 1);
                ActivityStack.finishActivities(LoginAndRegisterActivity.class);
            }
        }
        // Runs on every branch, after navigation starts or the dialog is shown.
        LoginSession.onLoginStarted(AppEnvironment.getAppContext());
    }

    @Override
    public void attach(Context context) {
        // Only opens the login screen, with no warning or session notice.
        LoginAndRegisterActivity.start(context);
    }

}
