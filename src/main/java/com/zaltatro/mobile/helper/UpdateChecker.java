/*
 * Asks the server for the latest version and, depending on its force level, shows an update dialog
 * that leads into a download dialog. In update, an empty URL means no newer build, level 0 gives
 * no prompt, and level 1 always prompts. Level 2 prompts when isAdmin is set, or otherwise only
 * when the stored formatted date differs from the current one. showUpdateDialog builds a
 * ConfirmDialog whose buttons either start the download, send the user to the home screen (level
 * 1), or dismiss both dialogs (other levels). Both dialogs are kept in fields of the singleton, so
 * dismissing the download dialog can reopen the update dialog.
 */
package com.zaltatro.mobile.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.common.toast.ToastUtils;
import com.mitador.network.RequestOptions2;
import com.mitador.utils.prefs.PreferenceStore;
import com.jalnedor.utilslib.DateTimeUtils;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiRepository;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.business.splash.SplashActivity;
import com.zaltatro.mobile.model.VersionUpdateResultData;
import com.zaltatro.mobile.widget.dialog.DownloadDialog;

import java.util.Date;

public class UpdateChecker {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile UpdateChecker instance;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    private UpdateChecker() {
    }

    /**
     * Preference key under which the formatted date of the last level 2 prompt is stored.
     */
    private static final String ONCE_A_DAY_KEY = "Onceaday";
    /**
     * 更新提示的弹窗
     */
    private ConfirmDialog updateDialog;
    /**
     * 更新的进度条对话框
     */
    private DownloadDialog downloadDialog;

    public void update(final Activity activity, final boolean isAdmin) {
        ApiRepository.INSTANCE.checkVersion(new ResultSubscriber<VersionUpdateResultData>(RequestOptions2.create(activity)) {
            @Override
            protected void onSuccess(VersionUpdateResultData resultData) {
                if (resultData != null && resultData.getResult() != null) {
                    // An empty URL ends the check. Only calls with isAdmin true show the
                    // up-to-date toast, so other calls end silently.
                    if (TextUtils.isEmpty(resultData.getResult().getUrl())) {
                        if (isAdmin) {
                            ToastUtils.show("您已是最新版本～");
                        }
                        return;
                    }
                    if (resultData.getResult().getForce() == 0) {
                        return;
                    }
                    // Concatenation turns a null version name into the text "null" rather than
                    // passing null to the title.
                    final String versionName = "" + resultData.getResult().getLastestVersionName();

                    if (resultData.getResult().getForce() == 1) {
                        showUpdateDialog(activity, resultData.getResult(), versionName);
                    } else if (resultData.getResult().getForce() == 2) {
                        // For level 2 with isAdmin false, the dialog appears only when the stored
                        // value differs from formatDate of now. The new date is stored right after
                        // showing, so later checks that produce the same formatted date stay
                        // silent.
                        String updateInfo = PreferenceStore.getInstance(activity).get(ONCE_A_DAY_KEY);
                        if (isAdmin) {
                            showUpdateDialog(activity, resultData.getResult(), versionName);
                            PreferenceStore.getInstance(activity).put(ONCE_A_DAY_KEY, DateTimeUtils.formatDate(new Date()));
                        } else if (!updateInfo.equals(DateTimeUtils.formatDate(new Date()))) {
                            showUpdateDialog(activity, resultData.getResult(), versionName);
                            PreferenceStore.getInstance(activity).put(ONCE_A_DAY_KEY, DateTimeUtils.formatDate(new Date()));
                        }
                    }
                }
            }
        }, isAdmin);
    }

    public void showUpdateDialog(final Activity activity,
                                 final VersionUpdateResultData.VersionUpdateData updateData,
                                 String versionName) {
        // A dialog that is still showing is left in place, so repeated checks do not stack
        // prompts. No prompt is ever shown over SplashActivity.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        if (activity instanceof SplashActivity) {
            return;
        }
        updateDialog = new ConfirmDialog(activity);
        updateDialog.setOkButton("", view -> onUpdateClicked(updateData, activity, view));
        // At level 1, the dialog stays open after button clicks and the second button leaves for
        // the home screen. Other levels get a second button that closes both dialogs. Together
        // with setCancelable(false), neither the back key nor a touch outside the dialog can close
        // it.
        if (updateData.getForce() == 1) {
            updateDialog.setDismissOnClick(false);
            updateDialog.setCancelButton("", view -> goHome(activity, view));
        } else {
            updateDialog.setCancelButton("", view -> onLaterClicked(activity, view));
        }
        updateDialog.setContentText(updateData.getContent());
        updateDialog.setTitleText(versionName);
        updateDialog.setCancelable(false);
        updateDialog.setGravity(Gravity.START);
        updateDialog.show();
    }

    private void onUpdateClicked(VersionUpdateResultData.VersionUpdateData updateData, Activity activity, View v) {
        if (updateData.getForce() == 1) {
            EventTracker.trackPairs("", "type", "0");
        } else {
            EventTracker.trackPairs("", "type", "0");
        }
        // The prompt is hidden while the download dialog is up. The dismiss listener set below
        // calls onDownloadDismissed, which shows the prompt again when the download dialog closes.
        updateDialog.dismiss();
        if (downloadDialog == null || !updateDialog.isShowing()) {
            downloadDialog = new DownloadDialog(activity);
        }
        downloadDialog.setOnDismissListener(this::onDownloadDismissed);
        downloadDialog.showUpdate(updateData);
    }

    private void onDownloadDismissed(DialogInterface dialog) {
        updateDialog.show();
    }

    /**
     * Static, so it touches neither dialog field. Starting the home intent with NEW_TASK moves the
     * user out of the app while the update dialog stays in place.
     */
    private static void goHome(final Activity activity, View v) {
        EventTracker.trackPairs("", "type", "1");
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(home);
    }

    private void onLaterClicked(final Activity activity, View v) {
        EventTracker.trackPairs("", "type", "1");
        updateDialog.dismiss();
        // Passing the same activity twice makes the identity check pass. Both dialogs are then
        // dismissed if showing and both fields are cleared, so the next showUpdateDialog builds
        // fresh dialogs.
        dismissDialogs(activity, activity);
    }

    /**
     * Dismissal only happens when both arguments are the same object. Otherwise nothing changes.
     */
    private void dismissDialogs(Activity current, final Activity activity) {
        if (current == activity) {
            if (updateDialog != null) {
                if (updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                updateDialog = null;
            }
            if (downloadDialog != null) {
                if (downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                downloadDialog = null;
            }
        }
    }
}
