/*
 * Shows a picture in a crop view with a frame ratio chosen by the action code extra. On confirm it
 * either posts the cropped bitmap on the event bus or compresses it and uploads it as a base64
 * data URI. The three static launchers put the image source and action code into the intent.
 * initImage reads them, loading "cover_album" and "avatar_album" sources as URI strings and any
 * other code as a file path that is rotated before display. For "cover_album", compressAndSend
 * compresses on a background thread whose callbacks send messages 0, 1 and 2 to CropHandler on the
 * main thread, and message 1 calls uploadImage. croppedBitmap is shared state: onClick sets it,
 * uploadImage replaces it with the bitmap decoded from the compressed bytes, and getBase64Uri
 * encodes whichever is current.
 */
package com.zaltatro.mobile.ui.activity;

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

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.LoadingDialog;
import com.mitador.utils.inject.From;
import com.drarono.cropper.CropImageView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.PassBitmap;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.ImageCompressCallback;
import com.zaltatro.mobile.utils.ImageUtils;
import com.zaltatro.mobile.utils.ThreadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 裁剪图片
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * IMAGE_URI_EXTRA holds either a URI string or a plain file path, and the action code stored
     * under STR_CODE_EXTRA decides which one initImage expects.
     */
    public static final String IMAGE_URI_EXTRA = "image_uri";
    public static final String STR_CODE_EXTRA = "str_code";
    public static final String PICTURE_EXTRA = "picture";

    @From(R.id.zd_id_crop_image)
    private CropImageView cropImageView;

    @From(R.id.zd_id_crop_cancel)
    private View cancelButton;

    @From(R.id.zd_id_crop_sure)
    private View sureButton;

    /**
     * Built in initImage before its early return, so it exists once onCreate has run, even when no
     * action code was passed.
     */
    private Handler handler;

    private String imageUri;
    private LoadingDialog loadingDialog;

    private Bitmap croppedBitmap;

    /**
     * Forwards the data string of a picker result intent, so data must be non-null.
     */
    public static void startWithIntent(Activity activity, Intent data, String actionFrom) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(IMAGE_URI_EXTRA, data.getDataString());
        intent.putExtra(STR_CODE_EXTRA, actionFrom);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String extra, String actionFrom) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(IMAGE_URI_EXTRA, extra);
        intent.putExtra(STR_CODE_EXTRA, actionFrom);
        activity.startActivity(intent);
    }

    /**
     * Puts in the same extras as start, but launches with startActivityForResult under the
     * caller's requestCode.
     */
    public static void startForResult(Activity activity, String extra, String actionFrom, int requestCode) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(IMAGE_URI_EXTRA, extra);
        intent.putExtra(STR_CODE_EXTRA, actionFrom);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // initImage creates the handler and loading dialog used later by the confirm path, then
        // loads the picture into the crop view.
        initImage();
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    private void initImage() {
        loadingDialog = new LoadingDialog();
        handler = new CropHandler(loadingDialog, this);

        String actionFrom = getIntent().getStringExtra(STR_CODE_EXTRA);
        // With no action code, neither the ratio nor the image is set, so the crop view stays
        // empty.
        if (TextUtils.isEmpty(actionFrom)) {
            return;
        }

        // 设置截图框比例
        if (actionFrom.equals("cover_album")) {
            // Cover images use a 185:139 frame, and every other code, avatars included, gets a
            // square frame.
            cropImageView.setAspectRatio(185, 139);
        } else {
            cropImageView.setAspectRatio(1, 1);
        }

        // The album codes carry a URI string that the crop view loads itself; any other code, such
        // as "avatar_camera", carries a file path.
        if (actionFrom.equals("cover_album") || actionFrom.equals("avatar_album")) {
            imageUri = getIntent().getStringExtra(IMAGE_URI_EXTRA);
            Uri uri = Uri.parse(imageUri);
            cropImageView.setImageURI(uri);
        } else {
            String imageUrl = getIntent().getStringExtra(IMAGE_URI_EXTRA);
            File photo = new File(imageUrl);
            // The file is decoded at full size on the main thread and rotated by the degree that
            // readPictureDegree reads from the photo file before it is shown.
            Bitmap bitmap = ImageUtils.rotateBitmap(ImageUtils.readPictureDegree(photo),
                    BitmapFactory.decodeFile(photo.getAbsolutePath()));
            cropImageView.setImageBitmap(bitmap);
        }

    }

    /**
     * 0：开始压缩，1：压缩完成并上传，2：压缩失败
     */
    static class CropHandler extends Handler {

        /**
         * Weak references stop a queued message from keeping the activity and dialog alive after
         * the activity is gone.
         */
        WeakReference<LoadingDialog> dialogRef;
        WeakReference<CropActivity> activityRef;

        CropHandler(LoadingDialog dialog, CropActivity activity) {
            dialogRef = new WeakReference<>(dialog);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LoadingDialog dialog = dialogRef.get();
            CropActivity activity = activityRef.get();

            // msg.obj is cast by case: byte[] for 1 and String for 2, while 0 carries nothing.
            switch (msg.what) {
                case 0:
                    dialog.show(activity, "图片压缩中...", false);
                    break;
                case 1:
                    activity.uploadImage((byte[]) msg.obj);
                    break;
                case 2:
                    if (dialogRef != null) {
                        dialog.dismiss();
                    }
                    ToastHelper.showError(activity, (String) msg.obj);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finish();
            return;
        }
        if (v == sureButton) {
            // The crop is taken once and then routed by the same action code that chose the frame
            // ratio in initImage.
            croppedBitmap = cropImageView.getCroppedBitmap(false);
            String actionFrom = getIntent().getStringExtra(STR_CODE_EXTRA);
            if (TextUtils.isEmpty(actionFrom)) {
                return;
            }
            switch (actionFrom) {
                case "cover_album":
                    Analytics.onEvent("40000069");
                    // Only covers are uploaded from this screen; compressAndSend returns at once,
                    // and the upload starts later from CropHandler message 1.
                    compressAndSend(croppedBitmap);
                    break;
                case "avatar_album":
                    // Avatar crops are not uploaded here. A PassBitmap with the bitmap and its
                    // source code goes to whatever subscriber is registered, and the screen closes
                    // at once.
                    EventBus.getDefault().post(new PassBitmap(croppedBitmap, "avatar_album"));
                    finish();
                    break;
                case "avatar_camera":
                    EventBus.getDefault().post(new PassBitmap(croppedBitmap, "avatar_camera"));
                    finish();
                    break;

            }

        }
    }

    /**
     * 转化为 base64 图片
     *
     * @return 字符串
     */
    private String getBase64Uri() {
        // Prefixes the base64 text of the current croppedBitmap with a JPEG data-URI header. On
        // the upload path that bitmap is the one decoded from the compressed bytes.
        return "data:image/jpg;base64," + ImageUtils.bitmapToBase64(croppedBitmap);
    }

    /**
     * Runs on the main thread through CropHandler message 1. The compressed bytes are decoded back
     * into a bitmap only so they can be re-encoded as base64.
     */
    public void uploadImage(byte[] fileBytes) {
        croppedBitmap = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length);

        // Bytes that BitmapFactory cannot decode give null, and then nothing is uploaded.
        if (croppedBitmap == null) {
            return;
        }
        String imageBase64 = getBase64Uri();
        // The request carries one "file" field holding the data URI, plus whatever the builder
        // adds for this context.
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this).put("file", imageBase64).build();
        SimpleLog.info(DeviceUtils.getDeviceInfo(), new Object[0]);
        ApiService.getInstance().uploadCoverImage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseData>(this, "正在上传图片...") {
                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Code -1000 drops the server message so the default retry text shows. For
                        // example, onFailure(-1000, "x") shows the default text, while
                        // onFailure(500, "x") shows "x".
                        showUploadError(code == -1000 ? null : msg);

                    }

                    @Override
                    protected void onSuccess(BaseData data) {
                        super.onSuccess(data);
                        // A delivered response can still carry a non-zero errno, which is treated
                        // as a failed upload and shows the server's errmsg.
                        if (data.errno == 0) {
                            reportCoverAlbum();
                            ToastHelper.showSuccess(CropActivity.this, "上传图片成功");
                            CropActivity.this.finish();
                        } else {
                            showUploadError(data.errmsg);
                        }
                    }
                });
    }

    /**
     * Re-reads the action code from the intent. Only "cover_album" records the success event, and
     * that is the only code that reaches the upload in the current flow.
     */
    private void reportCoverAlbum() {
        String actionFrom = getIntent().getStringExtra(STR_CODE_EXTRA);
        if (TextUtils.isEmpty(actionFrom)) return;

        if (actionFrom.equals("cover_album")) {
            Analytics.onEvent("40000068");
        }
    }

    /**
     * 压缩图片
     */
    private void compressAndSend(Bitmap bitmap) {
        // Compression runs off the main thread. Each callback therefore only posts a message to
        // handler, which was created on the main thread and does the UI work there.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                ImageUtils.compressBitmap(bitmap, 300, new ImageCompressCallback() {
                    @Override
                    public void onStart() {
                        // Message.obtain takes a pooled message; the what field alone tells
                        // CropHandler which step this is.
                        Message msg = Message.obtain();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(byte[] bytes) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = bytes;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(String errMsg) {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = errMsg;
                        handler.sendMessage(msg);
                    }
                });

            }
        });
    }

    private void showUploadError(String message) {
        // A null or empty message, including the -1000 case, falls back to the default retry text.
        ToastHelper.showError(this, TextUtils.isEmpty(message) ? "上传图片失败，请重试！" : message);
    }
}
