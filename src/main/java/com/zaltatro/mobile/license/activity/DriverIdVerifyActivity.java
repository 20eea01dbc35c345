/*
 * Collects two photos, one for the jiashi slot and one for the xingshi slot, by launching
 * CaptureActivity for a result. Each returned image is decoded on a background thread and shown in
 * its slot on the UI thread. captureType is set just before the camera opens and decides which
 * slot the next returned image fills. When both bitmaps are held, the next button encodes them as
 * base64 data URIs and posts them through LicenseService. A usable result opens
 * LicenseEditActivity, and both bitmaps are recycled in onDestroy.
 */
package com.zaltatro.mobile.license.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.zaltatro.mobile.activity.CaptureActivity;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.license.R;
import com.zaltatro.mobile.license.api.LicenseService;
import com.zaltatro.mobile.license.model.UploadLicenseData;
import com.zaltatro.mobile.utils.BitmapUtils;

import java.io.File;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 车照认证
 */
public class DriverIdVerifyActivity extends ZDBaseActivity implements View.OnClickListener {
    private static final String TAG = "DriverIdVerifyActivity";

    /**
     * Matches capture results in onActivityResult; results carrying any other request code are
     * ignored.
     */
    private static final int REQUEST_CODE_CAPTURE = 1000;

    /**
     * Extra keys read from the capture result: the source-type extra chooses whether the image
     * arrives as a Uri under BITMAP_URI_KEY or as a file path under BITMAP_PATH_KEY.
     */
    public static String CAPTURE_SOURCE_KEY = "";
    public static String BITMAP_PATH_KEY = "bitmap_path";
    public static String BITMAP_URI_KEY = "bitmap_uri";
    public static String CAPTURE_TIP_KEY = "capture_tip";
    public static String CAPTURE_BOTTOM_TIP_KEY = "capture_bottom_tip";
    public static String CAPTURE_FROM_KEY = "capture_from";

    /**
     * Source types compared with the result's source extra; any other value, including a missing
     * extra (read as 0), takes the path branch.
     */
    public static int SOURCE_TYPE_URI = 1;
    public static int SOURCE_TYPE_PATH = 2;

    /**
     * Slot values stored in captureType; showBitmap compares captureType with the literals 1 and
     * 2, so these constants must keep those values.
     */
    public static int CAPTURE_JIASHI = 1;
    public static int CAPTURE_XINGSHI = 2;

    /**
     * Slot that the next returned image goes into; it stays 0 until a slot is tapped, and with 0
     * showBitmap stores the image in neither slot.
     */
    private int captureType;

    RelativeLayout verifyLayout;
    RelativeLayout jiashiLayout;
    RelativeLayout xingshiLayout;


    View nextButton;
    ImageView jiashiImage;
    ImageView xingshiImage;
    TitleBar titleBar;

    /**
     * Decoded image per slot, null until a capture decodes; the upload requires both to be
     * non-null.
     */
    private Bitmap jiashiBitmap;
    private Bitmap xingshiBitmap;

    /**
     * A non-Activity context (such as the application context) has no task to start into, so the
     * new-task flag is added in that case.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DriverIdVerifyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_license_id_verify_layout);
        initState();
        initViews();
    }

    private void initViews() {
        verifyLayout = (RelativeLayout) findViewById(R.id.rl_verify_layout);
        jiashiLayout = (RelativeLayout) findViewById(R.id.shot_jiashi_layout);
        xingshiLayout = (RelativeLayout) findViewById(R.id.shot_xingshi_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        nextButton = findViewById(R.id.btn_next);

        jiashiImage = (ImageView) findViewById(R.id.iv_jiashi);
        xingshiImage = (ImageView) findViewById(R.id.iv_xingshi);

        verifyLayout.setVisibility(View.VISIBLE);

        nextButton.setOnClickListener(this);
        jiashiLayout.setOnClickListener(this);
        xingshiLayout.setOnClickListener(this);

        titleBar.setTitle("");
        titleBar.setLeftIcon(R.drawable.back_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Results with no extras are dropped, and resultCode is not checked, so only the presence of
     * extras decides whether an image is loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && data.getExtras() != null) {
            if (requestCode == REQUEST_CODE_CAPTURE) {
                if (data.getIntExtra(CAPTURE_SOURCE_KEY, 0) == SOURCE_TYPE_URI) {
                    loadBitmapFromUri((Uri) data.getExtras().get(BITMAP_URI_KEY));
                } else {
                    loadBitmapFromPath((String) data.getExtras().get(BITMAP_PATH_KEY));
                }
            }
        }


    }

    /**
     * Decodes at full size off the UI thread; if the file can't be decoded, showBitmap receives
     * null and the slot falls back to its placeholder background.
     */
    private void loadBitmapFromPath(final String path) {
        if (TextUtils.isEmpty(path)) return;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                showBitmap(bitmap);
            }
        });
    }

    /**
     * Uri branch: decode with options from BitmapUtils, rotate by the EXIF angle of the file
     * resolved from the Uri, then round-trip through compressBitmap at quality 100 and
     * decodeBytes. Any exception is printed, and the slot keeps its previous image.
     */
    private void loadBitmapFromUri(final Uri uri) {
        if (uri == null) return;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver cr = getContext().getContentResolver();

                    // The decode options are computed from a second stream opened on the same Uri,
                    // so the stream passed to decodeStream starts at its beginning.
                    Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null,
                            BitmapUtils.createDecodeOptions(cr.openInputStream(uri), false));
                    int rotation = BitmapUtils.getExifRotation(new File(BitmapUtils.getPathFromUri(getContext(), uri)));
                    Bitmap bitmapRotated = BitmapUtils.rotateBitmap(rotation, bitmap);
                    Bitmap compressedImage = BitmapUtils.decodeBytes(BitmapUtils.compressBitmap(bitmapRotated, 100));
                    // Intermediates are recycled only after the compressed copy exists; if
                    // rotateBitmap returns the same object, recycleBitmap's isRecycled check stops
                    // a second recycle.
                    recycleBitmap(bitmap);
                    recycleBitmap(bitmapRotated);
                    showBitmap(compressedImage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Runs from the background decode, so the field writes and view updates are posted to the UI
     * thread. The button is only ever enabled here, never disabled; onClick therefore re-checks
     * both bitmaps before uploading.
     */
    private void showBitmap(final Bitmap bitmap) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (captureType == 1) {
                    jiashiBitmap = bitmap;
                    updateCaptureView(jiashiImage, jiashiLayout, bitmap);
                } else if (captureType == 2) {
                    xingshiBitmap = bitmap;
                    updateCaptureView(xingshiImage, xingshiLayout, bitmap);
                }
                if (jiashiBitmap != null && xingshiBitmap != null) {
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * A null bitmap clears the preview and restores the placeholder background; otherwise the
     * image is shown and the background is removed (resource 0).
     */
    private void updateCaptureView(ImageView capturePreview, RelativeLayout captureTrigger,
                                   Bitmap bitmap) {
        if (bitmap == null) {
            capturePreview.setImageBitmap(null);
            captureTrigger.setBackgroundResource(R.drawable.mushroom_license_bkg_driver_license);
        } else {
            capturePreview.setImageBitmap(bitmap);
            captureTrigger.setBackgroundResource(0);
        }
    }


    /**
     * Example: base64 content "ABC" from BitmapUtils.toBase64 yields "data:image/jpg;base64,ABC".
     */
    private String encodeBitmapToDataUri(Bitmap bitmap) {
        String content = BitmapUtils.toBase64(bitmap);
        String base64Prefix = "data:image/jpg;base64,";
        return base64Prefix + content;
    }

    /**
     * Sends xingshiBitmap under "vehicleLiceseInfo" and jiashiBitmap under "drivingLicense", on
     * top of the common params. The request runs on the io scheduler, and callbacks arrive on the
     * main thread with a progress message shown.
     */
    private void uploadLicense() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("vehicleLiceseInfo", encodeBitmapToDataUri(xingshiBitmap))
                .put("drivingLicense", encodeBitmapToDataUri(jiashiBitmap))
                .build();

        LicenseService.getApi().uploadLicenseImage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<UploadLicenseData>(RequestOptions2.create(this)
                        .setMessage("正在上传图片，请稍候...")) {
                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Shows the server message when present, otherwise a default retry
                        // message.
                        showMessage(TextUtils.isEmpty(message) ? "上传失败，请重新上传!" : message);
                    }

                    @Override
                    protected void onSuccess(UploadLicenseData data) {
                        super.onSuccess(data);
                        // A success with no result is treated as a failure and shows the same
                        // retry toast.
                        if (data.result != null) {
                            openLicenseEdit(data);
                        } else {
                            SimpleLog.error(TAG, "upload success but no result return back.");
                            showMessage("上传失败，请重新上传!");
                        }
                    }
                });
    }

    private void openLicenseEdit(UploadLicenseData data) {
        LicenseEditActivity.start(this, data.result);
    }

    private void showMessage(String content) {
        ToastUtils.showToast(content);
    }

    /**
     * Dispatches by view identity. Tapping a slot records which slot is active before opening the
     * camera, so the returned image lands in that slot.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(nextButton)) {
            EventTracker.track("");
            if (jiashiBitmap == null || xingshiBitmap == null) {
                showToast("");
            } else {
                uploadLicense();
            }
        } else if (view.equals(jiashiLayout)) {
            captureType = CAPTURE_JIASHI;
            CaptureActivity.startCaptureWithFrom(this, REQUEST_CODE_CAPTURE, 3, getString
                    (R.string.mushroom_license_camera_default_bottom_tip), getString(R.string
                    .mushroom_license_camera_driver_jiashi_tip));

        } else if (view.equals(xingshiLayout)) {
            // 2 is the value of CAPTURE_XINGSHI.
            captureType = 2;
            CaptureActivity.startCaptureWithFrom(this, REQUEST_CODE_CAPTURE, 3, getString
                    (R.string.mushroom_license_camera_default_bottom_tip), getString(R.string
                    .mushroom_license_camera_driver_xingshi_tip));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmap(xingshiBitmap);
        recycleBitmap(jiashiBitmap);
    }

    /**
     * Skips null bitmaps and ones already recycled, so the same bitmap can be passed more than
     * once.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void initState() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("");
    }
}
