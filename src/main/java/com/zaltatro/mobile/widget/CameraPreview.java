package com.zaltatro.mobile.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mitador.log.simplelog.SimpleLog;
import com.jalnedor.utilslib.CameraUtils;
import com.jalnedor.utilslib.CollectionUtils;
import com.jalnedor.utilslib.Degrees;
import com.jalnedor.utilslib.DisplayUtils;
import com.common.toast.ToastUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * SurfaceView that holds at most one Camera. The camera is opened when the surface is created and
 * released when it is destroyed.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private SurfaceHolder holder;
    private Camera camera;
    private boolean previewing;
    private int jpegOrientation;
    /**
     * Starts as the back camera. open() with no argument reuses the last facing passed to
     * open(int).
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean flashOn;

    public CameraPreview(Context context) {
        super(context);
        initHolder();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    /**
     * Initialize the HOLDER.
     */
    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Open the camera with the current facing.
     */
    public void open() {
        open(facing);
    }

    /**
     * Open the camera with the specified facing.
     *
     * @param cameraToOpen the facing of the camera to be opened.
     */
    public void open(int cameraToOpen) {
        // Stop and release the current camera before acquiring another, so only one Camera is ever
        // held by this view.
        if (null != camera) {
            stopPreview();
            releaseCamera();
        }

        // Failures while opening or configuring are only printed. The caller gets no signal, and
        // preview does not start.
        try {
            // Stored before opening, so the facing changes even when opening fails.
            this.facing = cameraToOpen;
            this.camera = openCamera(facing);
            configureCamera(camera, facing);
            startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current camera's facing (front/back).
     *
     * @return current camera facing, refer to CameraInfo.CAMERA_FACING_* for possible values.
     */
    public int getFacing() {
        return facing;
    }

    /**
     * Acquire and return the Camera instance with the corresponding FACING.
     *
     * @param facing facing of the desired camera
     * @return acquired Camera instance with the corresponding facing
     */
    private Camera openCamera(int facing) {
        // Falls back to id 0 when no camera has the requested facing. The loop does not break, so
        // if several match, the last one wins.
        int cameraId = 0;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
            }
        }

        return Camera.open(cameraId);
    }

    /**
     * Set focus mode, rotation, size.
     *
     * @param camera the camera to be configured
     * @param facing the current camera facing
     */
    private void configureCamera(Camera camera, int facing) {
        // Sizes and rotation only edit the Parameters object. They take effect in the single
        // setParameters call, so they must stay before it.
        if (null != camera) {
            Camera.Parameters parameters = camera.getParameters();
            setPreviewSize(parameters);
            setPicSize(parameters);
            applyRotation(camera, parameters, facing);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list is sorted ascending by area and the loop keeps the last match, so this picks the
     * largest 16:9 size at least 720 high. For example, 1920x1080 is chosen over 1280x720. If
     * nothing matches, the device default preview size stays.
     */
    private void setPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Collections.sort(previewSizes, new SizeAreaComparator());

        Camera.Size resultSize = null;
        for (Camera.Size size : previewSizes) {
            // Integer check: height 720 needs width 720*16/9 = 1280 exactly.
            if (size.height >= 720 && size.width == size.height * 16 / 9) {
                resultSize = size;
            }
        }
        if (null != resultSize) {
            parameters.setPreviewSize(resultSize.width, resultSize.height);
        }
    }

    private void setPicSize(Camera.Parameters parameters) {
        List<Camera.Size> picSizes = parameters.getSupportedPictureSizes();
        // An empty size list makes the fallback's get(0) throw. That exception passes through
        // configureCamera to open()'s catch, and preview does not start.
        Camera.Size resultSize = chooseFourByThreeSize(picSizes);
        // Choose the largest 4x3 size of at least 720 lines for the picture.
        parameters.setPictureSize(resultSize.width, resultSize.height);
    }

    private Camera.Size chooseFourByThreeSize(List<Camera.Size> sizes) {
        final int MIN_HEIGHT = 720;
        // Sort by area, largest first
        class CompareSizesByArea implements Comparator<Camera.Size> {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return lhs.height * lhs.width > rhs.height * rhs.width ? -1 : 1;
            }
        }

        // Sorted in place, largest area first, so the first 4:3 match is the largest one.
        Collections.sort(sizes, new CompareSizesByArea());
        Camera.Size size4To3 = null;
        for (Camera.Size size : sizes) {
            // Integer check: 960 high needs 960*4/3 = 1280 wide. So 1280x960 qualifies and
            // 1920x1080 does not.
            if (size.height >= MIN_HEIGHT &&
                        size.width == size.height * 4 / 3) {
                size4To3 = size;
                break;
            }
        }

        // No 4:3 size of at least 720 lines exists, so take the largest size of any ratio.
        if (null == size4To3) {
            // Just use the largest possible
            size4To3 = sizes.get(0);
        }

        SimpleLog.debug(TAG, "Using resolution: " + size4To3.width + "x" + size4To3.height, new Object[0]);
        return size4To3;
    }

    /**
     * Applies the JPEG rotation and the display orientation for the given facing.
     */
    private void applyRotation(Camera camera, Camera.Parameters parameters, int facing) {
        // jpegOrientation is written into the parameters and returned by getJpegOrientation(). The
        // display orientation only rotates the preview.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Camera 0 when none has this facing, as openCamera opened it.
        Camera.getCameraInfo(Math.max(CameraUtils.findCameraId(facing), 0), cameraInfo);
        int degree = Degrees.getDisplayRotation(getContext());
        int cameraDisplayOrientation = Degrees.getDisplayOrientation(cameraInfo.orientation, degree,
                                                 cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

        // With a fixed orientation, both the JPEG and the preview use 0.
        if (CameraUtils.isOrientationFixed()) {
            this.jpegOrientation = 0;
            cameraDisplayOrientation = this.jpegOrientation;
        } else if (Degrees.isLandscape(degree) && Camera.CameraInfo.CAMERA_FACING_FRONT == facing) {
            this.jpegOrientation = cameraDisplayOrientation;
            cameraDisplayOrientation = Degrees.mirror(cameraDisplayOrientation);
        } else {
            this.jpegOrientation = cameraDisplayOrientation;
        }

        parameters.setRotation(jpegOrientation);
        // Unlike setRotation, this is applied to the camera at once, not through setParameters.
        camera.setDisplayOrientation(cameraDisplayOrientation);
    }

    /**
     * Returns the JPEG orientation of the current camera.
     *
     * @return the jpeg orientation of the current camera
     */
    public int getJpegOrientation() {
        return jpegOrientation;
    }

    /**
     * Preference order: smallest size above the screen, then the largest size, then the middle
     * entry.
     */
    private Camera.Size chooseBestPictureSize(Camera camera) {
        if (null != camera) {
            if (camera.getParameters() == null) {
                return null;
            } else {
                List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
                return null == chooseSmallestAboveScreen(sizes) ?
                               null == chooseLargestSize(sizes) ?
                                       chooseMiddleSize(sizes) : chooseLargestSize(sizes) : chooseSmallestAboveScreen(sizes);
            }
        } else {
            return null;
        }
    }

    /**
     * Only sizes strictly larger than the screen in both width and height count. The search starts
     * at the largest area, so if the largest size is the only one above the screen, this returns
     * null. The caller then picks that same size as the largest.
     */
    private Camera.Size chooseSmallestAboveScreen(List<Camera.Size> sizeList) {
        // Return null if the list is empty.
        if (CollectionUtils.isEmpty(sizeList)) {
            return null;
        }

        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        Camera.Size largestSize = chooseLargestSize(sizeList);
        // The search starts from the area of the largest size.
        int smallestAreaAboveScreen = null == largestSize ? 0 : largestSize.width * largestSize.height;

        Camera.Size smallestSizeAboveScreen = null;

        for (Camera.Size size : sizeList) {
            if (size.width > screenWidth && size.height > screenHeight) {
                int tmp = size.width * size.height;
                if (smallestAreaAboveScreen == 0) {
                    smallestSizeAboveScreen = size;
                    smallestAreaAboveScreen = tmp;
                }
                if (tmp < smallestAreaAboveScreen) {
                    smallestAreaAboveScreen = tmp;
                    smallestSizeAboveScreen = size;
                }
            }
        }
        return smallestSizeAboveScreen;
    }

    /**
     * Index len/2 of the list as given: 5 entries give index 2, and 4 entries also give 2. The
     * list is not sorted here.
     */
    private Camera.Size chooseMiddleSize(List<Camera.Size> sizeList) {
        // Return null if the list is empty.
        if (CollectionUtils.isEmpty(sizeList)) {
            return null;
        }

        int len = sizeList.size();
        int middle = len / 2;
        return sizeList.get(middle);
    }

    /**
     * Ties keep the first size. Sizes with zero area are never chosen, so an all-zero list yields
     * null.
     */
    private Camera.Size chooseLargestSize(List<Camera.Size> sizeList) {
        // Return null if the list is empty.
        if (CollectionUtils.isEmpty(sizeList)) {
            return null;
        }

        int largestArea = 0;
        Camera.Size largestSize = null;

        for (Camera.Size size : sizeList) {
            int tmp = size.width * size.height;
            if (tmp > largestArea) {
                largestArea = tmp;
                largestSize = size;
            }
        }
        return largestSize;
    }

    /**
     * Take a picture, the orientation of which will be directly determined by the
     * rotation of the CAMERA.
     *
     * @param shutterCallback    is called when the shutter is opened
     * @param rawPictureCallback -- is called when the raw image data is available
     * @param jpegPictureCallback -- is called when the JPEG image data is available
     */
    public void takePicture(final Camera.ShutterCallback shutterCallback,
                            final Camera.PictureCallback rawPictureCallback,
                            final Camera.PictureCallback jpegPictureCallback) {
        // Does nothing when no camera is open. Callbacks must be ready before this call.
        try {
            if (null != camera) {
                camera.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback);
                // The camera stops its preview after a capture.
                previewing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callers stop the preview first. This method does not clear previewing, and startPreview
     * skips while that flag is set.
     */
    public void releaseCamera() {
        try {
            if (null != camera) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        try {
            // The previewing flag makes repeated stop calls no-ops.
            if (null != camera && previewing) {
                camera.stopPreview();
                previewing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPreview() {
        try {
            if (null != camera && !previewing) {
                // Needs a live surface. open() runs from surfaceCreated for this reason.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                previewing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchFlash() {
        try {
            if (null != camera) {
                Camera.Parameters parameters = camera.getParameters();
                if (flashOn) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    ToastUtils.show("闪光灯关闭");
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    ToastUtils.show("闪光灯开启");
                }
                flashOn = !flashOn;
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera's lifetime follows the surface: opened here and released in surfaceDestroyed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        open();
    }

    /**
     * Size changes are ignored. The preview size is fixed when the camera is opened.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
        releaseCamera();
    }

    /**
     * Sorts {@code Camera.Size}s by their areas in ascending order.
     */
    private static class SizeAreaComparator implements Comparator<Camera.Size> {
        /**
         * Ascending by area. The products are taken in long so large sizes cannot overflow int.
         */
        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            return Long.signum((long) size1.width * size1.height -
                                       (long) size2.width * size2.height);
        }
    }

    // Ratio width.
    private int ratioWidth = 0;
    // Ratio height.
    private int ratioHeight = 0;
    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters. Note that the actual sizes of parameters don't matter, that
     * is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    public void setAspectRatio (int width, int height) {
        // A zero width or height turns the ratio off, and onMeasure then uses the spec size as is.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    /**
     * Fits the largest box with the set ratio inside the spec. For example, a 1080x1920 spec with
     * ratio 3:4 gives 1920*3/4 = 1440, which is more than 1080. So the result is 1080 x 1080*4/3 =
     * 1440. Integer division truncates.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }
    }
}
