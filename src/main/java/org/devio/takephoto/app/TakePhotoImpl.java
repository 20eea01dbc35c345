package org.devio.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.darsh.multipleimageselect.activities.BrowserActivity;
import com.darsh.multipleimageselect.models.BrowserOptions;
import com.darsh.multipleimageselect.models.Image;
import com.darsh.multipleimageselect.models.ShareElementOptions;
import com.darsh.multipleimageselect.pool.BrowserImagesPool;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImageUtil;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TVideo;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.model.TakeVideoOptions;
import org.devio.takephoto.uitl.BundleUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * TakePhoto 的实现：用系统相机、相册、裁剪和录像界面，选到的内容复制为本地文件后回调。
 */
public class TakePhotoImpl implements TakePhoto {

    /**
     * The codes must stay contiguous: onActivityResult ignores anything outside PICK_FROM_CAPTURE
     * to BROWSER, so a new code must fit in that range.
     */
    static final int PICK_FROM_CAPTURE = 1001;
    static final int PICK_FROM_CAPTURE_CROP = 1002;
    static final int PICK_FROM_GALLERY = 1003;
    static final int PICK_FROM_GALLERY_CROP = 1004;
    static final int PICK_MULTIPLE = 1005;
    static final int CROP = 1006;
    static final int TAKE_VIDEO = 1007;
    static final int BROWSER = 1008;

    /**
     * Bundle keys written by onSaveInstanceState and read back by onCreate; both sides must use
     * the same key.
     */
    private static final String STATE_OUTPUT = "takephoto_output_uri";
    private static final String STATE_TEMP = "takephoto_temp_uri";
    private static final String STATE_CROP = "takephoto_crop_options";
    private static final String STATE_OPTIONS = "takephoto_options";
    private static final String STATE_COMPRESS = "takephoto_compress_config";
    private static final String STATE_COMPRESS_DIALOG = "takephoto_compress_dialog";
    private static final String STATE_FROM = "takephoto_from_type";
    private static final String STATE_LIMIT = "takephoto_limit";

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    /**
     * Where the camera or crop app writes its image; PICK_FROM_CAPTURE and CROP read the result
     * back from here.
     */
    private Uri outPutUri;
    /**
     * Cache file that holds the photo during capture-then-crop; it becomes the crop source.
     */
    private Uri tempUri;
    private CropOptions cropOptions;
    private TakePhotoOptions takePhotoOptions;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    /**
     * Tags delivered images with their source. CAMERA is the only value that enables rotation
     * correction in deliver.
     */
    private TImage.FromType fromType = TImage.FromType.OTHER;
    /**
     * Upper bound for multiple(); a value of 0 makes multiple() return an empty list.
     */
    private int multipleLimit;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A fresh start has no bundle, so every field keeps its default.
        if (savedInstanceState == null) return;
        outPutUri = savedInstanceState.getParcelable(STATE_OUTPUT);
        tempUri = savedInstanceState.getParcelable(STATE_TEMP);
        cropOptions = (CropOptions) savedInstanceState.getSerializable(STATE_CROP);
        takePhotoOptions = (TakePhotoOptions) savedInstanceState.getSerializable(STATE_OPTIONS);
        compressConfig = (CompressConfig) savedInstanceState.getSerializable(STATE_COMPRESS);
        showCompressDialog = savedInstanceState.getBoolean(STATE_COMPRESS_DIALOG);
        TImage.FromType from = (TImage.FromType) savedInstanceState.getSerializable(STATE_FROM);
        // Falls back to OTHER so fromType is never null after a restore.
        fromType = from != null ? from : TImage.FromType.OTHER;
        multipleLimit = savedInstanceState.getInt(STATE_LIMIT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_OUTPUT, outPutUri);
        outState.putParcelable(STATE_TEMP, tempUri);
        outState.putSerializable(STATE_CROP, cropOptions);
        outState.putSerializable(STATE_OPTIONS, takePhotoOptions);
        outState.putSerializable(STATE_COMPRESS, compressConfig);
        outState.putBoolean(STATE_COMPRESS_DIALOG, showCompressDialog);
        outState.putSerializable(STATE_FROM, fromType);
        outState.putInt(STATE_LIMIT, multipleLimit);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // A null config turns compression off in deliver.
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    @Override
    public void onPickMultiple(int limit) {
        onPickMultiple(limit, null);
    }

    @Override
    public void onPickMultiple(int limit, ArrayList<TImage> selected) {
        fromType = TImage.FromType.OTHER;
        multipleLimit = limit;
        // Multi-select is only asked for when limit is above 1; multiple() still trims whatever
        // the picker returns.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        start(intent, PICK_MULTIPLE);
    }

    @Override
    public void onPickFromGallery() {
        fromType = TImage.FromType.OTHER;
        cropOptions = null;
        start(galleryIntent(), PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        fromType = TImage.FromType.OTHER;
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        start(galleryIntent(), PICK_FROM_GALLERY_CROP);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        fromType = TImage.FromType.CAMERA;
        this.outPutUri = outPutUri;
        this.cropOptions = null;
        start(captureIntent(outPutUri), PICK_FROM_CAPTURE);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        fromType = TImage.FromType.CAMERA;
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        // The camera writes to a new cache file, not outPutUri, because outPutUri is kept for the
        // crop output.
        tempUri = Uri.fromFile(newCacheFile("capture", ".jpg"));
        start(captureIntent(tempUri), PICK_FROM_CAPTURE_CROP);
    }

    @Override
    public void onTakeVideo(TakeVideoOptions options) {
        TakeVideoOptions o = options != null ? options : TakeVideoOptions.defValue();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Duration and size extras are only added when positive, so zero or negative means no
        // limit is passed.
        if (o.getLimit() > 0) intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, o.getLimit());
        if (o.getSizeLimitBytes() > 0) intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, o.getSizeLimitBytes());
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, o.getQuality());
        // Front camera is requested only when the options ask for it.
        if (o.isFront()) intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        start(intent, TAKE_VIDEO);
    }

    @Override
    public void onBrowserImagesWithTransitions(ArrayList<TImage> images, BrowserOptions browserOptions, ShareElementOptions shareElementOptions) {
        ArrayList<Image> list = new ArrayList<>();
        if (images != null) {
            for (TImage image : images) {
                if (image != null) list.add(new Image(image.getOriginalPath()));
            }
        }
        // The pool is emptied first, so the browser shows only this list. The images go through
        // the pool, not the Intent extras.
        BrowserImagesPool.clearAll();
        BrowserImagesPool.put(list);
        Activity activity = contextWrap.getActivity();
        Intent intent = new Intent(activity, BrowserActivity.class)
                .putExtra("browserOptions", browserOptions)
                .putExtra("shareElementOptions", shareElementOptions);
        // BundleUtils supplies the start options used for the shared-element transition.
        contextWrap.startActivityForResult(intent, BROWSER, BundleUtils.getBrowserBundleData(activity, shareElementOptions));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes outside this class's range are left for the host's own requests.
        if (requestCode < PICK_FROM_CAPTURE || requestCode > BROWSER) {
            return;
        }
        // Any result other than RESULT_OK is reported as takeCancel, including leaving the
        // browser.
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        // A missing Uri, a failed copy or a failed rotation ends here as takeFail with a null
        // result.
        try {
            switch (requestCode) {
                case PICK_FROM_CAPTURE:
                    deliver(single(pathOf(outPutUri)));
                    break;
                case PICK_FROM_CAPTURE_CROP:
                    // Nothing is delivered yet: the captured temp photo is sent to cropping, and
                    // the final result arrives later under CROP.
                    crop(tempUri);
                    break;
                case PICK_FROM_GALLERY:
                    deliver(single(copyToCache(data == null ? null : data.getData())));
                    break;
                case PICK_FROM_GALLERY_CROP:
                    crop(data == null ? null : data.getData());
                    break;
                case CROP:
                    // The crop output is read from outPutUri; a null outPutUri throws and becomes
                    // takeFail.
                    deliver(single(pathOf(outPutUri)));
                    break;
                case PICK_MULTIPLE:
                    deliver(multiple(data));
                    break;
                case TAKE_VIDEO:
                    // Videos skip rotation and compression; only the copied file path is
                    // delivered.
                    listener.takeVideoSuccess(new TVideo(copyToCache(data == null ? null : data.getData())));
                    break;
                case BROWSER:
                    listener.browserSuccess(fromBrowser(data));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            listener.takeFail(null, e.getMessage());
        }
    }

    /**
     * Wraps one path in a list, tagged with the source type of the pending request.
     */
    private ArrayList<TImage> single(String path) {
        ArrayList<TImage> list = new ArrayList<>(1);
        list.add(TImage.of(path, fromType));
        return list;
    }

    /**
     * Prefers ClipData, which multi-select pickers fill, and falls back to the single data Uri.
     */
    private ArrayList<TImage> multiple(Intent data) throws IOException {
        ArrayList<TImage> list = new ArrayList<>();
        if (data == null) return list;
        ClipData clip = data.getClipData();
        if (clip != null) {
            // Stops at multipleLimit. For example, with a limit of 3 and 5 clip items, only the
            // first three are copied. A failed copy throws and drops the whole batch.
            for (int i = 0; i < clip.getItemCount() && list.size() < multipleLimit; i++) {
                list.add(TImage.of(copyToCache(clip.getItemAt(i).getUri()), TImage.FromType.OTHER));
            }
        } else if (data.getData() != null && multipleLimit > 0) {
            list.add(TImage.of(copyToCache(data.getData()), TImage.FromType.OTHER));
        }
        return list;
    }

    /**
     * Rebuilds the list the browser returned in its "images" extra; missing data gives an empty
     * result.
     */
    private TResult fromBrowser(Intent data) {
        ArrayList<TImage> list = new ArrayList<>();
        ArrayList<Image> images = data == null ? null : data.<Image>getParcelableArrayListExtra("images");
        if (images != null) {
            for (Image image : images) {
                if (image != null) list.add(TImage.of(image.path, TImage.FromType.OTHER));
            }
        }
        return TResult.of(list);
    }

    /** 按需转正、压缩后回调 takeSuccess */
    private void deliver(final ArrayList<TImage> images) throws IOException {
        // Rotation runs before compression and overwrites the camera file in place, so the
        // compressed copy is upright too.
        if (takePhotoOptions != null && takePhotoOptions.isCorrectImage()) {
            for (TImage image : images) {
                if (image.getFromType() == TImage.FromType.CAMERA) correctRotation(image.getOriginalPath());
            }
        }
        // With no config, or nothing to compress, success is reported at once.
        if (compressConfig == null || images.isEmpty()) {
            listener.takeSuccess(TResult.of(images));
            return;
        }
        final Activity activity = contextWrap.getActivity();
        // The progress dialog exists only when the flag was set; later steps check it for null.
        final ProgressDialog dialog = showCompressDialog ? ProgressDialog.show(activity, null, "正在压缩...") : null;
        final CompressImageUtil util = new CompressImageUtil(activity, compressConfig);
        compressNext(util, images, 0, dialog);
    }

    /**
     * Compresses the images one at a time. Each success callback, posted to the main thread, calls
     * this again with index + 1. Success is reported once the index passes the end. For example, 3
     * images give calls with index 0, 1, 2, then 3.
     */
    private void compressNext(final CompressImageUtil util, final ArrayList<TImage> images, final int index, final ProgressDialog dialog) {
        if (index >= images.size()) {
            if (dialog != null) dialog.dismiss();
            listener.takeSuccess(TResult.of(images));
            return;
        }
        final TImage image = images.get(index);
        util.compress(image.getOriginalPath(), new CompressImageUtil.CompressListener() {
            @Override
            public void onCompressSuccess(String imgPath) {
                // The original path stays; the compressed path is added next to it.
                image.setCompressPath(imgPath);
                image.setCompressed(true);
                compressNext(util, images, index + 1, dialog);
            }

            @Override
            public void onCompressFailed(String imgPath, String msg) {
                // The first failure ends the chain. The result holds all images, but only those
                // before the failing one are marked compressed.
                if (dialog != null) dialog.dismiss();
                listener.takeFail(TResult.of(images), msg);
            }
        });
    }

    /**
     * Starts the system crop action on source and writes the crop into outPutUri; the result comes
     * back under CROP.
     */
    private void crop(Uri source) {
        if (source == null) {
            listener.takeFail(null, "没有取到图片");
            return;
        }
        Context context = contextWrap.getActivity();
        // Both Uris pass through shareable, and the grant flags let the crop app read the source
        // and write the output.
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(shareable(source), "image/*")
                .putExtra("crop", "true")
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, shareable(outPutUri))
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The output Uri is also placed in ClipData, because Android applies the grant flags to
        // Uris in the data and the ClipData but not to extras.
        if (outPutUri != null) intent.setClipData(ClipData.newRawUri(null, shareable(outPutUri)));
        if (cropOptions != null) {
            // Aspect ratio and output size are each sent only when both parts are positive; zero
            // means not set.
            if (cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
                intent.putExtra("aspectX", cropOptions.getAspectX()).putExtra("aspectY", cropOptions.getAspectY());
            }
            if (cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
                intent.putExtra("outputX", cropOptions.getOutputX()).putExtra("outputY", cropOptions.getOutputY());
            }
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            listener.takeFail(TResult.of(TImage.of(pathOfOrNull(source), fromType)), "没有可用的裁剪应用");
            return;
        }
        start(intent, CROP);
    }

    private Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }

    private Intent captureIntent(Uri output) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, shareable(output))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    private void start(Intent intent, int requestCode) {
        contextWrap.startActivityForResult(intent, requestCode, null);
    }

    /** file:// 转成本应用 FileProvider 的 content:// 以便交给其它应用 */
    private Uri shareable(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            Context context = contextWrap.getActivity();
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
        }
        return uri;
    }

    private String pathOf(Uri uri) throws IOException {
        if (uri == null) throw new IOException("没有取到图片");
        return "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri);
    }

    /**
     * Never copies and never throws; used only to label a failure.
     */
    private String pathOfOrNull(Uri uri) {
        return uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    /** content:// 的内容复制为缓存目录下的文件，返回其路径；file:// 直接返回路径 */
    private String copyToCache(Uri uri) throws IOException {
        if (uri == null) throw new IOException("没有取到文件");
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Context context = contextWrap.getActivity();
        String type = context.getContentResolver().getType(uri);
        String ext = type != null && type.startsWith("video/") ? ".mp4" : ".jpg";
        File out = newCacheFile("pick", ext);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // openInputStream can return null; that case becomes an IOException and so a takeFail.
            if (in == null) throw new IOException("无法读取 " + uri);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
        return out.getAbsolutePath();
    }

    private File newCacheFile(String prefix, String ext) {
        // All picked and captured copies share the "takephoto" folder under the app's cache
        // directory.
        File dir = new File(contextWrap.getActivity().getCacheDir(), "takephoto");
        if (!dir.exists()) dir.mkdirs();
        // nanoTime keeps file names distinct between calls, so an earlier copy is not overwritten.
        return new File(dir, prefix + "_" + System.nanoTime() + ext);
    }

    /** 按 EXIF 方向旋转并覆盖原文件 */
    private static void correctRotation(String path) throws IOException {
        // Rotation is read from EXIF as 0, 90, 180 or 270; 0 means the file is left untouched.
        int degrees = new ExifInterface(path).getRotationDegrees();
        if (degrees == 0) return;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A file that cannot be decoded is left as it is, with no error.
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (OutputStream os = new FileOutputStream(path)) {
            // The bitmap is rewritten as a quality-100 JPEG with no orientation tag, so it is not
            // rotated again by EXIF-aware readers.
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        bitmap.recycle();
        rotated.recycle();
    }
}
