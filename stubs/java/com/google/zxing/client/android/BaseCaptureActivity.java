// Stand-in for the zxing capture UI (com.google.zxing.client.android.BaseCaptureActivity): a screen
// that shows the back camera in the subclass's SurfaceView and decodes preview frames with zxing
// core (QR codes) on a worker thread. A frame that decodes goes to dealDecode on the main thread and
// decoding pauses until reScan(); a frame that does not decode makes it ask for the next one.
package com.google.zxing.client.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public abstract class BaseCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private static final String TAG = "BaseCaptureActivity";

    protected CameraManager cameraManager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean hasSurface;
    private volatile boolean decoding;

    public abstract SurfaceView getSurfaceView();

    /** A decoded code, with a grey picture of the frame and its scale to the frame's width. */
    public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    private final CameraManager.FrameCallback frameCallback = new CameraManager.FrameCallback() {
        @Override
        public void onFrame(byte[] data, int width, int height) {
            decodeFrame(data, width, height);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        cameraManager = new CameraManager(getApplication());
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = getSurfaceView().getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        decoding = false;
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
        if (!hasSurface) {
            getSurfaceView().getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || cameraManager == null || cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            decoding = false;
            reScan();
        } catch (Exception e) {
            Log.w(TAG, "camera not available", e);
            cameraManager.closeDriver();
        }
    }

    /** Opens the camera again, e.g. once the camera permission has been granted. */
    public void refreshCameraPreview() {
        if (hasSurface) {
            initCamera(getSurfaceView().getHolder());
        }
    }

    /** Starts decoding preview frames again unless it is already running. */
    public void reScan() {
        if (decoding || cameraManager == null || !cameraManager.isOpen() || decodeHandler == null) {
            return;
        }
        decoding = true;
        cameraManager.requestPreviewFrame(decodeHandler, frameCallback);
    }

    private void decodeFrame(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = null;
        try {
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException ignored) {
        } finally {
            reader.reset();
        }
        if (result == null) {
            if (decoding && cameraManager != null && decodeHandler != null) {
                cameraManager.requestPreviewFrame(decodeHandler, frameCallback);
            }
            return;
        }
        int[] pixels = source.renderThumbnail();
        int thumbWidth = source.getThumbnailWidth();
        final Bitmap thumbnail = Bitmap.createBitmap(pixels, 0, thumbWidth, thumbWidth,
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        final float scale = (float) thumbWidth / source.getWidth();
        final Result decoded = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                decoding = false;
                if (!isFinishing()) {
                    dealDecode(decoded, thumbnail, scale);
                }
            }
        });
    }

    /** A short beep and/or vibration when a code is read. */
    public void playBeepSoundAndVibrate(boolean playBeep, boolean vibrate) {
        if (playBeep) {
            try {
                ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            } catch (RuntimeException e) {
                Log.w(TAG, "no beep", e);
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
