/*
 * Launches a camera capture or album pick according to the "type" extra, optionally with cropping
 * when "cut" is nonzero, then compresses the chosen image and hands the caller a JSON string in
 * the "result" extra. The pick callbacks (takeSuccess, takeFail, takeCancel) come from the
 * take-photo base class, and each of them ends by setting the result and finishing. Every outcome
 * is returned with RESULT_OK, so callers tell success from failure only by the JSON "code": "1"
 * with a path, or "2" without one. The pickStarted flag survives recreation through the saved
 * instance state, so a recreated activity waits for the pending pick rather than opening a second
 * picker.
 */
package com.zaltatro.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.base.activity.ZDTakePhotoBaseActivity;
import com.zaltatro.mobile.callback.ImageSelectorDialog;
import com.zaltatro.mobile.utils.BitmapUtils;
import com.zaltatro.mobile.utils.TakePhotoUtils;

import org.devio.takephoto.compress.CompressImageUtil;
import org.devio.takephoto.model.TResult;
import org.json.JSONObject;

public class SelectPhotoActivity extends ZDTakePhotoBaseActivity {
    private static final String TYPE_CAMERA = "camera";
    private static final String TYPE_ALBUM = "album";
    private static final String TYPE_BOTH = "both";

    /**
     * The caller receives the JSON in onActivityResult under requestCode; the Fragment overload
     * below does the same but routes the result to the fragment.
     */
    public static void start(Activity activity, String type, float quality, int cut, int requestCode) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra("cut", cut);
        intent.putExtra("type", type);
        intent.putExtra("quality", quality);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, String type, float quality, int cut, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SelectPhotoActivity.class);
        intent.putExtra("cut", cut);
        intent.putExtra("type", type);
        intent.putExtra("quality", quality);
        fragment.startActivityForResult(intent, requestCode);
    }

    private int cut;
    private String type;
    private float quality;
    /**
     * A single intent is shared by every outcome path, and only the "result" extra is ever written
     * into it.
     */
    private Intent resultIntent = new Intent();
    /**
     * Set to true just before a picker is launched, and restored in onCreate from the saved state.
     */
    private boolean pickStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cut = getIntent().getIntExtra("cut", 0);
        type = getIntent().getStringExtra("type");
        // Defaults to 1 when absent; takeSuccess scales it to a 0–100 compression value.
        quality = getIntent().getFloatExtra("quality", 1);
        TakePhotoUtils.enableCompress(getTakePhoto());
        // After recreation (for example while the camera app is in front), a true flag returns
        // early so no picker or dialog is launched a second time.
        pickStarted = savedInstanceState != null && savedInstanceState.getBoolean("pickStarted");
        if (pickStarted) return;
        // Any type other than "camera" or "album", including null, falls through to the chooser
        // dialog.
        if (TYPE_CAMERA.equals(type)) {
            // 拍照
            pickFromCamera();
        } else if (TYPE_ALBUM.equals(type)) {
            // 相册
            pickFromAlbum();
        } else {
            // 拍照+相册
            new ImageSelectorDialog(this).setListener(new ImageSelectorDialog.OnActionListener() {
                @Override
                public void onAction(int action) {
                    // Dialog actions other than album or take-photo launch nothing, and the
                    // activity stays open.
                    if (action == ImageSelectorDialog.ACTION_ALBUM) {
                        pickFromAlbum();
                    } else if (action == ImageSelectorDialog.ACTION_TAKE_PHOTO) {
                        pickFromCamera();
                    }
                }
            }).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pickStarted", pickStarted);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        // Cancellation is still reported as RESULT_OK; only code "2" marks it as unsuccessful.
        resultIntent.putExtra("result", buildResult("2", null));
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        resultIntent.putExtra("result", buildResult("2", null));
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String originalPath = result.getImage().getOriginalPath();
        if (!TextUtils.isEmpty(originalPath)) {
            // The float is truncated to an int, so 0.75 gives 75 and 0.999 gives 99. The activity
            // finishes only when the compressor calls back.
            BitmapUtils.compressImage(originalPath, (int) (quality * 100), new CompressImageUtil.CompressListener() {
                @Override
                public void onCompressSuccess(String imgPath) {
                    resultIntent.putExtra("result", buildResult("1", imgPath));
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }

                @Override
                public void onCompressFailed(String imgPath, String msg) {
                    resultIntent.putExtra("result", buildResult("2", null));
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            });
        } else {
            // An empty or null original path is treated like a failure and gets code "2".
            resultIntent.putExtra("result", buildResult("2", null));
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * The code is stored as a string, not a number. Under org.json, putting a null value removes
     * the key, so failures serialize as {"code":"2"} with no "path" field.
     */
    private String buildResult(String code, String path) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("path", path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void pickFromCamera() {
        pickStarted = true;
        // A cut of 0 captures without cropping; any other value, including a negative one, uses
        // crop options built from 3 and 4 and writes to a new temp URI.
        if (cut == 0) {
            getTakePhoto().onPickFromCapture(TakePhotoUtils.createTempPhotoUri(AppEnvironment.getAppContext()));
        } else {
            getTakePhoto().onPickFromCaptureWithCrop(TakePhotoUtils.createTempPhotoUri(AppEnvironment.getAppContext()), TakePhotoUtils.createCropOptions(3, 4));
        }
    }

    public void pickFromAlbum() {
        pickStarted = true;
        if (cut == 0) {
            // A gallery pick without cropping needs no temp URI; the cropping variant needs one as
            // the crop output target.
            getTakePhoto().onPickFromGallery();
        } else {
            getTakePhoto().onPickFromGalleryWithCrop(TakePhotoUtils.createTempPhotoUri(AppEnvironment.getAppContext()), TakePhotoUtils.createCropOptions(3, 4));
        }
    }
}
