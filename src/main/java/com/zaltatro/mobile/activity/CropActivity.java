/*
 * Lets the user crop an image and routes the result by a string code. initCrop reads the code and
 * the image location from the intent and sets the crop ratio. It then compresses the source file
 * with ImageCompressor and shows it in the CropImageView, turning camera shots upright by their
 * recorded angle. On confirm, avatar crops are posted as PassBitmap events on EventBus and the
 * page closes. A cover crop is instead recompressed on a background thread and passed back to the
 * main thread through UploadHandler. It is then sent as a base64 data URI, and the page closes
 * once the server accepts it.
 */
package com.zaltatro.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.helper.SimpleToast;
import com.mitador.ui.views.LoadingDialogManager;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.imgcompress.CompressListener;
import com.jalnedor.utilslib.imgcompress.ImageCompressor;
import com.drarono.cropper.CropImageView;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiErrorCode;
import com.zaltatro.mobile.api.ApiHelper;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.c.ResultCallback;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.PassBitmap;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.BitmapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CropActivity extends ZDBaseActivity implements View.OnClickListener {

    private static final String TAG = "CropActivity";

    /**
     * Quality handed to ImageCompressor when the source image is loaded, before any cropping.
     */
    private static final int COMPRESS_QUALITY = 100;

    /**
     * STR_CODE must hold COVER_ALBUM, AVATAR_ALBUM or AVATAR_CAMERA. Any other non-empty value
     * still gets a square ratio and is read as a file path in initCrop, but the confirm button
     * does nothing with it.
     */
    public static final String STR_CODE = "str_code";
    public static final String IMAGE_URI = "image_uri";
    public static final String COVER_ALBUM = "cover_album";
    public static final String AVATAR_ALBUM = "avatar_album";
    public static final String AVATAR_CAMERA = "avatar_camera";

    CropImageView cropImageView;
    View cancelView;
    View sureView;
    ProgressBar loadingBar;

    private String picturePath; //图片路径

    /**
     * Size argument for BitmapUtils.compressBitmap on the cover upload path; its unit is set by
     * that helper.
     */
    private static final int SCALE_SIZE = 300;
    private LoadingDialogManager loadingDialog;
    /**
     * Created in initCrop and kept for the activity's life; it carries the background compression
     * result back to the main thread.
     */
    private UploadHandler uploadHandler;

    /**
     * 开启编辑页面
     *
     * @param activity  启动的activity
     * @param imageUri  图片路径
     * @param strCode 判断从编辑哪里回来的   1.封面相册 2.头像相册 3.拍照头像
     */
    public static void startCrop(Activity activity, String imageUri, String strCode) {
        // Started without a request code, so callers learn the outcome only through EventBus
        // events or the finished upload.
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(IMAGE_URI, imageUri);
        intent.putExtra(STR_CODE, strCode);
        activity.startActivity(intent);
    }

    /**
     * 开启编辑页面
     *
     * @param activity    启动的activity
     * @param imageUri    图片路径
     * @param strCode   判断从编辑哪里回来的   1.封面相册 2.头像相册 3.拍照头像
     * @param requestCode 请求码
     */
    public static void startCropForResult(Activity activity, String imageUri, String strCode, int requestCode) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(IMAGE_URI, imageUri);
        intent.putExtra(STR_CODE, strCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropImageView = findViewById(R.id.zd_id_crop_image);
        cancelView = findViewById(R.id.zd_id_crop_cancel);
        sureView = findViewById(R.id.zd_id_crop_sure);
        loadingBar = findViewById(R.id.zd_id_crop_loading);
        initCrop();
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    /**
     * 初始化裁剪
     */
    private void initCrop() {
        // The dialog manager is built before the handler because the handler keeps only a weak
        // reference to it.
        loadingDialog = new LoadingDialogManager();
        uploadHandler = new UploadHandler(loadingDialog, this);
        String strCode = getIntent().getStringExtra(STR_CODE);
        // With an empty code nothing is loaded and the cropper stays empty.
        if (!TextUtils.isEmpty(strCode)) {
            //如果是封面，按185:139 比例裁剪，其余按照正方形裁剪
            if (strCode.equals(COVER_ALBUM)) {
                cropImageView.setAspectRatio(185, 139);
            } else {
                cropImageView.setAspectRatio(1, 1);
            }
            // The album codes carry a URI string that must first be resolved to a file path. The
            // camera code is used directly as a file path.
            if (strCode.equals(COVER_ALBUM) || strCode.equals(AVATAR_ALBUM)) {
                picturePath = getIntent().getStringExtra(IMAGE_URI);
                String filePath = BitmapUtils.getPathFromUri(this, Uri.parse(picturePath));
                // An empty path means the URI could not be resolved, so the page shows a fixed
                // error toast and closes instead of cropping nothing.
                if (!TextUtils.isEmpty(filePath)) {
                    File oldFile = new File(filePath);
                    compressImage(oldFile, strCode);
                } else {
                    ToastUtils.show("\u56fe\u7247\u83b7\u53d6\u5931\u8d25");
                    finish();
                }
            } else {
                // The camera code requires IMAGE_URI to be present, since new File rejects a null
                // path.
                File oldFile = new File(getIntent().getStringExtra(IMAGE_URI));
                compressImage(oldFile, strCode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            finish();
        } else if (v == sureView) {
            // The crop is validated before any routing; an invalid bitmap shows a fixed message
            // and closes the page.
            Bitmap bitmap = cropImageView.getCroppedBitmap(false);
            if (!BitmapUtils.isValidBitmap(bitmap)) {
                ToastUtils.show("\u88c1\u526a\u5931\u8d25,\u8bf7\u91cd\u65b0\u9009\u62e9\u7167\u7247");
                finish();
                return;
            }
            // The code is read again from the same intent, so it matches what initCrop used. An
            // empty code leaves the page open with no action.
            String strCode = getIntent().getStringExtra(STR_CODE);
            if (TextUtils.isEmpty(strCode)) {
                return;
            }
            switch (strCode) {
                case COVER_ALBUM:
                    EventTracker.track("40000069");
                    //这里不用啊传filepath
                    compressAndUpload(bitmap);
                    break;
                case AVATAR_ALBUM:
                    // Avatar crops are not uploaded here. Each bitmap goes to EventBus subscribers
                    // tagged with its source code, and the page closes at once.
                    EventBus.getDefault().post(new PassBitmap(bitmap, AVATAR_ALBUM));
                    finish();
                    break;
                case AVATAR_CAMERA:
                    EventBus.getDefault().post(new PassBitmap(bitmap, AVATAR_CAMERA));
                    finish();
                    break;
            }
        }
    }

    private void compressAndUpload(final Bitmap bitmap) {
        // Compression runs off the main thread. Each callback wraps its result in a Message for
        // uploadHandler rather than touching views or starting the request itself.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.compressBitmap(bitmap, SCALE_SIZE, new ResultCallback() {
                    @Override
                    public void onFailed() {
                        // The what values are 0 for failure, 1 for compressed bytes in obj and 2
                        // for a saved file path in obj. UploadHandler switches on these same
                        // numbers, so both sides must change together.
                        Message message = Message.obtain();
                        message.what = 0;
                        uploadHandler.sendMessage(message);
                    }

                    @Override
                    public void onDataReady(byte[] data) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = data;
                        uploadHandler.sendMessage(message);
                    }

                    @Override
                    public void onSaved(String destFilePath) {
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = destFilePath;
                        uploadHandler.sendMessage(message);
                    }
                });
            }
        });
    }

    /**
     * Returns "data:image/jpg;base64," followed by the encoded bytes; this whole string is sent as
     * the file parameter.
     */
    private String toBase64DataUri(byte[] imgData) {
        String base64Str = BitmapUtils.encodeToBase64(imgData);
        return "data:image/jpg;base64," + base64Str;
    }

    /**
     * Called on the main thread from UploadHandler with the compressed cover bytes. The request
     * runs on the io scheduler, and its results arrive back on the main thread.
     */
    public void uploadImage(byte[] imgData) {
        final String dataUri = toBase64DataUri(imgData);
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("file", dataUri)
                .build();
        // Logs only whether a token is present, not the token value.
        SimpleLog.info(TAG, "upload cover, token present: " + !TextUtils.isEmpty(UserSettings.getUserToken()));
        ApiHelper.getUserApi()
                .uploadFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setMessage("\u6b63\u5728\u4e0a\u4f20\u56fe\u7247...")) {
                    @Override
                    protected void onFailure(int errCode, String err) {
                        super.onFailure(errCode, err);
                        // Network errors pass null, so showUploadError falls back to its fixed
                        // retry text; other failures show the text from the server.
                        showUploadError(errCode == ApiErrorCode.ERROR_NETWORK ? null : err);
                    }

                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        // A reply can arrive yet carry a nonzero errno. Only errno 0 counts as an
                        // uploaded cover and closes the page; otherwise errmsg is shown and the
                        // page stays open for another try.
                        if (data.errno == 0) {
                            trackCoverUpload();
                            SimpleToast.show(CropActivity.this, "\u4e0a\u4f20\u56fe\u7247\u6210\u529f");
                            finish();
                        } else {
                            showUploadError(data.errmsg);
                        }
                    }
                });
    }

    /**
     * 上传成功回调事件统计
     */
    private void trackCoverUpload() {
        // The code is checked again, so the success event is recorded only when the page was
        // opened for a cover.
        String code = getIntent().getStringExtra(STR_CODE);
        if (!TextUtils.isEmpty(code) && code.equals(COVER_ALBUM)) {
            EventTracker.track("40000068");
        }
    }

    private void showUploadError(String msg) {
        // A null or empty message falls back to a fixed retry prompt.
        ToastUtils.show(TextUtils.isEmpty(msg) ? "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01" : msg);
    }

    /**
     * 压缩原图
     *
     * @param oldFile 原图的文件路径
     */
    private void compressImage(File oldFile, final String strCode) {
        // A missing file returns silently, with no toast and no image, leaving the page open on an
        // empty cropper.
        if (!oldFile.exists()) {
            return;
        }
        ImageCompressor.with(getApplicationContext())
                .setQuality(COMPRESS_QUALITY)
                .setFocusAlpha(false)
                .load(oldFile)
                .setCompressListener(new CompressListener() {
                    @Override
                    public void onStart() {
                        loadingBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Enables the confirm button once the compressed file is ready to be
                        // shown.
                        sureView.setEnabled(true);
                        loadingBar.setVisibility(View.GONE);
                        // Album images are shown as decoded. Camera files are rotated by the angle
                        // read from the file, so a shot recorded at 90 degrees is turned before
                        // display and the crop frame matches what the user sees.
                        if (strCode.equals(COVER_ALBUM) || strCode.equals(AVATAR_ALBUM)) {
                            cropImageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                        } else {
                            //按照片的旋转角度摆正图片
                            int dgree = BitmapUtils.readPictureDegree(file);
                            Bitmap oldBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            Bitmap bitmap = BitmapUtils.rotateBitmap(dgree, oldBitmap);
                            cropImageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the spinner is hidden; no message is shown and no image is
                        // loaded.
                        loadingBar.setVisibility(View.GONE);
                    }

                }).launch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so a compression result still waiting in the queue does not start
        // an upload for a destroyed page.
        if (uploadHandler != null){
            uploadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static, with weak references, so queued messages do not keep the activity or the dialog
     * alive. Either reference may already be cleared when a message is handled.
     */
    static class UploadHandler extends Handler {
        WeakReference<LoadingDialogManager> dialogRef;
        WeakReference<CropActivity> activityRef;

        UploadHandler(LoadingDialogManager dialog, CropActivity activity) {
            dialogRef = new WeakReference<>(dialog);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialogManager dialog = dialogRef.get();
            CropActivity activity = activityRef.get();
            switch (msg.what) {
                case 0:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ToastUtils.show("\u4e0a\u4f20\u5931\u8d25");
                    break;
                // Case 1 dismisses the dialog if it is still referenced, then passes the bytes to
                // uploadImage on the main thread. Cases 0 and 2 show the same fixed failure toast
                // and do not upload.
                case 1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    byte[] imageData = (byte[]) msg.obj;
                    activity.uploadImage(imageData);
                    break;
                case 2:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ToastUtils.show("\u4e0a\u4f20\u5931\u8d25");
                    break;
            }
        }
    }
}
