/*
 * Android fragment that shows a back-camera preview and lets the user either take a shot or pick a
 * gallery image, then returns the result to its host activity and finishes it. onActivityCreated
 * reads the arguments and binds the views. A posted check then opens the camera, or first requests
 * camera and storage permissions. A shot goes from pictureCallback to processCapturedPicture on a
 * worker thread, which decodes, rotates and compresses the JPEG, shows it in a crop view on the
 * main thread, saves the cropped region to a cache file and returns its path; a gallery pick
 * returns the chosen URI instead. The volatile destroyed flag, set in onDestroyView, makes late
 * callbacks return early.
 */
package com.zaltatro.mobile.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseFragment;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.CommonUtils;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.PrivacyMasker;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.drarono.cropper.CropImageView;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.c.OrientationListener;
import com.zaltatro.mobile.utils.BitmapUtils;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.utils.SystemUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.widget.CameraPreview;
import com.zaltatro.mobile.widget.CustomLayout;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CameraFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CameraFragment";

    /**
     * Request code for the gallery pick; onActivityResult routes it to onImagePicked.
     */
    private static final int REQUEST_CHOOSE_IMAGE = 1000;
    private static final int REQUEST_CAPTURE_IMAGE = 1001;

    /**
     * Passed to PermissionRequester and checked again in onCameraPermissionGranted, so only this
     * request can open the camera.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1002;

    ImageView picturesButton;
    ImageView captureButton;
    FrameLayout previewContainer;
    TextView tipText;
    TextView bottomTipText;
    ImageView closeButton;
    CropImageView capturedImageView;
    ImageView rectView;
    TitleBar titleBar;
    ImageView headerPlaceholder;
    ImageView emblemPlaceholder;
    ImageView normalBorder;
    private CustomLayout customLayout;
    private TextView pageTipMessage;

    private CameraPreview cameraPreview;


    private Context activityContext;

    private OrientationListener orientationListener;
    private String captureTip;
    private String captureBottomTip;
    /**
     * Chooses the overlay in initViews and the crop mode in processCapturedPicture: 1 and 2 crop
     * to rectView's bounds, any other value uses fixed margins.
     */
    private int captureFrom;

    private View takePictureContainer;
    private ImageView chosenImageView;
    private TextView retryButton;
    private TextView useImageButton;
    /**
     * Bytes handed to processCapturedPicture when the use-image button is tapped.
     */
    private byte[] pictureData;
    private View closeChosenButton;

    /**
     * Volatile because it is read on the worker thread in processCapturedPicture's helpers as well
     * as on the main thread.
     */
    private volatile boolean destroyed;


    /**
     * Set when a shot is requested and cleared when the camera reopens after an unusable shot.
     * canTakePicture refuses another shot while it is true.
     */
    private boolean capturing;

    /**
     * Drops the JPEG bytes once the view is destroyed; otherwise starts the worker-thread
     * processing.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (destroyed) {
                return;
            }
            processCapturedPicture(data);
        }
    };

    /**
     * Factory for a plain capture: only the tip is set, so captureFrom falls back to 0 and every
     * overlay is hidden.
     */
    public static CameraFragment newInstance(String captureTip) {
        CameraFragment fragment = new CameraFragment();

        Bundle arguments = new Bundle();
        arguments.putString("capture_tip", captureTip);
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * bottomTip is shown as is in pageTipMessage and, passed through PrivacyMasker, in
     * bottomTipText.
     */
    public static CameraFragment newInstance(int from, String tip, String bottomTip) {
        CameraFragment fragment = new CameraFragment();

        Bundle arguments = new Bundle();
        arguments.putString("capture_tip", tip);
        arguments.putString("capture_bottom_tip", bottomTip);
        arguments.putInt("capture_from", from);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_layout, parent, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for permission checks, cache paths and the cast to Activity when the result is set.
        this.activityContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be read before initViews, which uses captureFrom and both tips.
        readArguments();


        initViews();
    }

    private void readArguments() {
        captureTip = (String) mBundle.get("capture_tip");
        captureBottomTip = (String) mBundle.get("capture_bottom_tip");
        // the single-argument factory does not set "capture_from"
        Object from = mBundle.get("capture_from");
        captureFrom = from == null ? 0 : (int) from;
    }


    /**
     * Creates the listener lazily, so it can be enabled again after disableOrientationListener has
     * cleared it.
     */
    private void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationListener(getContext());
        }
        orientationListener.enable();
    }

    private void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
            // Once it is null, getOrientation returns 0 for any shot processed afterwards.
            orientationListener = null;
        }
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private void initViews() {
        this.picturesButton = (ImageView) getView().findViewById(R.id.iv_pictures);
        this.captureButton = (ImageView) getView().findViewById(R.id.iv_capture);
        this.previewContainer = (FrameLayout) getView().findViewById(R.id.camera_preview);
        this.tipText = (TextView) getView().findViewById(R.id.tv_tip);
        this.bottomTipText = (TextView) getView().findViewById(R.id.txt_tip_bottom);
        this.closeButton = (ImageView) getView().findViewById(R.id.iv_close_camera);
        this.capturedImageView = (CropImageView) getView().findViewById(R.id.iv_captured_pic);
        this.rectView = (ImageView) getView().findViewById(R.id.iv_rect);
        this.titleBar = (TitleBar) getView().findViewById(R.id.title_bar);
        this.pageTipMessage = (TextView) getView().findViewById(R.id.camera_page_tip_message);
        this.headerPlaceholder = (ImageView) getView().findViewById(R.id.iv_header_placeholer);
        this.emblemPlaceholder = (ImageView) getView().findViewById(R.id.iv_emblem_placeholer);
        this.normalBorder = (ImageView) getView().findViewById(R.id.iv_normal_border);

        this.customLayout = (CustomLayout) getView().findViewById(R.id.custom_layout);

        this.takePictureContainer = getView().findViewById(R.id.choose_take_picture_container);
        // The chosen-image panel starts hidden; retry and discard hide it again.
        takePictureContainer.setVisibility(View.GONE);
        this.chosenImageView = (ImageView) getView().findViewById(R.id.choose_take_img);
        this.retryButton = (TextView) getView().findViewById(R.id.retry_take_image);
        this.useImageButton = (TextView) getView().findViewById(R.id.use_image);
        this.closeChosenButton = getView().findViewById(R.id.choose_pic_close);

        if (!TextUtils.isEmpty(captureBottomTip)) {
            pageTipMessage.setVisibility(View.VISIBLE);
            pageTipMessage.setText(captureBottomTip);
        } else {
            pageTipMessage.setVisibility(View.GONE);
        }
        this.retryButton.setOnClickListener(v -> onRetryClicked(v));
        this.useImageButton.setOnClickListener(v -> onUseImageClicked(v));
        this.closeChosenButton.setOnClickListener(v -> onDiscardClicked(v));

        // Without a camera the activity is finished right after a toast, and no click listeners or
        // orientation listener are set up.
        if (hasCamera(activityContext)) {
            // Posting with zero delay defers the permission check until initViews has returned, so
            // every view and listener is bound before the camera opens.
            UiThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAndOpenCamera();
                }
            }, 0L);


            this.picturesButton.setOnClickListener(this);
            this.captureButton.setOnClickListener(this);
            this.closeButton.setOnClickListener(this);
            this.titleBar.getLeftImage().setOnClickListener(this);

            this.tipText.setText(captureTip);
            bottomTipText.setText(PrivacyMasker.mask(captureBottomTip, ""));
            // Exactly one overlay is visible for values 1 to 3: 1 shows headerPlaceholder, 2
            // emblemPlaceholder, 3 normalBorder.
            if (captureFrom == 1) {
                headerPlaceholder.setVisibility(View.VISIBLE);
                emblemPlaceholder.setVisibility(View.GONE);
                normalBorder.setVisibility(View.GONE);
            } else if (captureFrom == 2) {
                emblemPlaceholder.setVisibility(View.VISIBLE);
                headerPlaceholder.setVisibility(View.GONE);
                normalBorder.setVisibility(View.GONE);
            } else if (captureFrom == 3) {
                emblemPlaceholder.setVisibility(View.GONE);
                headerPlaceholder.setVisibility(View.GONE);
                normalBorder.setVisibility(View.VISIBLE);
            } else {
                emblemPlaceholder.setVisibility(View.GONE);
                headerPlaceholder.setVisibility(View.GONE);
                normalBorder.setVisibility(View.GONE);
                // Only this branch hides customLayout; values 1 to 3 leave it as the layout set
                // it.
                customLayout.setVisibility(View.GONE);
            }

            // Default crop region as fractions of the image (left, top, right, bottom);
            // processCapturedPicture replaces it unless rectView has a zero bound.
            this.capturedImageView.setCropRatio(0.08, 0.18, 0.94, 0.58, false);
            this.capturedImageView.setTouchEnabled(false, true);

            // Supplies the device angle that getOrientation reads when a shot is decoded.
            enableOrientationListener();
        } else {
            ToastUtils.show("该设备无相机！");
            finishActivity();
        }
    }

    /**
     * Hides the chosen-image panel and resumes the preview so the user can shoot again.
     */
    private void onRetryClicked(View v) {
        takePictureContainer.setVisibility(View.GONE);
        startPreview();
    }

    private void onUseImageClicked(View v) {
        // Goes through the same path as a fresh shot, so the image is cropped, saved and returned.
        processCapturedPicture(pictureData);
    }

    private void onDiscardClicked(View v) {
        chosenImageView.setImageBitmap(null);
        takePictureContainer.setVisibility(View.GONE);
        startPreview();
    }

    /**
     * Requires the camera permission plus both read and write storage; used to confirm the grant
     * before the camera opens.
     */
    private boolean hasAllPermissions() {
        return hasCameraPermission() && hasStoragePermissions();
    }

    private boolean hasCameraPermission() {
        return ActivityCompat.checkSelfPermission(activityContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStoragePermissions() {
        return ActivityCompat.checkSelfPermission(activityContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activityContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Ignored after destruction so a late permission result cannot start a new request.
     */
    private void requestCameraPermission() {
        if (destroyed) {
            return;
        }

        PermissionRequester.request(this, REQUEST_CAMERA_PERMISSION, PermissionMessages.PermissionGroups.CAMERA_STORAGE_PERMISSIONS);
    }

    private void checkAndOpenCamera() {
        if (destroyed) {
            return;
        }

        // The check and the open both run on the main thread; a call from a worker thread, as
        // after an unusable shot, is posted there.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Missing permissions go through PermissionRequester, whose answer comes back
                // through onRequestPermissionsResult.
                if (SystemUtils.hasPermissions(getContext(), PermissionMessages.PermissionGroups.CAMERA_STORAGE_PERMISSIONS)) {
                    openCamera();
                } else {
                    requestCameraPermission();
                }
            }
        });
    }

    private void openCamera() {
        if (destroyed) {
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Reuses the existing preview; releaseCamera clears it, so the next open builds a
                // fresh one.
                if (cameraPreview == null) {
                    cameraPreview = new CameraPreview(getContext());
                }

                cameraPreview.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                // Clearing the container first keeps a single preview view in it when the camera
                // is reopened.
                previewContainer.removeAllViews();
                previewContainer.addView(cameraPreview);
            }
        });
    }


    /**
     * Picks the internal cache, or the external cache when storage permissions are granted and
     * external storage is mounted, then makes a fixed subfolder there and empties it.
     */
    private File createImageFile() {
        File cacheDir = activityContext.getCacheDir();
        File baseDir = cacheDir;
        if (hasStoragePermissions()) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                baseDir = activityContext.getExternalCacheDir();
            }
        }
        // The name comes from System.currentTimeMillis() with a .jpg suffix.
        File imageFile = new File(baseDir, "/zhidao/" + System.currentTimeMillis() + ".jpg");
        File parent = imageFile.getParentFile();
        if (!parent.exists()) {
            imageFile.getParentFile().mkdirs();
        }
        // only the newest image is kept in the folder
        if (parent.exists()) {
            // The returned file does not exist yet, so it survives; the full frame saved during
            // decoding is deleted when processCapturedPicture asks for the crop file.
            File[] files = parent.listFiles();
            if (!CommonUtils.isEmpty(files)) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
        return imageFile;
    }

    /**
     * Returns null when destroyed or given a null argument; otherwise rotates by the file's EXIF
     * angle plus the device angle.
     */
    private Bitmap correctImageRotation(Context context, File file, Bitmap bitmap, int orientation) {
        // fix the bitmap degree
        if (destroyed) {
            return null;
        }
        if (context == null || file == null || bitmap == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        try {
            String filePath = FileUtils.getPath(context, Uri.fromFile(file));
            int currentOrientation;

            // The back camera uses the device angle as is; the front camera mirrors it, so 90
            // becomes 270.
            if (cameraPreview.getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                currentOrientation = orientation;
            } else {
                currentOrientation = 360 - orientation;
            }

            // When the saved file has no EXIF rotation but the bitmap is landscape, the preview's
            // JPEG orientation is used; e.g. EXIF 0 on a 4000x3000 bitmap with JPEG orientation 90
            // and device angle 0 rotates by 90.
            int exifOrientation = BitmapUtils.readPictureDegree(filePath);
            if (exifOrientation == 0 && bitmap.getWidth() > bitmap.getHeight()) {
                exifOrientation = cameraPreview.getJpegOrientation();
            }
            bitmap = BitmapUtils.rotate(exifOrientation + currentOrientation, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleLog.info(TAG, "correcting image degrees costs " + (System.currentTimeMillis() - start) + "ms");

        return bitmap;
    }

    private Bitmap decodeCapturedPicture(byte[] data) {
        // Read before decoding, so the angle reflects the device position when the shot is
        // handled.
        int orientation = getOrientation();

        Bitmap bitmap = BitmapUtils.decode(data, BitmapUtils.readOptions(new ByteArrayInputStream(data), true));

        // The decoded frame is saved so correctImageRotation can read its EXIF rotation by path.
        File imageFile = createImageFile();
        BitmapUtils.save(bitmap, imageFile);

        // fix the bitmap degree
        Bitmap rotatedBitmap = correctImageRotation(getContext(), imageFile, bitmap, orientation);

        // The rotated bitmap goes through BitmapUtils.compress with the argument 200 and is
        // decoded back, so both intermediate bitmaps can be recycled.
        Bitmap result = BitmapUtils.toBitmap(BitmapUtils.compress(rotatedBitmap, 200));

        recycleBitmap(bitmap);
        recycleBitmap(rotatedBitmap);

        return result;
    }

    /**
     * Same decode, save and rotate as decodeCapturedPicture, but returns the rotated bitmap
     * without compressing it or recycling the decoded one.
     */
    private Bitmap decodeAndRotate(byte[] data) {
        int orientation = getOrientation();

        Bitmap bitmap = BitmapUtils.decode(data, BitmapUtils.readOptions(new ByteArrayInputStream(data), true));

        File imageFile = createImageFile();
        BitmapUtils.save(bitmap, imageFile);

        // fix the bitmap degree
        Bitmap rotatedBitmap = correctImageRotation(getContext(), imageFile, bitmap, orientation);
        return rotatedBitmap;
    }

    /**
     * Runs on a ThreadUtils worker, so decoding and cropping stay off the main thread; every view
     * access is posted back through runOnMainThread.
     */
    private void processCapturedPicture(final byte[] data) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // From this thread stopPreview is posted, so the preview may stop slightly
                    // after decoding starts.
                    stopPreview();

                    Bitmap bitmap = decodeCapturedPicture(data);
                    // An unusable decode clears capturing and reopens the camera, so the user can
                    // shoot again.
                    if (!BitmapUtils.isValid(bitmap)) {
                        capturing = false;
                        checkAndOpenCamera();
                        return;
                    }
                    // The latch blocks this worker until the main thread has set the bitmap,
                    // because the crop below reads from capturedImageView.
                    final CountDownLatch imageSet = new CountDownLatch(1);
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                capturedImageView.setImageBitmap(bitmap);
                            } finally {
                                imageSet.countDown();
                            }
                        }
                    });
                    imageSet.await();
                    // Creating this file empties the folder, removing the full frame saved during
                    // decoding.
                    File rectBitmap = createImageFile();

                    // Frame bounds become screen fractions; e.g. a rectView left of 108 px on a
                    // 1080 px wide screen gives 0.1 - 0.01 = 0.09. If any bound is 0, the default
                    // ratio set in initViews stays.
                    if (captureFrom == 1 || captureFrom == 2) {
                        // crop to the on-screen frame, widened slightly and clamped to [0, 1]
                        if (rectView.getLeft() != 0 && rectView.getRight() != 0 && rectView.getTop() != 0 && rectView.getBottom() != 0) {
                            float slideLeftFraction = (float) rectView.getLeft() / DisplayUtils.getScreenWidth(AppEnvironment.getAppContext()) - 0.01f;
                            float slideTopFraction = (float) rectView.getTop() / DisplayUtils.getScreenHeight(AppEnvironment.getAppContext()) - 0.008f;
                            float slideRightFraction = (float) rectView.getRight() / DisplayUtils.getScreenWidth(AppEnvironment.getAppContext()) + 0.01f;
                            float slideBottomFraction = (float) rectView.getBottom() / DisplayUtils.getScreenHeight(AppEnvironment.getAppContext()) + 0.008f;

                            // Widening can push a bound past the image, so each side is clamped; a
                            // left fraction of -0.005 becomes 0.
                            float left = slideLeftFraction < 0 ? 0 : slideLeftFraction;
                            float top = slideTopFraction < 0 ? 0 : slideTopFraction;
                            float right = slideRightFraction > 1 ? 1 : slideRightFraction;
                            float bottom = slideBottomFraction > 1 ? 1 : slideBottomFraction;
                            capturedImageView.setCropRatio(left, top, right, bottom, false);
                        }
                    } else {
                        // 上下左右只留一点边
                        capturedImageView.setCropRatio(0.08, 0.08, 0.94, 0.98, false);
                    }
                    // The crop is taken on this worker thread, after the image was set and the
                    // ratio chosen.
                    BitmapUtils.save(capturedImageView.getCroppedBitmap(true), rectBitmap);
                    // The view is cleared before the bitmap is recycled, so it never draws a
                    // recycled bitmap.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            capturedImageView.setImageBitmap(null);
                            recycleBitmap(bitmap);
                        }
                    });
                    Intent result = new Intent();
                    // pic_type 2 tells the caller to read a file path; onImagePicked uses 1 with a
                    // URI.
                    result.putExtra("pic_type", 2);
                    result.putExtra("bitmap_path", rectBitmap.getAbsolutePath());
                    ((Activity) activityContext).setResult(Activity.RESULT_OK, result);
                    finishActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                    SimpleLog.error(TAG, e.getMessage());
                    finishActivity();
                }
            }
        });
    }

    /**
     * Skips null and already recycled bitmaps, so recycling both the decoded and rotated bitmaps
     * is fine when they are the same object.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Returns 0 when the listener is absent, as after onDestroyView.
     */
    private int getOrientation() {
        int degrees = 0;
        if (orientationListener != null) {
            degrees = orientationListener.getOrientation();
        }
        return degrees;
    }

    /**
     * Nulling the preview lets openCamera build a new one; the container is emptied even when no
     * preview exists.
     */
    private void releaseCamera() {
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
            cameraPreview = null;
        }
        previewContainer.removeAllViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping and releasing run before destroyed is set, because stopPreview returns early
        // once the flag is true.
        stopPreview();
        releaseCamera();
        disableOrientationListener();

        destroyed = true;
    }

    private void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                REQUEST_CHOOSE_IMAGE);
    }

    /**
     * Runs inline on the main thread; from any other thread it posts and returns at once, so the
     * caller carries on before the runnable has run.
     */
    public void runOnMainThread(Runnable r) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            UiThreadUtils.post(r);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (destroyed) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CHOOSE_IMAGE:
                onImagePicked(data);
                break;
            // This request code re-runs the permission request.
            case 65535:
                requestCameraPermission();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handed to PermissionRequest, which the @PermissionSuccess and
        // @PermissionFail methods below are annotated for.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (destroyed) {
            return;
        }
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess
    public void onCameraPermissionGranted(int requestCode) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (hasAllPermissions()) {
                openCamera();
            } else {
                finishActivity();
            }
        }
    }

    @PermissionFail
    public void onCameraPermissionDenied(int requestCode, List<String> grantedPermissions) {
        finishActivity();
    }

    private void onImagePicked(Intent intent) {
        // No intent or no URI returns without setting a result and leaves the camera screen open.
        if (intent == null || intent.getData() == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("pic_type", 1);
        result.putExtra("bitmap_uri", BitmapUtils.getImageUri(getContext(), intent));
        ((Activity) activityContext).setResult(Activity.RESULT_OK, result);
        finishActivity();
    }


    /**
     * Refuses while a shot is in progress or when CommonUtils.isRapidClick reports true.
     */
    private boolean canTakePicture() {
        return !capturing && !CommonUtils.isRapidClick();
    }

    /**
     * Toggles between back and front facing on the existing preview; does nothing before the
     * camera is opened.
     */
    private void switchCamera() {
        if (cameraPreview != null) {
            if (cameraPreview.getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraPreview.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                cameraPreview.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
        }
    }

    /**
     * Does nothing when detached or already finishing, so the several error paths can call it more
     * than once.
     */
    private void finishActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }


    private void takePicture() {

        if (!canTakePicture()) {
            return;
        }

        if (cameraPreview != null) {
            // capturing is set only when a preview exists, so a tap before the camera opens leaves
            // it clear.
            capturing = true;
            cameraPreview.takePicture(null, null, pictureCallback);
        }
    }

    /**
     * Ignored after destruction; otherwise runs on the main thread and does nothing without a
     * preview.
     */
    private void stopPreview() {
        if (destroyed) {
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (cameraPreview != null) {
                    cameraPreview.stopPreview();
                }
            }
        });
    }

    /**
     * Same guards as stopPreview; used by retry and discard to resume after a shot.
     */
    private void startPreview() {
        if (destroyed) {
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (cameraPreview != null) {
                    cameraPreview.startPreview();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.equals(picturesButton)) {
            openGallery();
        } else if (v.equals(captureButton)) {
            takePicture();
        } else if (v.equals(closeButton)) {
            finishActivity();
        } else if (v == titleBar.getLeftImage()) {
            ((Activity) activityContext).onBackPressed();
        }
    }
}
