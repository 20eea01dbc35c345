/*
 * Collects a team name, a four-character password and a head image, then submits them to create a
 * team. The head image is picked from the album or the camera through TakePhoto, cropped 3:4 and
 * compressed. It is then base64-encoded and uploaded, and the URL that comes back is stored in
 * headImageUrl and shown. The create button runs validateInput, then createCar, which on success
 * reports RESULT_OK and finishes. Focus changes recolor the underline of the focused field.
 */
package com.zaltatro.mobile.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.CircleImageView;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.jalnedor.utilslib.KeyboardUtil;
import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoFragmentActivity;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.api.ParamMaps;
import com.zaltatro.mobile.callback.ImageSelectorDialog;
import com.zaltatro.mobile.model.CreateCarData;
import com.zaltatro.mobile.model.UploadSceneData;
import com.zaltatro.mobile.utils.AppDirectory;
import com.zaltatro.mobile.utils.FileHelper;
import com.zaltatro.mobile.utils.BitmapUtils;
import com.zaltatro.mobile.utils.image.GlideUtils;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.io.File;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 创建车队
 */
public class CreateCarActivity extends TakePhotoFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener {

    @From(R.id.title_bar)
    TitleBar titleBar;

    @From(R.id.et_car_name)
    EditText nameEdit;

    @From(R.id.et_pwd)
    EditText pwdEdit;

    @From(R.id.iv_car_header)
    CircleImageView headImage;

    @From(R.id.btn_create_car)
    Button createButton;

    @From(R.id.view_line)
    View nameUnderline;

    @From(R.id.view_line1)
    View pwdUnderline;

    /**
     * Set only by a successful upload; validateInput refuses to submit while it is empty.
     */
    private String headImageUrl;

    /**
     * Created with the activity, so the delayed directory setup in onCreate runs through this
     * handler.
     */
    private Handler uiHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_car);
        Injector.inject(this);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_car_page_bkg));
        bindListeners();

        // Directory creation is deferred by 100 ms through uiHandler rather than done inline
        // during onCreate.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppDirectory.createDirectories(getApplicationContext());
            }
        }, 100);
    }

    private void bindListeners() {
        pwdEdit.setOnFocusChangeListener(this);
        nameEdit.setOnFocusChangeListener(this);
        titleBar.getLeftImage().setOnClickListener(this);
        createButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus recolors; a field losing focus is reset when the other field gains
        // it.
        if (v == nameEdit) {
            if (hasFocus) {
                nameUnderline.setBackgroundColor(getResources().getColor(R.color.view_line_checked));
                pwdUnderline.setBackgroundColor(getResources().getColor(R.color.view_line_normal));
            }
        } else if (v == pwdEdit) {
            if (hasFocus) {
                pwdUnderline.setBackgroundColor(getResources().getColor(R.color.view_line_checked));
                nameUnderline.setBackgroundColor(getResources().getColor(R.color.view_line_normal));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == createButton) {
            if (validateInput()) {
                createCar();
            }
        } else if (v == titleBar.getLeftImage()) {
            finish();
        } else if (v == headImage) {
            showPhotoPicker();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down hides the keyboard, with nameEdit as the reference view, and the event
        // is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(this, nameEdit);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Checks run in order and stop at the first failure with one toast: name, password present,
     * password length exactly 4, then head image. For example, a three-character password fails at
     * the third check.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastHelper.showError(getApplicationContext(), "请输入车队名称");
            return false;
        }

        if (TextUtils.isEmpty(pwdEdit.getText().toString())) {
            ToastHelper.showError(getApplicationContext(), "请设置密码");
            return false;
        }

        if (pwdEdit.getText().toString().length() != 4) {
            ToastHelper.showError(getApplicationContext(), "密码必须4位数字");
            return false;
        }

        if (TextUtils.isEmpty(headImageUrl)) {
            ToastHelper.showError(getApplicationContext(), "请上传车队头像");
            return false;
        }

        return true;
    }

    private void createCar() {
        // The user id comes from UserSettings; the name and password go as read from the fields,
        // and the head image goes as the uploaded URL.
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this).put("userId", UserSettings.getUserId())
                .put("carTeamName", nameEdit.getText())
                .put("password", pwdEdit.getText())
                .put("headImg", headImageUrl)
                .build();

        ApiService.getInstance()
                .createCar(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<CreateCarData>() {
                    // A success toast is shown, RESULT_OK is reported to the starting activity,
                    // and the screen closes.
                    @Override
                    protected void onSuccess(CreateCarData responseData) {
                        super.onSuccess(responseData);
                        ToastHelper.showSuccess(getApplicationContext(), "创建成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastHelper.showError(getApplicationContext(), "创建失败");
                    }
                });
    }

    private void showPhotoPicker() {
        // Both the album and camera options use a fresh temporary URI and the same crop options;
        // nothing happens if getTakePhoto returns null.
        new ImageSelectorDialog(this).setListener(new ImageSelectorDialog.OnActionListener() {
            @Override
            public void onAction(int option) {
                if (getTakePhoto() == null) {
                    return;
                }
                // Applied before each pick so that orientation correction and compression take
                // effect for this capture.
                configureTakePhoto(getTakePhoto());
                if (option == ImageSelectorDialog.ACTION_ALBUM) {
                    getTakePhoto().onPickFromGalleryWithCrop(createImageUri(), buildCropOptions());
                } else if (option == ImageSelectorDialog.ACTION_TAKE_PHOTO) {
                    getTakePhoto().onPickFromCaptureWithCrop(createImageUri(), buildCropOptions());
                }
            }
        }).show();
    }

    private CropOptions buildCropOptions() {
        // A 3:4 aspect ratio, cropped with TakePhoto's own crop screen rather than an external
        // app.
        return new CropOptions.Builder().setAspectX(3).setAspectY(4).setWithOwnCrop(true).create();
    }

    private CompressConfig buildCompressConfig() {
        CompressConfig config = CompressConfig.ofDefaultConfig();
        // The compression target is 100 * 1024 = 102400 bytes.
        config.setMaxSize(100 * 1024);
        return config;
    }

    private void configureTakePhoto(TakePhoto takePhoto) {
        if (takePhoto == null) {
            return;
        }
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
        takePhoto.onEnableCompress(buildCompressConfig(), true);
    }

    private Uri createImageUri() {
        // Each pick gets a new file named by the current time in milliseconds under "temp"; the
        // parent folder is created if it is missing.
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.MEDIA_MOUNTED), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        return Uri.fromFile(out);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String uri = result.getImage().getCompressPath();
        // The compressed image path is the one decoded and uploaded; the file goes once read.
        uploadHeadImage(uri);
        // Deleting after uploadHeadImage returns works because decodeFile has already read the
        // bitmap there, before the request is sent; swapping these two lines would leave nothing
        // to decode.
        FileHelper.deleteFile(uri);
    }

    private String encodeBitmap(Bitmap bitmap) {
        // Builds a data URI: the fixed image prefix followed by the base64 body from BitmapUtils.
        return "data:image/jpg;base64," + BitmapUtils.toBase64(bitmap);
    }

    /**
     * Decodes the compressed file, encodes it and sends it as the "file" parameter while the
     * subscriber shows its upload message. A missing result or an empty URL is treated as a
     * failure just like a network error. Only a non-empty URL updates headImageUrl.
     */
    private void uploadHeadImage(String uri) {
        Bitmap bitmap = BitmapFactory.decodeFile(uri);
        String photoString = encodeBitmap(bitmap);

        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this).put("file", photoString)
                .build();
        // Logs device info at debug level before the upload starts.
        SimpleLog.debug(String.valueOf(ParamMaps.getDeviceInfo()));
        ApiService.getInstance()
                .uploadImage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<UploadSceneData>(this, "正在上传图片...") {
                    @Override
                    protected void onSuccess(UploadSceneData responseData) {
                        super.onSuccess(responseData);
                        if (responseData.result != null) {
                            if (TextUtils.isEmpty(responseData.result.url)) {
                                showUploadError();
                            } else {
                                showHeadImage(responseData.result.url);
                            }
                        } else {
                            showUploadError();
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        showUploadError();
                    }
                });
    }

    private void showUploadError() {
        // One toast covers every upload failure, and any head image uploaded earlier stays in
        // place.
        ToastHelper.showError(this, getString(R.string.str_errors_image_upload));
    }

    private void showHeadImage(String url) {
        // The URL is stored first, so the form can be submitted even while the image is still
        // loading into the view.
        headImageUrl = url;
        GlideUtils.loadImage(this, headImage, headImageUrl);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }
}
