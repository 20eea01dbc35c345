/*
 * Runs the login and registration flow on one screen by switching among five views (SMS login,
 * password login, password change, user info setup and WeChat phone binding) through their
 * visibility. The first view is chosen from intent extras in onCreate, and chosen again in
 * onNewIntent. Captcha tickets come back through onActivityResult under RequestCode values and go
 * to the view that asked for them. WeChat auth codes and cropped bitmaps arrive as EventBus
 * events, so the activity registers in onCreate and unregisters in onDestroy. The avatar path runs
 * permission, camera or gallery, CropActivity, PassBitmap event, worker-thread compression,
 * UploadHandler, then upload.
 */
package com.zaltatro.mobile.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.common.toast.ToastUtils;
import com.mitador.network.RequestOptions2;
import com.mitador.network.dialog.ProgressDialogManager;
import com.jalnedor.utilslib.ThreadUtils;
import com.zaltatro.mobile.activity.CropActivity;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDTakePhotoBaseActivity;
import com.zaltatro.mobile.c.ResultCallback;
import com.zaltatro.mobile.callback.ImageSelectorDialog;
import com.zaltatro.mobile.login.R;
import com.zaltatro.mobile.login.common.RequestCode;
import com.zaltatro.mobile.login.net.LoginApiProvider;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.login.view.LoginModifyPasswordView;
import com.zaltatro.mobile.login.view.LoginPasswordView;
import com.zaltatro.mobile.login.view.LoginSetUserInfoView;
import com.zaltatro.mobile.login.view.LoginShortMessageView;
import com.zaltatro.mobile.login.view.LoginWxBindPhoneView;
import com.zaltatro.mobile.model.PassBitmap;
import com.zaltatro.mobile.model.UploadHeadData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.model.WeChatUserInfo;
import com.zaltatro.mobile.model.event.WeChatCodeEvent;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.utils.BitmapUtils;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginAndRegisterActivity extends ZDTakePhotoBaseActivity {
    private static final String logTag = "LoginAndRegisterActivity";

    /**
     * Extra keys. The start helpers write "resetPswFromSetting" and "successUrl" as literals
     * instead, so renaming either key means changing every helper and the readers in this class.
     */
    private static final String keyFrom = "from", keyShowType = "showType", keyWxUserDetailInfo = "wx_user_detail_info";
    /**
     * defaultShowType is what applyShowType uses when the intent has extras but no showType entry,
     * and it equals showTypeSms.
     */
    private static final int defaultShowType = 1, fallbackShowType = 2;
    /**
     * Values of the showType extra branched on in applyShowType; any other value also lands on SMS
     * login.
     */
    public static final int showTypeSms = 1;
    public static final int showTypeSetUserInfo = 2;
    public static final int showTypeWxBind = 3;

    /**
     * Absolute path the camera app was told to write to. The avatarCamera result is cropped from
     * this path, not from the result intent.
     */
    private String cameraImagePath;

    /**
     * Last bitmap delivered by the cropper, kept so onDestroy can recycle it.
     */
    private Bitmap avatarBitmap;
    LoginShortMessageView smsView;
    LoginPasswordView passwordView;
    LoginModifyPasswordView modifyPasswordView;
    LoginSetUserInfoView setUserInfoView;
    LoginWxBindPhoneView wxBindPhoneView;
    private ProgressDialogManager progressDialog;
    /**
     * Set only when the resetPswFromSetting extra is true. In that mode, back from the
     * password-change view closes the activity instead of going to password login.
     */
    private boolean resetPasswordMode = false;
    /**
     * Scheme URL opened by finishWithSuccess. readSuccessUrl replaces it only with a non-empty
     * extra, so passing null or "" to a start helper keeps this default.
     */
    private String successUrl = "exampleapp://app.example/direct_main_page";
    private boolean finished = false;

    /**
     * Default entry: the reset flag is false and there is no showType, so applyShowType opens SMS
     * login.
     */
    public static void start(Context context) {
        startWithResetPassword(context, false);
    }

    /**
     * Null is stored as "" so readSuccessUrl keeps the default. Every helper adds
     * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android requires that
     * flag to start an activity from such a context.
     */
    public static void startWithSuccessUrl(Context context, String successUrl) {
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        intent.putExtra("resetPswFromSetting", false);
        intent.putExtra("successUrl", successUrl == null ? "" : successUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Unlike the other helpers, this one catches any exception from building or starting the
     * intent and only prints the stack trace, so a failed launch is silent to the caller.
     */
    public static void startWithShowType(Context context, int showType) {
        try {
            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
            intent.putExtra("resetPswFromSetting", false);
            intent.putExtra(keyShowType, showType);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startWithShowTypeAndUrl(Context context, int showType, String successUrl) {
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        intent.putExtra("resetPswFromSetting", false);
        intent.putExtra("successUrl", successUrl == null ? "" : successUrl);
        intent.putExtra(keyShowType, showType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The WeChat profile travels as a Serializable extra that showWxBindPhone reads back. The
     * reset flag is absent, so getBoolean yields false.
     */
    public static void startWithWxUserInfo(Context context, int showType, WeChatUserInfo wxUserInfo) {
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        intent.putExtra(keyShowType, showType);
        intent.putExtra(keyWxUserDetailInfo, wxUserInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * With true, applyShowType opens the password-change view, and the back key then finishes the
     * activity.
     */
    public static void startWithResetPassword(Context context, boolean needsResetPassword) {
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        intent.putExtra("resetPswFromSetting", needsResetPassword);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithResetPasswordFrom(Context context, boolean needsResetPassword, String fromValue) {
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        intent.putExtra("resetPswFromSetting", needsResetPassword);
        intent.putExtra(keyFrom, fromValue);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent() returns the new intent, so the showType branch in
        // applyShowType follows the new extras rather than those of the first launch.
        setIntent(intent);
        applyShowType();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_login_activity_login_main);
        StatusBarUtil.setStatusBarColorCompat(LoginAndRegisterActivity.this, Color.WHITE);
        resetPasswordMode = false;
        readSuccessUrl();
        // Must run before applyShowType: the show methods dereference the view fields, and
        // bindViews also creates progressDialog and uploadHandler.
        bindViews();
        applyShowType();
        // Needed for onEvent and handlerWxCode to receive posts; it is undone in onDestroy.
        EventBus.getDefault().register(LoginAndRegisterActivity.this);
    }

    private void readSuccessUrl() {
        String nextUrl = mBundle.getString("successUrl", "");
        // Only a non-empty value overrides the default URL.
        if (!TextUtils.isEmpty(nextUrl)) {
            successUrl = nextUrl;
        }
    }

    private void applyShowType() {
        // The reset flag takes precedence over showType. Example: reset false, showType 3 gives
        // showWxBindPhone; showType 7 or no extras at all gives showSmsLogin.
        boolean startAsResetPassword = mBundle.getBoolean("resetPswFromSetting", false);
        // Clears any open dialog and leftover input before a view is chosen, so re-entry through
        // onNewIntent starts from empty fields.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (setUserInfoView != null) {
            setUserInfoView.resetView();
        }
        if (smsView != null) {
            smsView.resetInput();
        }
        if (wxBindPhoneView != null) {
            wxBindPhoneView.clearInputs();
        }
        if (startAsResetPassword) {
            resetPasswordMode = true;
            showModifyPassword(getString(R.string.mushroom_login_modify_password));
        } else if (getIntent().getExtras() != null) {
            int type = getIntent().getExtras().getInt(keyShowType, defaultShowType);
            if (type == showTypeSms) {
                showSmsLogin();
            } else if (type == showTypeSetUserInfo) {
                showSetUserInfo();
            } else if (type == showTypeWxBind) {
                showWxBindPhone();
            } else {
                showSmsLogin();
            }
        } else {
            showSmsLogin();
        }
    }

    private void bindViews() {
        smsView = findViewById(R.id.login_short_message);
        passwordView = findViewById(R.id.login_password);
        modifyPasswordView = findViewById(R.id.login_modify_password);
        setUserInfoView = findViewById(R.id.login_set_userinfo);
        wxBindPhoneView = findViewById(R.id.login_wx_bind_number);
        progressDialog = new ProgressDialogManager();
        // Handler's implicit no-argument constructor binds to the current thread's Looper. Because
        // this runs from onCreate on the main thread, upload messages are handled on the main
        // thread.
        uploadHandler = new LoginAndRegisterActivity.UploadHandler(progressDialog, LoginAndRegisterActivity.this);
    }

    /**
     * Hides all four other views. It also dismisses the dialog because several back paths in
     * onKeyDown land here.
     */
    public void showSmsLogin() {
        EventTracker.track("700501");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        smsView.setVisibility(View.VISIBLE);
        smsView.requestPhoneFocus();
        passwordView.setVisibility(View.GONE);
        modifyPasswordView.setVisibility(View.GONE);
        setUserInfoView.setVisibility(View.GONE);
        wxBindPhoneView.setVisibility(View.GONE);
    }

    /**
     * onKeyDown returns here from the password-change view when not in reset mode.
     */
    public void showPasswordLogin() {
        EventTracker.track("700502");
        smsView.setVisibility(View.GONE);
        modifyPasswordView.setVisibility(View.GONE);
        setUserInfoView.setVisibility(View.GONE);
        passwordView.setVisibility(View.VISIBLE);
        passwordView.requestInputFocus();
    }

    public void showModifyPassword(String modifyPswTitle) {
        // The event ID depends on the title text: a title containing "忘记" (forget) logs one event,
        // one containing "修改" (modify) logs another, and any other title logs nothing.
        if (!TextUtils.isEmpty(modifyPswTitle) && modifyPswTitle.contains("忘记")) {
            EventTracker.track("700503");
        } else if (!TextUtils.isEmpty(modifyPswTitle) && modifyPswTitle.contains("修改")) {
            EventTracker.track("40000046");
        }
        smsView.setVisibility(View.GONE);
        passwordView.setVisibility(View.GONE);
        setUserInfoView.setVisibility(View.GONE);
        modifyPasswordView.setVisibility(View.VISIBLE);
        // The same string is used as the view's heading; applyShowType passes the
        // mushroom_login_modify_password resource.
        modifyPasswordView.setViewTitle(modifyPswTitle);
        modifyPasswordView.requestInputFocus();
    }

    public void showSetUserInfo() {
        EventTracker.track("700508");
        smsView.setVisibility(View.GONE);
        passwordView.setVisibility(View.GONE);
        modifyPasswordView.setVisibility(View.GONE);
        wxBindPhoneView.setVisibility(View.GONE);
        setUserInfoView.setVisibility(View.VISIBLE);
    }

    public void showWxBindPhone() {
        EventTracker.track("700510");
        smsView.setVisibility(View.GONE);
        passwordView.setVisibility(View.GONE);
        modifyPasswordView.setVisibility(View.GONE);
        setUserInfoView.setVisibility(View.GONE);
        wxBindPhoneView.setVisibility(View.VISIBLE);
        wxBindPhoneView.focusPhoneInput();
        // Absent when the activity was started with startWithShowType or startWithShowTypeAndUrl,
        // which put no profile extra; then setWxUserDetailInfo is not called.
        WeChatUserInfo wxDetail = (WeChatUserInfo) getIntent().getSerializableExtra(keyWxUserDetailInfo);
        if (wxDetail != null) {
            wxBindPhoneView.setWxUserDetailInfo(wxDetail);
        }
    }

    /**
     * onKeyDown reads this to decide whether back from the password-change view finishes the
     * activity.
     */
    public boolean isResetPasswordMode() {
        return resetPasswordMode;
    }

    public void finishWithSuccess() {
        // Any current dialog is dismissed before a loading dialog is shown. onDestroy dismisses it
        // again after finish.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.show(LoginAndRegisterActivity.this, "加载中...", false);
        }
        smsView.resetVerifyCode();
        modifyPasswordView.resetVerifyButton();
        if (!TextUtils.isEmpty(successUrl)) {
            SchemeLauncher.launch(LoginAndRegisterActivity.this, successUrl);
        }
        finished = true;
        finish();
    }

    /**
     * 展示头像来源选择对话框
     */
    public void showAvatarSourceDialog() {
        // The request codes 1 and 2 passed here come back as the type argument of
        // onPermissionGranted and onPermissionDenied, which is how album and camera are told
        // apart; both ask for the same permission group.
        new ImageSelectorDialog(LoginAndRegisterActivity.this).setListener(new ImageSelectorDialog.OnActionListener() {
            @Override
            public void onAction(int type) {
                // 选项 2 请求相册权限(请求码 1),选项 1 请求相机权限(请求码 2),选项 3 取消
                if (type == ImageSelectorDialog.ACTION_ALBUM) {
                    PermissionRequester.request(LoginAndRegisterActivity.this, 1, PermissionMessages.PermissionGroups.CAMERA_STORAGE_PERMISSIONS);
                    EventTracker.track("40000052");
                } else if (type == ImageSelectorDialog.ACTION_TAKE_PHOTO) {
                    PermissionRequester.request(LoginAndRegisterActivity.this, 2, PermissionMessages.PermissionGroups.CAMERA_STORAGE_PERMISSIONS);
                    EventTracker.track("40000051");
                } else if (type == ImageSelectorDialog.ACTION_CANCEL) {
                    EventTracker.track("40000053");
                }
            }
        }).show();
    }

    @PermissionSuccess
    public void onPermissionGranted(int type) {
        // Code 1 opens the image picker under RequestCode.avatarAlbum; code 2 opens the camera.
        if (type == 1) {
            pickImage(RequestCode.avatarAlbum);
        } else if (type == 2) {
            openCamera();
        }
    }

    @PermissionFail
    public void onPermissionDenied(int type, List<String> perms) {
        // Only the two codes used by showAvatarSourceDialog produce the toast; other codes are
        // ignored.
        if (type == 1 || type == 2) {
            ToastUtils.show("相机权限未授权");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionRequest with this activity as target; without this
        // call the annotated methods above would not be reached from here.
        PermissionRequest.onRequestPermissionsResult(
                LoginAndRegisterActivity.this, requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PassBitmap passBitmap) {
        // The type string is the tag this activity gave CropActivity in onActivityResult.
        // "avatar_album" and "avatar_camera" start an upload, while "cover_album" and unknown tags
        // are ignored.
        if (passBitmap == null) {
            return;
        }
        if (!passBitmap.getType().equals("cover_album")) {
            if (passBitmap.getType().equals("avatar_album")) {
                avatarBitmap = passBitmap.getBitmap();
                uploadAvatarBitmap(avatarBitmap);
            } else {
                if (passBitmap.getType().equals("avatar_camera")) {
                    avatarBitmap = passBitmap.getBitmap();
                    uploadAvatarBitmap(avatarBitmap);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerWxCode(WeChatCodeEvent weChatCodeEvent) {
        // The code event is delivered on the main thread and handed to the SMS view, which carries
        // out the WeChat login.
        smsView.loginWithWeChat(this, weChatCodeEvent);
    }

    private void uploadAvatarBitmap(final Bitmap bitmap) {
        // Compression runs on a ThreadUtils worker. Each callback only posts a Message to
        // uploadHandler, so the follow-up work runs on the main thread: 0 is failure, 1 is
        // compressed bytes to upload, and 2 is a string shown as a toast.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ResultCallback resultCallback = new ResultCallback() {
                    @Override
                    public void onFailed() {
                        Message message = Message.obtain();
                        message.what = 0;
                        uploadHandler.sendMessage(message);
                    }

                    @Override
                    public void onDataReady(byte[] bytes) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = bytes;
                        uploadHandler.sendMessage(message);
                    }

                    @Override
                    public void onSaved(String str) {
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = str;
                        uploadHandler.sendMessage(message);
                    }
                };
                BitmapUtils.compressBitmap(bitmap, 100, resultCallback);
            }
        });
    }

    // Camera
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, nothing happens and the user gets no feedback.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // The file name is the current time in milliseconds under an images folder at the
            // external storage root. Missing parent folders are created first so the camera app
            // can write there.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/images/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            cameraImagePath = file.getAbsolutePath();
            // EXTRA_OUTPUT tells the camera app where to save the full-size photo; it is given as
            // a Uri from FileUtils.getUriForFile.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(getApplicationContext(), file));
            startActivityForResult(intent, RequestCode.avatarCamera);
        }
    }

    private void pickImage(int requestCode) {
        // Any app that returns image content can answer; the result comes back under the given
        // request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image results go to CropActivity with a type tag that comes back as PassBitmap.getType()
        // in onEvent. Ticket results read the "ticket" extra, the key VerifyImageCodeActivity sets
        // on success. Any result other than RESULT_OK is dropped.
        if (requestCode == RequestCode.coverAlbum) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    CropActivity.startCrop(LoginAndRegisterActivity.this,
                            data.getDataString(), "cover_album");
                }
            }
        } else if (requestCode == RequestCode.avatarAlbum) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    CropActivity.startCrop(LoginAndRegisterActivity.this,
                            data.getDataString(), "avatar_album");
                }
            }
        } else if (requestCode == RequestCode.avatarCamera) {
            if (resultCode == RESULT_OK) {
                // The photo was written to the path chosen in openCamera, so the crop starts from
                // that file.
                if (null != cameraImagePath) {
                    CropActivity.startCrop(LoginAndRegisterActivity.this,
                            cameraImagePath, "avatar_camera");
                }
            }
        } else if (requestCode == RequestCode.passwordTicket) {
            if (resultCode == RESULT_OK) {
                // Each ticket code is routed to the view that asked for the captcha: password
                // login, SMS code sending, or WeChat-bind code request.
                String tkt = data.getStringExtra("ticket");
                passwordView.login(tkt);
            }
        } else if (requestCode == RequestCode.smsTicket) {
            if (resultCode == RESULT_OK) {
                String codeTkt = data.getStringExtra("ticket");
                smsView.sendVerifyCode(this, codeTkt);
            }
        } else if (requestCode == RequestCode.wxBindTicket) {
            if (resultCode == RESULT_OK) {
                String wxBindTkt = data.getStringExtra("ticket");
                wxBindPhoneView.requestVerifyCode(wxBindTkt);
            }
        }
    }

    /**
     * Created in bindViews; onDestroy removes its pending messages.
     */
    private Handler uploadHandler;

    /**
     * Example: bytes whose Base64 form is "AAEC" become "data:image/jpg;base64,AAEC", which
     * uploadAvatar sends as the "file" parameter.
     */
    private String toDataUri(byte[] data) {
        String base64 = BitmapUtils.encodeBase64(data);
        return "data:image/jpg;base64," + base64;
    }

    /**
     * Shared failure path for a failed compression (message 0), a failed request, and a response
     * missing either image URL.
     */
    private void onAvatarUploadError() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ToastUtils.show(getString(R.string.mushroom_login_str_errors_image_upload));
    }

    private void applyAvatarUpload(UploadHeadData model) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The result is applied only while the user-info view is visible; otherwise only the
        // dialog is closed.
        if (setUserInfoView.isShown()) {
            UserInfo userInfo = new UserInfo();
            userInfo.setHeadImgurl(model.getResult().getHeadUrl());
            userInfo.setClearHeadImgUrl(model.getResult().getClearHeadImgUrl());
            setUserInfoView.setUserImageSrc(model);
        }
    }

    public void uploadAvatar(byte[] data) {
        // Called from UploadHandler on the main thread. The request runs on the io scheduler, and
        // its callbacks come back on the main thread.
        String encoded = toDataUri(data);
        Map<String, Object> params = new CommonParams.ParamsBuilder(this).put("file", encoded).build();
        LoginApiProvider.getApi().uploadHead(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<UploadHeadData>(RequestOptions2.create(this)) {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                onAvatarUploadError();
            }

            @Override
            protected void onSuccess(UploadHeadData head) {
                super.onSuccess(head);
                // Success requires a non-null result with both the head URL and the clear head URL
                // non-empty; anything less goes to the error toast.
                if (head != null && head.getResult() != null &&
                        !TextUtils.isEmpty(head.getResult().getClearHeadImgUrl()) &&
                        !TextUtils.isEmpty(head.getResult().getHeadUrl())) {
                    applyAvatarUpload(head);
                } else {
                    onAvatarUploadError();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from recycle are ignored so teardown continues.
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            try {
                avatarBitmap.recycle();
                avatarBitmap = null;
            } catch (Exception ignored) {
            }
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Drops queued compression results, so no upload or toast starts after the activity is
        // destroyed.
        uploadHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(LoginAndRegisterActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the flow instead of leaving it: password change goes to password
        // login (or closes in reset mode), password login goes to SMS, user info setup logs out
        // and goes to SMS, and WeChat bind goes to SMS. From SMS login, the default back handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (modifyPasswordView.isShown()) {
                if (isResetPasswordMode()) {
                    modifyPasswordView.resetVerifyButton();
                    finish();
                } else {
                    showPasswordLogin();
                }
                return true;
            } else if (passwordView.isShown()) {
                showSmsLogin();
                return true;
            } else if (setUserInfoView.isShown()) {
                // LoginSession.logout is called before the view is reset, so leaving user info
                // setup by back ends the current session.
                LoginSession.logout(getContext());
                setUserInfoView.resetView();
                showSmsLogin();
                return true;
            } else if (wxBindPhoneView.isShown()) {
                wxBindPhoneView.resetVerifyButton();
                showSmsLogin();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A static class holding only weak references, so queued messages do not keep the activity or
     * dialog manager alive. Message codes match the callbacks in uploadAvatarBitmap.
     */
    static class UploadHandler extends Handler {
        WeakReference<ProgressDialogManager> activityRequestRef;
        WeakReference<LoginAndRegisterActivity> activityRef;

        UploadHandler(ProgressDialogManager manager, LoginAndRegisterActivity activity) {
            this.activityRequestRef = new WeakReference<>(manager);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Either reference can be cleared once the activity is gone, which is why cases 0 and
            // 2 check for null before use.
            ProgressDialogManager progressDialog = activityRequestRef.get();
            LoginAndRegisterActivity activity = activityRef.get();
            switch (msg.what) {
                // 压缩失败,关闭进度并提示错误
                case 0:
                    if (activity != null) {
                        activity.onAvatarUploadError();
                    }
                    break;
                // 压缩完成,上传
                case 1:
                    activity.uploadAvatar((byte[]) msg.obj);
                    break;
                case 2:
                    // 关闭进度并提示消息
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.show((String) msg.obj);
                    break;
            }
        }
    }
}
