/*
 * Root activity for the app, adding four things: restart on restore, a translucent status bar, a
 * default resource configuration, and cleanup of RxJava subscriptions. Subscriptions passed to
 * addSubscription are collected in a lazily created list and unsubscribed in onDestroy.
 */
package com.zaltatro.mobile.base.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.mitador.ui.BaseActivity;
import com.jalnedor.utilslib.InputMethodFixer;
import com.zaltatro.mobile.utils.IntentUtils;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;

import rx.Subscription;

public abstract class ZDBaseActivity extends BaseActivity {
    /**
     * Null until the first non-null addSubscription call, and set back to null after release.
     */
    private ArrayList<Subscription> mSubscriptions;

    //region lifecycle
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs only when the activity is rebuilt from saved state, so by
        // default any such rebuild calls IntentUtils.startLinkage. Subclasses return false from
        // isKillRestartApp to opt out.
        if (isKillRestartApp()) {
            IntentUtils.startLinkage(getApplicationContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isCustomStatusBar()) {
            StatusBarUtil.setTranslucentLayout(this, true, false);
        }
    }
    //endregion

    //region android res
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        // setToDefaults resets every field, fontScale back to 1 among them. Because this runs on
        // each getResources call, a changed system font size does not reach this activity's
        // resources.
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
    //endregion

    //region release

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodFixer.clearLastServedView(this);
        releaseSubscription();
    }

    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            if (mSubscriptions == null) {
                mSubscriptions = new ArrayList<>();
            }

            mSubscriptions.add(subscription);
        }
    }

    private void releaseSubscription() {
        if (mSubscriptions != null && !mSubscriptions.isEmpty()) {
            for (Subscription subscription : mSubscriptions) {
                if (subscription != null) {
                    // Skips subscriptions already unsubscribed. One added twice is listed twice,
                    // but it is only unsubscribed on the first pass.
                    if (!subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                }
            }

            mSubscriptions.clear();
            mSubscriptions = null;
        }
    }
    //endregion

    protected boolean isCustomStatusBar() {
        return false;
    }

    protected boolean isKillRestartApp() {
        return true;
    }

}
