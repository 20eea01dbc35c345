/*
 * Shows a live camera preview on this surface, opening the camera when the surface is created and
 * releasing it when the surface is destroyed. open() first drops any camera already held, then
 * picks a camera id by facing, sets preview size, picture size, rotation and focus on one
 * Parameters object, and starts the preview on this view's holder. The camera and previewing
 * fields are shared by startPreview, stopPreview, takePicture and releaseCamera, so starting or
 * stopping twice does nothing and a capture marks the preview as stopped. setAspectRatio and
 * onMeasure shrink the view to a fixed ratio. Failures in the public calls are printed rather than
 * thrown.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.hardware.Camera;
import androidx.annotation.Keep;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.utils.ListUtils;
import com.mitador.utils.ScreenUtils;
import com.zaltatro.mobile.utils.CameraUtils;
import com.zaltatro.mobile.utils.Degrees;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    /**
     * Taken once in init and handed to setPreviewDisplay on every preview start; this view is
     * registered as its callback.
     */
    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Starts as the back camera; open(int) overwrites it, so open() and surfaceCreated reopen
     * whichever facing was used last.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean flashOn;
    private boolean previewing;
    /**
     * Degrees last passed to Parameters.setRotation by applyRotation; it is 0 when rotation is
     * locked.
     */
    private int jpegOrientation;
    /**
     * A zero in either aspect field means no ratio, and onMeasure then keeps the spec sizes
     * unchanged.
     */
    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public CameraPreview(Context context) {
        super(context);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        holder = getHolder();
        holder.addCallback(this);
        // Marks the surface for camera buffers; newer Android versions ignore this call and set
        // the type themselves.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Keep
    public void open() {
        open(facing);
    }

    @Keep
    public void open(int facing) {
        // A held camera is stopped and released before reopening, because Camera.open on a device
        // that is still held throws.
        if (camera != null) {
            stopPreview();
            releaseCamera();
        }
        // If openCamera throws, camera stays null after the release above, so later preview calls
        // do nothing until open succeeds.
        try {
            this.facing = facing;
            camera = openCamera(facing);
            configureCamera(camera, facing);
            startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public int getFacing() {
        return this.facing;
    }

    // Opens the last camera with the requested facing, or camera 0 if none matches.
    private Camera openCamera(int facing) {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = 0;
        for (int index = 0; index < numberOfCameras; index++) {
            Camera.getCameraInfo(index, info);
            if (info.facing == facing) {
                cameraId = index;
            }
        }
        return Camera.open(cameraId);
    }

    /**
     * The three setters only change the Parameters object, and nothing reaches the driver until
     * the single setParameters call below; applyRotation is the exception, since it sets the
     * display orientation on the camera at once.
     */
    private void configureCamera(Camera camera, int facing) {
        if (camera != null) {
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
     * Sizes are sorted by area ascending and the loop does not break, so the largest exact 16:9
     * size at least 720 high wins. Given 1280x720 and 1920x1080, it picks 1920x1080, while
     * 1440x1080 fails because 1080*16/9 is 1920. If no size matches, the driver's default preview
     * size is kept.
     */
    private void setPreviewSize(Camera.Parameters params) {
        Camera.Size pickedPreviewSize = null;
        List<Camera.Size> availablePreviewSizes = params.getSupportedPreviewSizes();
        Collections.sort(availablePreviewSizes, new SizeComparator());
        for (Camera.Size size : availablePreviewSizes) {
            if (size.height >= 720 && size.width == size.height * 16 / 9) {
                pickedPreviewSize = size;
            }
        }

        if (pickedPreviewSize != null) {
            params.setPreviewSize(pickedPreviewSize.width, pickedPreviewSize.height);
        }
    }

    private void setPicSize(Camera.Parameters params) {
        Camera.Size size = selectPictureSize(params.getSupportedPictureSizes());
        params.setPictureSize(size.width, size.height);
    }

    /**
     * Sorts by area descending and takes the first exact 4:3 size at least 720 high, so 4000x3000
     * beats 1280x960 (960*4/3 = 1280). If no 4:3 size qualifies, the largest size overall is used.
     */
    private Camera.Size selectPictureSize(List<Camera.Size> availablePictureSizes) {
        Collections.sort(availablePictureSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size, Camera.Size size2) {
                return compareAreaDesc(size, size2);
            }

            public int compareAreaDesc(Camera.Size lhs, Camera.Size rhs) {
                return lhs.height * lhs.width > rhs.height * rhs.width ? -1 : 1;
            }
        });

        Camera.Size picSize = null;
        for (Camera.Size size : availablePictureSizes) {
            if (size.height >= 720 && size.width == size.height * 4 / 3) {
                picSize = size;
                break;
            }
        }
        if (picSize == null) {
            picSize = availablePictureSizes.get(0);
        }
        SimpleLog.debug(TAG, "Using resolution: " + picSize.width + "x" + picSize.height);
        return picSize;
    }

    /**
     * The JPEG angle comes from Degrees.getRotation, using the sensor orientation, the display
     * rotation and whether the camera faces front. A locked rotation forces both angles to 0. A
     * front camera whose display rotation needs a flip gets Degrees.flip of the JPEG angle for its
     * preview, and every other case previews at the JPEG angle. setRotation only takes effect when
     * configureCamera later commits the parameters.
     */
    private void applyRotation(Camera camera, Camera.Parameters parameters, int facing) {
        // The id here comes from CameraUtils.getCameraId, not from the id chosen in openCamera.
        int camId = CameraUtils.getCameraId(facing);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(camId, info);
        int displayRotation = Degrees.getDisplayRotation(getContext());
        int jpegDegrees = Degrees.getRotation(info.orientation, displayRotation, info.facing
                == Camera.CameraInfo.CAMERA_FACING_FRONT);
        int previewDegrees;
        if (CameraUtils.isRotationLocked()) {
            jpegDegrees = 0;
            previewDegrees = 0;
        } else if (Degrees.needsFlip(displayRotation) && facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            previewDegrees = Degrees.flip(jpegDegrees);
        } else {
            previewDegrees = jpegDegrees;
        }
        this.jpegOrientation = jpegDegrees;
        parameters.setRotation(jpegDegrees);
        camera.setDisplayOrientation(previewDegrees);
    }

    @Keep
    public int getJpegOrientation() {
        return jpegOrientation;
    }

    /**
     * Prefers the smallest size that is larger than the screen on both axes, then the largest size
     * by area, then the middle element of the list. It returns null when the camera or its
     * parameters are missing.
     */
    private Camera.Size findPictureSize(Camera camera) {
        if (camera == null || camera.getParameters() == null) {
            return null;
        }
        Camera.Size goodSize;
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        goodSize = pickSmallestAboveScreen(sizes);
        if (goodSize == null) {
            goodSize = pickLargestSize(sizes);
            if (goodSize == null) {
                goodSize = pickMiddleSize(sizes);
            }
        }
        return goodSize;
    }

    /**
     * A size is skipped unless both its width and height are strictly larger than the screen's. On
     * a 1080x1920 screen, 1920x1080 is skipped because its height of 1080 is not above 1920. The
     * running minimum starts at the largest area, so a size is chosen only if its area is strictly
     * below that.
     */
    private Camera.Size pickSmallestAboveScreen(List<Camera.Size> allSizes) {
        if (ListUtils.isEmpty(allSizes)) {
            return null;
        }
        int screenWidth = ScreenUtils.getScreenWidth(getContext()), screenHeight = ScreenUtils.getScreenHeight(getContext());
        int minDistance = 0;
        Camera.Size smallest = null;
        Camera.Size largest = pickLargestSize(allSizes);
        if (largest != null) {
            minDistance = largest.width * largest.height;
        }
        for (Camera.Size size : allSizes) {
            if (size.width <= screenWidth || size.height <= screenHeight) {
                continue;
            }
            int area = size.width * size.height;
            if (minDistance == 0) {
                smallest = size;
                minDistance = area;
            }

            if (area < minDistance) {
                smallest = size;
                minDistance = area;
            }
        }
        return smallest;
    }

    /**
     * Takes the element at index size/2 in the order given; with five sizes, that is index 2.
     */
    private Camera.Size pickMiddleSize(List<Camera.Size> allSizes) {
        if (ListUtils.isEmpty(allSizes)) {
            return null;
        }
        return allSizes.get(allSizes.size() / 2);
    }

    /**
     * On equal areas the first size is kept; the method returns null only for an empty list or one
     * whose sizes all have zero area.
     */
    private Camera.Size pickLargestSize(List<Camera.Size> allSizes) {
        if (ListUtils.isEmpty(allSizes)) {
            return null;
        }
        Camera.Size largest = null;
        int maxArea = 0;
        for (Camera.Size size : allSizes) {
            final int curArea = size.width * size.height;
            if (curArea > maxArea) {
                largest = size;
                maxArea = curArea;
            }
        }
        return largest;
    }

    /**
     * The three callbacks are handed to the camera unchanged. Because the previewing flag is
     * cleared, a later startPreview call will restart the preview for the next capture.
     */
    @Keep
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        try {
            if (camera != null) {
                camera.takePicture(shutter, raw, jpeg);
                // The camera stops its preview after a capture.
                previewing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting camera to null makes every later preview, flash and capture call do nothing until
     * open runs again.
     */
    @Keep
    public void releaseCamera() {
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public void stopPreview() {
        try {
            if (camera != null && previewing) {
                camera.stopPreview();
                previewing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder is attached again before each start, since a capture or a stop may have happened
     * in between.
     */
    @Keep
    public void startPreview() {
        try {
            if (null != camera && !previewing) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                previewing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between flash on and flash off for captures and shows a short toast. flashOn is not
     * reset by open, so the next toggle follows the last state set here.
     */
    @Keep
    public void switchFlash() {
        try {
            if (camera != null) {
                Camera.Parameters p = camera.getParameters();
                if (flashOn) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    Toast.makeText(getContext(),"闪光灯关闭", Toast.LENGTH_SHORT).show();
                } else {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    Toast.makeText(getContext(),"闪光灯开启", Toast.LENGTH_SHORT).show();
                }
                flashOn = !flashOn;
                camera.setParameters(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        open();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops before release, so the camera is freed whenever the surface goes away,
        // for example when the view is hidden.
        stopPreview();
        releaseCamera();
    }

    /**
     * Passing 0 for either value turns the ratio off; negative values throw.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    /**
     * The spec sizes are used whatever their mode. With a 1080x1920 spec and a 3:4 ratio, 1080 <
     * 1920*3/4 = 1440, so the view becomes 1080x1440. With a 1080x1200 spec, 1080 is not below
     * 900, so the view becomes 900x1200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
        int initialHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == aspectWidth || 0 == aspectHeight) {
            setMeasuredDimension(initialWidth, initialHeight);
        } else {
            if (initialWidth < initialHeight * aspectWidth / aspectHeight) {
                setMeasuredDimension(initialWidth, initialWidth * aspectHeight / aspectWidth);
            } else {
                setMeasuredDimension(initialHeight * aspectWidth / aspectHeight, initialHeight);
            }
        }
    }

    /**
     * Orders sizes by area, ascending. The products are computed as longs so that large sizes
     * cannot overflow int, and signum keeps the result between -1 and 1.
     */
    private static class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return compareArea(lhs, rhs);
        }

        public int compareArea(Camera.Size lhs, Camera.Size rhs) {
            long first = lhs.width * (long) lhs.height;
            long second = rhs.width * (long) rhs.height;
            return Long.signum(first - second);
        }
    }
}
