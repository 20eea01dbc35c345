/*
 * Collects two license photos and uploads them together. Tapping either capture layout sets
 * pictureType to 1 or 2 and opens CaptureActivity for REQUEST_CAPTURE. onActivityResult then loads
 * the returned picture from a URI or a file path on a background thread, and showPicture posts
 * back to store it in drivingLicenseBitmap or vehicleLicenseBitmap according to pictureType. The
 * next button uploads only when both bitmaps are set, sending each as a base64 data URI. A
 * response with a result opens LicenseEditActivity. pictureType ties each capture request to the
 * slot its result fills, and onDestroy recycles the two stored bitmaps.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.DelayUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.UploadLicenseData;
import com.zaltatro.mobile.utils.ImageUtils;
import com.zaltatro.mobile.utils.ThreadUtils;

import java.io.File;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriverIdVerifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for CaptureActivity; results with any other code are ignored.
     */
    private static final int REQUEST_CAPTURE = 1000;

    @From(R.id.rl_verify_layout)
    private RelativeLayout verifyLayout;
    @From(R.id.shot_jiashi_layout)
    private RelativeLayout jiashiLayout;
    @From(R.id.shot_xingshi_layout)
    private RelativeLayout xingshiLayout;
    @From(R.id.title_bar)
    private TitleBar titleBar;
    @From(R.id.btn_next)
    private Button nextButton;
    @From(R.id.iv_jiashi)
    private ImageView jiashiImage;
    @From(R.id.iv_xingshi)
    private ImageView xingshiImage;

    /**
     * Stays 0 until a capture layout is tapped. A value of 1 sends the next result to
     * drivingLicenseBitmap, 2 sends it to vehicleLicenseBitmap, and 0 makes showPicture discard
     * it.
     */
    private int pictureType;

    private Bitmap vehicleLicenseBitmap;
    private Bitmap drivingLicenseBitmap;


    public static void start(Context context) {
        Intent intent = new Intent(context, DriverIdVerifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_verify_layout);
        initData();
        initViews();
    }

    private void initViews() {
        // The verify layout is forced visible, and the title bar's back arrow acts like the system
        // back.
        verifyLayout.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(this);
        jiashiLayout.setOnClickListener(this);
        xingshiLayout.setOnClickListener(this);
        titleBar.setTitle("身份验证");
        titleBar.setLeftImage(R.drawable.back_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverIdVerifyActivity.this.onBackPressed();
            }
        });
    }

    private void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent or no extras is dropped, and the current slot keeps its picture.
        if (data == null || data.getExtras() == null) {
            return;
        }

        if (requestCode == REQUEST_CAPTURE) {
            // pic_type 1 means a URI under "bitmap_uri". Any other value, including a missing one
            // read as 0, means a file path under "bitmap_path".
            if (data.getIntExtra("pic_type", 0) == 1) {
                Uri pictureUri = (Uri) data.getExtras().get("bitmap_uri");
                loadBitmapFromUri(pictureUri);

            } else {
                String path = (String) data.getExtras().get("bitmap_path");
                loadBitmapFromPath(path);
            }
        }
    }

    private void loadBitmapFromPath(final String path) {
        if (TextUtils.isEmpty(path)) return;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Decoded at full size with no rotation, unlike the URI path. If decoding fails,
                // the null bitmap is passed on and clears that slot.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                showPicture(bitmap);
            }
        });
    }

    private void loadBitmapFromUri(final Uri uri) {
        if (uri == null) return;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver resolver = getContext().getContentResolver();

                    // One stream is read by getDecodeOptions, so a fresh stream is opened for the
                    // decode itself.
                    BitmapFactory.Options options = ImageUtils.getDecodeOptions(resolver.openInputStream(uri), false);
                    Bitmap theBitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, options);
                    // Rotates by the degree read from the file behind the URI, then round-trips
                    // through compressQuality at 100 and decodeBitmap to get a new bitmap, which
                    // lets both intermediate bitmaps be recycled.
                    Bitmap rotatedBitmap1 = ImageUtils.rotateBitmap(
                            ImageUtils.readPictureDegree(new File(ImageUtils.getPathFromUri(getContext(), uri))),
                            theBitmap);
                    Bitmap rotatedBitmap2 = ImageUtils.decodeBitmap(ImageUtils.compressQuality(rotatedBitmap1, 100));

                    recycleBitmap(theBitmap);
                    recycleBitmap(rotatedBitmap1);
                    showPicture(rotatedBitmap2);
                } catch (Exception e) {
                    // Any exception is printed, and the slot keeps its old picture.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示图片
     *
     * @param bitmap 图片
     */
    private void showPicture(final Bitmap bitmap) {
        // Posts to the main thread so the views change there. pictureType is read when the
        // runnable runs, not when the capture started.
        DelayUtils.post(new Runnable() {
            @Override
            public void run() {
                if (pictureType == 1) {
                    drivingLicenseBitmap = bitmap;
                    jiashiImage.setImageBitmap(bitmap);
                } else if (pictureType == 2) {
                    vehicleLicenseBitmap = bitmap;
                    xingshiImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    private String getBase64Uri(Bitmap bitmap) {
        return "data:image/jpg;base64," + ImageUtils.bitmapToBase64(bitmap);
    }

    private void uploadLicenses() {

        // Both bitmaps are non-null here because onClick checks them first. Each one is sent as a
        // JPEG data URI under its own key.
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("vehicleLiceseInfo", getBase64Uri(vehicleLicenseBitmap))
                .put("drivingLicense", getBase64Uri(drivingLicenseBitmap))
                .build();

        ApiService.getInstance().uploadLicense(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<UploadLicenseData>(this, "正在上传图片，请稍候...") {
                    @Override
                    protected void onFailure(int errno, String msg) {
                        super.onFailure(errno, msg);
                        // An empty server message falls back to the default re-upload text.
                        showError(TextUtils.isEmpty(msg) ? "上传失败，请重新上传!" : msg);
                    }

                    @Override
                    protected void onSuccess(UploadLicenseData data) {
                        super.onSuccess(data);
                        // A success that carries no result is logged as a warning and treated as a
                        // failed upload.
                        if (data.result != null) {
                            gotoLicenseEdit(data);
                        } else {
                            SimpleLog.warn("upload success but no result return back.");
                            showError("上传失败，请重新上传!");
                        }
                    }
                });
    }

    private void gotoLicenseEdit(UploadLicenseData data) {
        // Passes both parsed info objects from the response to LicenseEditActivity. This screen
        // does not finish, so it stays behind it.
        LicenseEditActivity.launch(this,
                data.result.drivingLicenseInfo,
                data.result.vehicleLicenseInfo);
    }

    private void showError(String message) {
        ToastHelper.showError(this, message);
    }

    @Override
    public void onClick(View v) {

        // Upload starts only when both slots hold a bitmap; otherwise a toast asks for the missing
        // picture.
        if (v.equals(nextButton)) {
            if (drivingLicenseBitmap == null || vehicleLicenseBitmap == null) {
                showToast("请您补全图片");
            } else {
                uploadLicenses();
            }
        } else if (v.equals(jiashiLayout)) {
            // 点拍摄驾驶证之后，进入拍摄页面
            pictureType = 1;
            // Both layouts use REQUEST_CAPTURE and differ only in the prompt text, so the
            // pictureType set just before is what tells their results apart.
            CaptureActivity.start(this, REQUEST_CAPTURE, "请将驾驶证正面放入框内拍摄");
        } else if (v.equals(xingshiLayout)) {
            // 点拍摄行驶证之后，进入拍摄页面
            pictureType = 2;
            CaptureActivity.start(this, REQUEST_CAPTURE, "请将行驶证正面放入框内拍摄");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the two stored bitmaps are recycled. recycleBitmap skips null and already recycled
        // bitmaps, so an unset slot is fine.
        recycleBitmap(vehicleLicenseBitmap);
        recycleBitmap(drivingLicenseBitmap);
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
