/*
 * Hosts a camera or album photo pick, optionally cropped to 3:4, and returns the compressed image
 * path to the caller as a JSON string under the "result" extra. One of the start methods launches
 * it for a result; onCreate either opens the picker directly or shows a chooser dialog, and the
 * picker library then calls back takeSuccess, takeFail or takeCancel. Every outcome is reported
 * with RESULT_OK, with code "1" and a path on success and code "2" otherwise, so callers must read
 * the JSON rather than the result code. The pickStarted flag is kept across recreation so the
 * picker is opened only once.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import org.devio.takephoto.app.TakePhotoFragmentActivity;
import org.devio.takephoto.compress.CompressImageUtil;
import org.devio.takephoto.model.TResult;
import com.zaltatro.mobile.ui.dialog.PhotoChooserDialog;
import com.zaltatro.mobile.utils.FileHelper;
import com.zaltatro.mobile.utils.ImageUtils;

import org.json.JSONObject;

public class SelectPhotoActivity extends TakePhotoFragmentActivity {

    private static final String TYPE_CAMERA = "camera";
    private static final String TYPE_ALBUM = "album";
    private static final String TYPE_BOTH = "both";
    /**
     * Zero picks without cropping; any other value picks with a 3:4 crop.
     */
    private int cut;
    private String type;
    private float quality;
    /**
     * Shared by every outcome callback, which each put the same "result" key before finishing.
     */
    private Intent resultIntent = new Intent();
    private boolean pickStarted;

    /**
     * The extras written here are read back by onCreate under the same keys, with defaults of 0
     * for cut and 1 for quality when absent.
     */
    public static void start(Activity activity , String type, float quality, int cut, int requestCode) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra("cut", cut);
        intent.putExtra("type", type);
        intent.putExtra("quality", quality);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment , String type, float quality, int cut, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SelectPhotoActivity.class);
        intent.putExtra("cut", cut);
        intent.putExtra("type", type);
        intent.putExtra("quality", quality);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cut = getIntent().getIntExtra("cut", 0);
        type = getIntent().getStringExtra("type");
        // Quality is a fraction that takeSuccess scales to a percentage, so the default of 1
        // becomes 100.
        quality = getIntent().getFloatExtra("quality", 1);
        FileHelper.configTakePhoto(getTakePhoto());
        // When the activity is recreated after the picker has already been opened, the saved flag
        // stops a second picker from being launched over the first.
        pickStarted = savedInstanceState != null && savedInstanceState.getBoolean("pickStarted");
        if (pickStarted) return;
        // Any type other than camera or album, including null or "both", falls through to the
        // chooser dialog.
        if (TYPE_CAMERA.equals(type)) openCamera();
        else if (TYPE_ALBUM.equals(type)) openAlbum();
        else {
            // A dialog result other than 1 or 2 starts no pick.
            new PhotoChooserDialog(this).setOnPhotoChooseListener(new PhotoChooserDialog.OnPhotoChooseListener() {
                @Override
                public void onChoose(int result) {
                    // 2: album, 1: camera
                    if (result == 2) openAlbum();
                    else if (result == 1) openCamera();
                }
            }).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can tell a recreation after the pick began from a first launch.
        outState.putBoolean("pickStarted", pickStarted);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        resultIntent.putExtra("result", buildResult("2", null));
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        resultIntent.putExtra("result", buildResult("2", null));
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first image of the result is used.
        String path = result.getImage().getOriginalPath();
        if (!TextUtils.isEmpty(path)) {
            // Quality is scaled to a percentage for the compressor, for example 0.8 becomes 80;
            // the callback's path, not the original, is returned.
            ImageUtils.compress(path, (int) (quality * 100), new CompressImageUtil.CompressListener() {
                @Override
                public void onCompressSuccess(String path) {
                    resultIntent.putExtra("result",
                            buildResult("1", path));
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }

                @Override
                public void onCompressFailed(String imgs, String msg) {
                    resultIntent.putExtra("result", buildResult("2", null));
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            });
        } else {
            // An empty original path is reported as a failure without compressing.
            resultIntent.putExtra("result", buildResult("2", null));
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Builds the returned JSON; with a null path the org.json put removes the key, so failure
     * results carry only "code".
     */
    private String buildResult(String code, String path) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("path", path);
        } catch (Exception e) { e.printStackTrace(); }
        return result.toString();
    }

    private void openCamera() {
        // Set before the pick starts so that a state save during the camera or gallery screen
        // records it.
        pickStarted = true;
        if (cut == 0) getTakePhoto().onPickFromCapture(FileHelper.getImageUri());
        else getTakePhoto().onPickFromCaptureWithCrop(FileHelper.getImageUri(), FileHelper.getCropOptions(3, 4));
    }

    public void openAlbum() {
        pickStarted = true;
        if (cut == 0) getTakePhoto().onPickFromGallery();
        else getTakePhoto().onPickFromGalleryWithCrop(FileHelper.getImageUri(), FileHelper.getCropOptions(3, 4));
    }

}
