/*
 * Activity base that drives the TakePhoto library. getTakePhoto lazily builds a TakePhotoImpl
 * bound through TakePhotoInvocationHandler, with this activity as both its context and its result
 * listener, and create, save-state and activity-result events are forwarded to it. invoke checks
 * the permissions for a requested method. A WAIT result stores the InvokeParam, so
 * onRequestPermissionsResult can hand it to PermissionManager once the user answers.
 * permissionDenied shows a dialog that can open the app settings, and the result callbacks only
 * log, so subclasses override them to use the photos.
 */
package com.zaltatro.mobile.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.common.R;
import com.zaltatro.utils.permissiongen.SettingsLauncher;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TVideo;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

public abstract class ZDTakePhotoBaseActivity extends ZDBaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    //region param and config
    private static final String TAG = ZDTakePhotoBaseActivity.class.getName();
    private TakePhoto takePhoto;
    /**
     * Holds only the latest request that had to wait for permissions; a newer WAIT replaces it,
     * and it is not cleared after use.
     */
    private InvokeParam invokeParam;
    //endregion

    //region lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Forwarded before super, so TakePhoto restores its saved state before the rest of the
        // onCreate chain can use it.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TakePhoto first, whatever the request code.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults), invokeParam, this);
    }
    //endregion

    //region take result callback
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Created on first use, which is at the latest onCreate, so all later calls share this
            // one instance.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public void takeVideoSuccess(TVideo video) {
    }

    @Override
    public void browserSuccess(TResult result) {
    }
    //endregion

    //region permission callback
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void permissionDenied(String permissionContent) {
        // The ok button sends the user to this app's system settings page through
        // SettingsLauncher, and the cancel button's handler is empty.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setContentText(permissionContent);
        dialog.setOkButton("去设置", v -> {
            SettingsLauncher.openAppSettings(this);
        });
        dialog.setCancelButton("取消", v -> {
        });
        dialog.show();
    }
    //endregion
}
