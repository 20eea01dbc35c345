/*
 * Shrinks an image file into the app cache. Callers chain with, the setters and load, then launch,
 * which notifies the listener on the main thread, runs compress on the ThreadUtils pool and posts
 * the file or error back. compress reads the bounds first to pick a power-of-two sample, decodes
 * the smaller bitmap and writes JPEG or PNG.
 */
package com.jalnedor.utilslib.imgcompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩：按长边不超过 {@link #MAX_SIDE} 采样，再按质量写成 jpg（保留透明度时写 png）。
 * 在后台线程压缩，结果文件在缓存目录下。
 */
public class ImageCompressor {

    static final int MAX_SIDE = 1920;

    private final Context context;
    private int quality = 80;
    private boolean focusAlpha;
    private File source;
    private CompressListener listener;

    private ImageCompressor(Context context) {
        // Keeping the application context stops a running compression from holding on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    /** 0-100 */
    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /** true 时保留透明通道（输出 png） */
    public ImageCompressor setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    public ImageCompressor load(File file) {
        this.source = file;
        return this;
    }

    public ImageCompressor setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        if (listener != null) {
            // onStart and the result both go through the main-thread Handler in order, so onStart
            // still arrives first when launch runs off the main thread.
            UiThreadUtils.runOnUiThread(listener::onStart);
        }
        ThreadUtils.execute(() -> {
            try {
                final File result = compress();
                if (listener != null) UiThreadUtils.post(() -> listener.onSuccess(result));
            } catch (final Throwable e) {
                if (listener != null) UiThreadUtils.post(() -> listener.onError(e));
            }
        });
    }

    File compress() throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("image file not found: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds no pixels are allocated; only outWidth and outHeight are filled,
        // and they stay non-positive when the file cannot be decoded.
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles the sample until the long side fits. A 4000 px side gives 2000 at 2, which is
        // still above 1920, then 1000 at 4, so the sample is 4. A 3840 px side stops at 2 with
        // exactly 1920.
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("decode failed: " + source);
        }
        File dir = new File(context.getCacheDir(), "image_compress");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Files are named by the current time and are not deleted here; the caller owns the
        // returned file.
        File out = new File(dir, System.currentTimeMillis() + (focusAlpha ? ".png" : ".jpg"));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, os);
        } finally {
            // finally runs after the stream is closed, so the bitmap is recycled even when writing
            // throws.
            bitmap.recycle();
        }
        return out;
    }
}
