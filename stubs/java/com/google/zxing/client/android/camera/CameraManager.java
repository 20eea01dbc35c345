// Stand-in for the zxing capture UI (com.google.zxing.client.android.camera.CameraManager): opens
// the back camera into a SurfaceHolder, runs its preview, hands single preview frames to a decoder
// and knows the framing square that the scanner view draws.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * This stub asks for no camera permission and keeps no CameraConfigurationManager, so preview size
 * and focus are left to the camera's defaults except for continuous-picture focus.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /** Gets one preview frame: the YUV bytes and the frame's size. */
    public interface FrameCallback {
        void onFrame(byte[] data, int width, int height);
    }

    private final Context context;
    private Camera camera;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            Camera opened = Camera.open();
            if (opened == null) {
                throw new IOException("no back camera");
            }
            camera = opened;
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        if (parameters != null && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** Asks for the next preview frame; the callback runs on the given handler's thread. */
    public synchronized void requestPreviewFrame(final Handler handler, final FrameCallback callback) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                final int width = size.width;
                final int height = size.height;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFrame(data, width, height);
                    }
                });
            }
        });
    }

    /** The square, in view pixels, where the code should be placed: 5/8 of the screen's width. */
    public Rect getFramingRect() {
        // This stub builds the square from the display alone and never returns null, whereas
        // zxing's CameraManager returns null while the camera is closed and bounds width and
        // height separately.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
        int side = Math.min(screen.x, screen.y) * 5 / 8;
        int left = (screen.x - side) / 2;
        int top = (screen.y - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
