/*
 * A FragmentActivity base class that owns a TakePhoto instance and gives it lifecycle,
 * activity-result and permission-result events. The instance is created lazily and wrapped by
 * TakePhotoInvocationHandler; calls then pass through invoke() for a permission check first. When
 * the check answers WAIT, the intercepted call is kept in invokeParam, so
 * onRequestPermissionsResult can hand it to PermissionManager. Subclasses override the empty
 * result callbacks.
 */
package org.devio.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TVideo;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

/**
 * 带 TakePhoto 的 FragmentActivity：转发生命周期、页面结果与权限结果，子类覆写结果回调。
 */
public class TakePhotoFragmentActivity extends FragmentActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Created on first getTakePhoto call and reused afterwards.
     */
    private TakePhoto takePhoto;
    /**
     * The last call that had to wait for permissions; it is only replaced when another call waits.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its pending request fields before super.onCreate runs.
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
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission outcome, the stored call and this listener go to PermissionManager
        // together; invokeParam is null if no call waited.
        PermissionManager.handlePermissionsResult(this,
                PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults), invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Callers get the proxy returned by bind rather than the TakePhotoImpl itself, so
            // every interface call goes through the handler.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT answer is kept; other answers return at once without touching the stored
        // call.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void permissionDenied(String permissionContent) {
        // A denied permission is reported as a failure with no result and the permission text as
        // the message.
        takeFail(null, permissionContent);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public void takeVideoSuccess(TVideo video) {
    }

    @Override
    public void browserSuccess(TResult result) {
    }
}
