/*
 * Shrinks an image file in two steps. First it decodes at a power-of-two sample size so the
 * longest side fits maxPixel. Then it lowers JPEG quality in steps of 5 until the bytes fit
 * maxSize. compress runs compressSync on a new thread for each call and posts the outcome to the
 * main thread. compressSync itself blocks and throws on failure.
 */
package org.devio.takephoto.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片压缩：先按长边采样，再逐步降低 JPEG 质量直到不超过 maxSize。
 * 在后台线程执行，结果在主线程回调；输出在缓存目录 takephoto_compress 下。
 */
public class CompressImageUtil {

    public interface CompressListener {
        void onCompressSuccess(String imgPath);

        void onCompressFailed(String imgPath, String msg);
    }

    /**
     * Lowest quality tried; the output can still be larger than maxSize at this level.
     */
    private static final int MIN_QUALITY = 5;

    private final Context context;
    private final CompressConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CompressImageUtil(Context context, CompressConfig config) {
        // Keeps the application context when there is one, so the util does not hold an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A null config means the defaults: 1200 px and 102400 bytes.
        this.config = config != null ? config : CompressConfig.ofDefaultConfig();
    }

    public void compress(final String imagePath, final CompressListener listener) {
        // Each call starts its own thread, and both callbacks run on the main looper. A null
        // message is passed as the string "null".
        new Thread(() -> {
            try {
                final String out = compressSync(imagePath);
                mainHandler.post(() -> listener.onCompressSuccess(out));
            } catch (final Exception e) {
                mainHandler.post(() -> listener.onCompressFailed(imagePath, String.valueOf(e.getMessage())));
            }
        }, "takephoto-compress").start();
    }

    /** 同步压缩，返回输出文件路径 */
    public String compressSync(String imagePath) throws Exception {
        if (imagePath == null || !new File(imagePath).isFile()) {
            throw new IllegalArgumentException("image not found: " + imagePath);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        // A bounds-only decode that yields no size means the file is not an image the decoder can
        // read.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IllegalArgumentException("not an image: " + imagePath);
        }
        int sample = 1;
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        // Doubles the sample until the scaled long side fits. For example, 4000 px with maxPixel
        // 1200: 4000 is too big, 2000 is too big, 1000 fits, so sample is 4.
        while (longSide / sample > config.getMaxPixel()) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("decode failed: " + imagePath);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Quality goes 100, 95, 90 and so on. The loop stops once the bytes fit or quality reaches
        // 5, so there are at most 19 re-encodes after the first.
        while (bytes.size() > config.getMaxSize() && quality > MIN_QUALITY) {
            quality -= 5;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        File dir = new File(context.getCacheDir(), "takephoto_compress");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        // The name is the current millis, an underscore, the source name without its last
        // extension, then .jpg. For example, IMG_1.png becomes <millis>_IMG_1.jpg.
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(imagePath).getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out.getAbsolutePath();
    }
}
