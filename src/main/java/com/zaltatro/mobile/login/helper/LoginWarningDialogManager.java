/*
 * Keeps one process-wide manager that shows a warm-tip ConfirmDialog on a given activity, which
 * the user can't cancel. Each show registers a lifecycle listener. If that same activity is
 * destroyed while the dialog is visible, the dialog is dismissed and all references are dropped.
 * Tapping the OK button releases the state, opens the login screen with show type 1, and calls
 * ActivityStack.finishActivities with the login activity class.
 */
package com.zaltatro.mobile.login.helper;

import android.app.Activity;
import android.view.View;

import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.jalnedor.utilslib.ActivityStack;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.c.ActivityCallbacks;
import com.zaltatro.mobile.login.R;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;

/**
 *
 * @Description:    登录警告dialog管理弹框   由于是直接在activity上弹框，为防止未关闭导致leak，在activity销毁时关闭并释放
 * 单例常驻内存
 */
public class LoginWarningDialogManager {
    /**
     * Non-null from show until release; isDialogShowing reads it to refuse a second dialog.
     */
    private ConfirmDialog dialog;
    private static LoginWarningDialogManager instance;
    /**
     * The activity the dialog belongs to; the destroy callback compares against it by identity.
     */
    private Activity activity;
    private ActivityCallbacks lifecycleListener;

    private LoginWarningDialogManager() {

    }

    private void registerActivityListener() {
        lifecycleListener = new ActivityCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                // Other activities being destroyed don't touch the dialog. The callback also does
                // nothing when the dialog is already gone.
                if (LoginWarningDialogManager.this.activity == activity && isDialogShowing()) {
                    dismissAndRelease();
                }
            }
        };
        ActivityLifecycleManager.getInstance().register(lifecycleListener);
    }


    /**
     * Created on first use. The second null check runs under the class lock, so a thread that
     * waited there doesn't build another instance.
     */
    public static LoginWarningDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoginWarningDialogManager.class) {
                if (instance == null) {
                    instance = new LoginWarningDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the dialog and activity and unregisters the listener but does not dismiss the dialog;
     * dismissAndRelease dismisses first.
     */
    public synchronized void release() {
           dialog = null;
           activity = null;
           ActivityLifecycleManager.getInstance().unregister(lifecycleListener);
           lifecycleListener = null;
    }

    public void show(final Activity activity, String content) {
        // While a dialog is showing, later calls are ignored, including their content text.
        if (activity != null && !isDialogShowing()) {
            registerActivityListener();
            this.activity = activity;
            dialog = new ConfirmDialog(activity);
            dialog.setTitleText(activity.getString(R.string.mushroom_login_common_warm_tip));
            dialog.setContentText((CharSequence) content);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOkButton(activity.getString(R.string.mushroom_login_common_i_known), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Releasing before navigating lets the manager show a new warning later.
                    release();
                    LoginAndRegisterActivity.startWithShowType(v.getContext(), 1);
                    ActivityStack.finishActivities(LoginAndRegisterActivity.class);
                }
            });
            dialog.show();
        }
    }

    private void dismissAndRelease() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            release();
        } catch (Exception e) {
            // Exceptions from dismiss or release are logged and swallowed.
            e.printStackTrace();
        }
    }

    private boolean isDialogShowing() {
        try {
            return dialog != null && dialog.isShowing();
        } catch (Exception e) {
            e.printStackTrace();
            // A failing isShowing counts as not showing.
            return false;
        }
    }
}
