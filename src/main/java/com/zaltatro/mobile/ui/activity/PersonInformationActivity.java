/*
 * Shows the signed-in user's stored profile (avatar, nickname, birthday, phone) and lets the user
 * change the avatar, nickname, birthday, cover photo and common addresses. For the avatar, a
 * gallery pick or camera shot (camera only after permission) goes to CropActivity; the cropped
 * bitmap comes back as a PassBitmap event and is compressed on a background thread.
 * AvatarUploadHandler then receives the result on the main thread and uploads it, and the returned
 * URL is sent as a profile update. Birthday changes skip the upload and go straight to that same
 * update call, submitUserInfo. The values being saved wait in pendingBirthday and pendingHeadUrl
 * until the server confirms; applyUpdateResult then writes them into the stored user and the
 * views. The EventBus registration made in onCreate is removed in onDestroy.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.dialog.LoadingDialog;
import com.mitador.network.utils.JsonUtils;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import org.devio.takephoto.app.TakePhotoFragmentActivity;
import org.devio.takephoto.model.TResult;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.PassBitmap;
import com.zaltatro.mobile.model.UploadHeadData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.ui.dialog.PhotoChooserDialog;
import com.zaltatro.mobile.ui.view.NamedView;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.FileHelper;
import com.zaltatro.mobile.utils.FileProviderHelper;
import com.zaltatro.mobile.utils.ImageCompressCallback;
import com.zaltatro.mobile.utils.ImageUtils;
import com.zaltatro.mobile.utils.ThreadUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionCodes;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionResultHandler;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人信息界面
 */
public class PersonInformationActivity extends TakePhotoFragmentActivity implements View.OnClickListener {

    /**
     * 修改个人信息类型：头像
     */
    public static final int MODIFY_TYPE_IMAGE_URL = 1;

    /**
     * 修改个人信息类型：昵称
     */
    public static final int MODIFY_TYPE_NICKNAME = 2;

    /**
     * 修改个人信息类型：生日
     */
    public static final int MODIFY_TYPE_BIRTHDAY = 3;

    /**
     * Tag handed to CropActivity for cover pictures; onEvent drops any PassBitmap carrying this
     * tag, so cover results never reach the avatar upload.
     */
    public static final String COVER_ALBUM_TYPE = "cover_album";

    /**
     * Tag for an avatar picked from the gallery; onEvent treats it exactly like the camera tag.
     */
    public static final String AVATAR_ALBUM_TYPE = "avatar_album";

    /**
     * Tag for an avatar taken with the camera, used both when cropping from onActivityResult and
     * from takeSuccess.
     */
    public static final String AVATAR_CAMERA_TYPE = "avatar_camera";

    /**
     * Request code for the avatar gallery pick; onActivityResult sends its result Intent to
     * CropActivity.
     */
    public static final int REQUEST_AVATAR_ALBUM = 2001;

    /**
     * Request code passed to CropActivity.startForResult from takeSuccess.
     */
    public static final int REQUEST_CROP_CAMERA = 2003;

    /**
     * Request code for the cover picture gallery pick started from the cover row.
     */
    private static final int REQUEST_COVER_ALBUM = 1000;

    /**
     * Request code for the camera capture started in openCamera; its result is matched in
     * onActivityResult.
     */
    private static final int REQUEST_AVATAR_CAMERA = 2005;

    /**
     * Avatar row; a click opens the photo chooser, and refreshUserInfo and applyUpdateResult set
     * its image.
     */
    @From(R.id.zdc_id_avatar)
    private NamedView avatarView;

    /**
     * 昵称
     */
    @From(R.id.zdc_id_nickname)
    private NamedView nicknameView;

    /**
     * 生日
     */
    @From(R.id.zdc_id_birthday)
    private NamedView birthdayView;

    /**
     * 手机号
     */
    @From(R.id.zdc_id_phone)
    private NamedView phoneView;

    /**
     * 常用地址
     */
    @From(R.id.zdc_id_common_address)
    private NamedView addressView;

    /**
     * Cover picture row, shown only when DeviceUtils.getCoverPhoto() returns a non-empty value
     * (see initViews).
     */
    @From(R.id.zdc_id_setting_photo)
    private NamedView settingPhotoView;

    /**
     * 生日选择
     */
    private TimePickerView timePicker;

    /**
     * 待保存的生日
     */
    private String pendingBirthday;


    /**
     * AvatarUploadHandler created in initViews on the main thread; the compression callbacks post
     * their messages here so the dialog and upload calls run on the UI thread.
     */
    private Handler handler;

    @From(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Absolute path of the file the camera is told to write to; set in openCamera before launching
     * and read back in onActivityResult, because the capture result carries no image data.
     */
    private String cameraImagePath;

    /**
     * Loading dialog shown when compression starts; it is dismissed on compression failure, on
     * upload failure, and after a successful upload.
     */
    private LoadingDialog loadingDialog;

    /**
     * 待保存的头像Url
     */
    private String pendingHeadUrl;

    /**
     * Most recent cropped avatar bitmap from onEvent, recycled in onDestroy.
     */
    private Bitmap avatarBitmap;


    /**
     * Starts this screen with no extras; everything shown is read from DeviceUtils.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PersonInformationActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information);
        // Field injection must come after setContentView and before initViews, which reads the
        // injected views.
        Injector.inject(this);
        initViews();

        // Needed so onEvent receives the cropped bitmap from CropActivity; paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        // The dialog is created before the handler because the handler keeps a reference to this
        // exact instance.
        loadingDialog = new LoadingDialog();
        handler = new AvatarUploadHandler(loadingDialog, this);

        titleBar.getLeftImage().setOnClickListener(this);
        // Cover row visibility is decided once here and not re-checked in onResume.
        if (!TextUtils.isEmpty(DeviceUtils.getCoverPhoto())) {
            settingPhotoView.setVisibility(View.VISIBLE);
        } else {
            settingPhotoView.setVisibility(View.GONE);
        }
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        settingPhotoView.setOnClickListener(this);
        // Hides the arrow on the phone row; onClick has no branch for it, so a click does nothing.
        phoneView.setMoreVisible(false);
        addressView.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onEvent("40000049");
        // Re-reads the stored user every time the screen comes to the foreground, so values saved
        // while another screen (such as ModifyPersonInformationActivity) was open show up on
        // return.
        refreshUserInfo();
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // An empty nickname or birthday shows the placeholder "未填写"; with no stored user only the
        // avatar is reset to the default drawable and the other rows keep their text.
        UserInfo user = DeviceUtils.getUserInfo();
        if (user != null) {
            phoneView.setValue(user.getPhone());
            nicknameView.setValue(TextUtils.isEmpty(user.getDisplayName()) ? "未填写" : user.getDisplayName());
            birthdayView.setValue(TextUtils.isEmpty(user.getBirthday()) ? "未填写" : user.getBirthday());
            avatarView.setImageSrc(user.getHeadImgurl());
        } else {
            avatarView.setImageSrc(R.drawable.default_avatar);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the injected fields; a click on a view not listed
        // falls through and does nothing.
        if (avatarView == v) {
            Analytics.onEvent("40000050");
            showAvatarChooser();
        } else if (nicknameView == v) {
            Analytics.onEvent("40000054");
            UserInfo user = DeviceUtils.getUserInfo();
            // Passes the current nickname for editing, or null when there is no stored user.
            ModifyPersonInformationActivity.start(this, MODIFY_TYPE_NICKNAME,
                    user == null ? null : user.getDisplayName());
        } else if (birthdayView == v) {
            Analytics.onEvent("40000057");
            showBirthdayPicker();
        } else if (settingPhotoView == v) {
            Analytics.onEvent("40000067");
            pickImageFromGallery(REQUEST_COVER_ALBUM);
        } else if (titleBar.getLeftImage() == v) {
            onBackPressed();
        } else if (addressView == v) {
            Analytics.onEvent("40000060");
            CommonAddressActivity.start(this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. Gallery results forward the whole Intent, which carries the
        // picked content, to CropActivity. The camera result uses cameraImagePath instead, because
        // the image was written to the EXTRA_OUTPUT file.
        if (requestCode == REQUEST_COVER_ALBUM && resultCode == RESULT_OK) {
            if (data != null) {
                CropActivity.startWithIntent(this, data, COVER_ALBUM_TYPE);
            }
        } else if (requestCode == REQUEST_AVATAR_ALBUM && resultCode == RESULT_OK) {
            if (data != null) {
                CropActivity.startWithIntent(this, data, AVATAR_ALBUM_TYPE);
            }
        } else if (requestCode == REQUEST_AVATAR_CAMERA && resultCode == RESULT_OK) {
            if (cameraImagePath != null) {
                CropActivity.start(this, cameraImagePath, AVATAR_CAMERA_TYPE);
            }
        }
    }


    /**
     * 弹出生日选择框
     */
    private void showBirthdayPicker() {
        // Dates use the form yyyy-MM-dd; the select listener is attached only on the first call,
        // so it keeps the formatter from that call.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (timePicker == null) {
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            timePicker.setCyclic(false);
            timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    Analytics.onEvent("40000059");
                    Date now = Calendar.getInstance().getTime();
                    // A date later than the current moment is rejected with a toast and nothing is
                    // submitted.
                    if (date != null && date.getTime() > now.getTime()) {
                        ToastHelper.showError(PersonInformationActivity.this, "请选择正确时间");
                        return;
                    }
                    String dateStr = sdf.format(date);
                    updateBirthday(dateStr);
                }
            });
        }
        // The year range runs from 100 years ago to the current year; for current year Y the
        // picker offers Y-100 through Y, recomputed on each opening.
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -100);
        int startYear = startDate.get(Calendar.YEAR);

        Calendar endDate = Calendar.getInstance();
        int endYear = endDate.get(Calendar.YEAR);
        timePicker.setRange(startYear, endYear);

        // Preselects the stored birthday; an empty, null or unparsable value falls back to today.
        // With no stored user the picker keeps whatever time it last had.
        UserInfo user = DeviceUtils.getUserInfo();
        if (user != null) {
            String birthday = user.getBirthday();
            try {
                Date date = sdf.parse(birthday);
                timePicker.setTime(date);
            } catch (Exception e) {
                timePicker.setTime(new Date());
            }
        }
        timePicker.show();
        // The dismiss listener is set again on every opening, replacing the previous one.
        timePicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                Analytics.onEvent("40000058");
            }
        });
    }


    /**
     * 更新生日
     */
    private void updateBirthday(String birthday) {
        // Nothing is sent when there is no stored user or the chosen date equals the stored
        // birthday.
        UserInfo user = DeviceUtils.getUserInfo();
        if (user != null) {
            if (TextUtils.equals(user.getBirthday(), birthday)) {
                return; // 生日没变化
            }
            // The update carries a fresh UserInfo with only the birthday set, so only the changed
            // field is submitted.
            UserInfo newUser = new UserInfo();
            newUser.setBirthday(birthday);
            // 记录本次更新的生日
            this.pendingBirthday = birthday;
            // pendingBirthday must be set before this call, since applyUpdateResult reads it when
            // the request succeeds.
            submitUserInfo(newUser, MODIFY_TYPE_BIRTHDAY);
        }
    }

    /**
     * 弹出头像选择框
     */
    private void showAvatarChooser() {
        new PhotoChooserDialog(this)
                .setOnPhotoChooseListener(new PhotoChooserDialog.OnPhotoChooseListener() {
                    @Override
                    public void onChoose(int position) {
                        // Chooser positions: 2 opens the gallery, 1 asks for camera permission
                        // (openCamera runs from the granted callback), and 3 is cancel; other
                        // values are ignored.
                        if (position == 2) {
                            // 选择：从相册
                            pickImageFromGallery(REQUEST_AVATAR_ALBUM);
                            Analytics.onEvent("40000052");
                        } else if (position == 1) {
                            // 选择：拍照
                            PermissionRequester.request(PersonInformationActivity.this,
                                    PermissionCodes.PermissionGroup.CAMERA);
                            Analytics.onEvent("40000051");
                        } else if (position == 3) {
                            // 取消
                            Analytics.onEvent("40000053");
                        }
                    }
                }).show();
    }

    /**
     * Passes permission results to PermissionResultHandler; the two annotated methods below are
     * the granted and denied targets for the camera request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultHandler.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess
    public void onCameraPermissionGranted(int requestCode) {
        openCamera();
    }

    @PermissionFail
    public void onCameraPermissionDenied(int requestCode, List<String> deniedPermissions) {
        ToastHelper.showError(this, "相机权限未授权");
    }

    /**
     * 启动相机拍照
     */
    private void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, nothing is launched and the user gets no message.
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            // Each shot gets a new file named by the current time in milliseconds under an images
            // folder on external storage; the folder is created if missing.
            File imagePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/images/" + System.currentTimeMillis() + ".jpg");
            if (!imagePath.getParentFile().exists()) {
                imagePath.getParentFile().mkdirs();
            }
            cameraImagePath = imagePath.getAbsolutePath();
            // The file is exposed through FileProviderHelper so the camera app can write to it.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderHelper.getUriForFile(getApplicationContext(), imagePath));
            startActivityForResult(captureIntent, REQUEST_AVATAR_CAMERA);
        }
    }

    /**
     * 将bitmap转换为base64编码
     */
    private String encodeBitmapToDataUri(Bitmap bitmap) {
        // Prefixes the Base64 JPEG text so the upload field is a data URI of the form
        // "data:image/jpg;base64,<encoded bytes>".
        return "data:image/jpg;base64," + ImageUtils.toBase64(bitmap);
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(byte[] buf) {
        // Called by AvatarUploadHandler on the main thread with the compressed bytes; they are
        // decoded back into a Bitmap and then re-encoded as Base64 for the "file" field.
        Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
        String image = encodeBitmapToDataUri(bitmap);
        Map<String, Object> requestParams = new ApiParams.RequestParamsBuilder(this)
                .put("file", image).build();
        SimpleLog.debug(DeviceUtils.getLoginInfo());
        // The request runs on the io scheduler and its callbacks return on the main thread, where
        // the dialog and views can be touched.
        ApiService.getInstance().uploadHeadImage(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<UploadHeadData>() {
                    @Override
                    protected void onFailure(int status, String message) {
                        super.onFailure(status, message);
                        // 图片上传失败
                        showUploadError();
                    }

                    @Override
                    protected void onSuccess(UploadHeadData uploadHeadData) {
                        super.onSuccess(uploadHeadData);
                        // 图片上传成功
                        saveAvatarUrl(uploadHeadData.getResult().getHeadUrl());
                    }
                });
    }

    /**
     * Closes the loading dialog and shows the image-upload error string.
     */
    private void showUploadError() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastHelper.showError(this,getString(R.string.str_errors_image_upload));
    }

    /**
     * 保存头像URL
     */
    private void saveAvatarUrl(String headUrl) {
        // The dialog is closed before the profile update, so the second request runs with no
        // loading indicator.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        UserInfo user = new UserInfo();
        user.setHeadImgurl(headUrl);

        // 记录本次更新的头像Url
        this.pendingHeadUrl = headUrl;
        submitUserInfo(user, MODIFY_TYPE_IMAGE_URL);
    }

    /**
     * 提交用户信息
     */
    private void submitUserInfo(UserInfo user, int type) {
        // Sends the user id plus the JSON of a partial UserInfo holding only the changed field;
        // type travels with the request so the success path knows which pending value to apply.
        Map<String, Object> requestParams = new ApiParams.RequestParamsBuilder(this)
                .put("userId", DeviceUtils.getUserId())
                .put("userInfo", JsonUtils.toJson(user))
                .build();

        ApiService.getInstance().updateUserInfo(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseData>() {
                    @Override
                    protected void onFailure(int status, String message) {
                        super.onFailure(status, message);
                        showModifyError(type);
                    }

                    @Override
                    protected void onSuccess(BaseData response) {

                        super.onSuccess(response);
                        applyUpdateResult(type);

                    }
                });
    }

    /**
     * 显示修改信息失败
     */
    private void showModifyError(int type) {
        // The same modify-failed message is shown for every type; the pending value is left in its
        // field and the views are not changed.
        ToastHelper.showError(this,getString(R.string.str_error_modify_fail));
    }


    /**
     * 应用更新结果
     */
    private void applyUpdateResult(int type) {
        // Local state changes only after the server confirms. With no stored user nothing is saved
        // and no view is updated.
        UserInfo user = DeviceUtils.getUserInfo();
        if (user != null) {
            if (type == MODIFY_TYPE_BIRTHDAY) {
                user.setBirthday(pendingBirthday);
                birthdayView.setValue(pendingBirthday);
            } else if (type == MODIFY_TYPE_IMAGE_URL) {
                user.setHeadImgurl(pendingHeadUrl);
                avatarView.setImageSrc(pendingHeadUrl);
            }
            DeviceUtils.saveUserInfo(user);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Takes the compressed path from the TakePhoto result and sends it to CropActivity tagged
        // as a camera avatar.
        String filePath = result.getImage().getCompressPath();
        FileHelper.prepare(filePath);
        CropActivity.startForResult(this, filePath, AVATAR_CAMERA_TYPE, REQUEST_CROP_CAMERA);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the last cropped bitmap; compressAvatar may still be working on it in the
        // background if the screen closes mid-compression.
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Cover-tagged bitmaps are ignored here, and gallery and camera
     * avatars take the same path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PassBitmap passBitmap) {
        if (passBitmap != null && !passBitmap.getType().equals(COVER_ALBUM_TYPE)) {
            if (passBitmap.getType().equals(AVATAR_ALBUM_TYPE)) {
                avatarBitmap = passBitmap.getBitmap();
                compressAvatar(avatarBitmap);
            } else if (passBitmap.getType().equals(AVATAR_CAMERA_TYPE)) {
                avatarBitmap = passBitmap.getBitmap();
                compressAvatar(avatarBitmap);
            }
        }
    }


    /**
     * 头像压缩处理
     */
    private void compressAvatar(final Bitmap bitmap) {
        // Compression runs on a background thread; the callbacks post what codes 0 (start), 1
        // (bytes in obj) and 2 (error text in obj) to the handler, which performs the UI work.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                ImageUtils.compress(bitmap, 100, new ImageCompressCallback() {
                    @Override
                    public void onStart() {
                        Message message = Message.obtain();
                        message.what = 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(byte[] buf) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = buf;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }
                });
            }
        });
    }

    /**
     * 从相册选取图片
     */
    private void pickImageFromGallery(int requestCode) {
        // Opens any app that returns an image; the chosen content comes back through
        // onActivityResult under the given request code.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    /**
     * Static, and holds the dialog and activity only through WeakReferences, so queued messages do
     * not keep a closed activity reachable.
     */
    static class AvatarUploadHandler extends Handler {

        WeakReference<LoadingDialog> managerRef;

        WeakReference<PersonInformationActivity> activityRef;

        AvatarUploadHandler(LoadingDialog manager, PersonInformationActivity activity) {
            this.managerRef = new WeakReference<>(manager);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog manager = managerRef.get();
            PersonInformationActivity activity = activityRef.get();
            // 0 shows the non-cancelable "头像上传中..." dialog, 1 uploads the compressed bytes, and 2
            // dismisses the dialog and toasts the error text; unknown codes are ignored.
            switch (msg.what) {
                case 0:
                    manager.show(activity, "头像上传中...", false);
                    break;
                case 1:
                    byte[] buf = (byte[]) msg.obj;
                    // Runs on the main thread; uploadAvatar moves the network call itself onto the
                    // io scheduler.
                    activity.uploadAvatar(buf);
                    break;
                case 2:
                    if (manager != null) {
                        manager.dismiss();
                    }
                    ToastHelper.showError(activity, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
