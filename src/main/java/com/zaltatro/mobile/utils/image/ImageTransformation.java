/*
 * Glide bitmap transformation that shrinks an image to fit inside the screen's pixel size, keeping
 * its aspect ratio, and passes smaller images through untouched. The screen size is part of
 * equals, hashCode and the disk cache key, so Glide caches a separate result for each screen size.
 */
package com.zaltatro.mobile.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation for a full-screen image such as the start-up ad: scales it down, keeping
 * its aspect ratio, so that it fits the screen. Smaller images are left as they are.
 */
public class ImageTransformation extends BitmapTransformation {
    private static final String ID = "com.zaltatro.mobile.utils.image.ImageTransformation";

    /**
     * Bounds in pixels, read once from the display metrics when the transformation is built.
     */
    private final int maxWidth;
    private final int maxHeight;

    public ImageTransformation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxWidth = metrics.widthPixels;
        maxHeight = metrics.heightPixels;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The smaller ratio makes both sides fit: a 2160x3000 image on a 1080x1920 screen gives
        // min(0.5, 0.64) = 0.5, so it becomes 1080x1500.
        float scale = Math.min((float) maxWidth / toTransform.getWidth(), (float) maxHeight / toTransform.getHeight());
        // Images are never enlarged; a ratio of 1 or more returns the same bitmap.
        if (scale >= 1f) {
            return toTransform;
        }
        // Rounding a very thin side could give 0, which createScaledBitmap rejects, so each side
        // stays at least 1 pixel.
        int width = Math.max(1, Math.round(toTransform.getWidth() * scale));
        int height = Math.max(1, Math.round(toTransform.getHeight() * scale));
        return Bitmap.createScaledBitmap(toTransform, width, height, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation && ((ImageTransformation) o).maxWidth == maxWidth
                && ((ImageTransformation) o).maxHeight == maxHeight;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + 31 * maxWidth + maxHeight;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + maxWidth + "x" + maxHeight).getBytes(CHARSET));
    }
}
