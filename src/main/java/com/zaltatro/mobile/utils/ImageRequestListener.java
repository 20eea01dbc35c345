/*
 * A Glide listener that, when loading fails, draws the default avatar drawable into a square
 * bitmap and hands it to the target itself; when loading succeeds it leaves delivery to Glide.
 */
package com.zaltatro.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.R;

/**
 * For avatar bitmaps drawn onto the map: when the avatar cannot be loaded (none set, or the
 * download fails), the target gets the default avatar instead, so the member still shows.
 */
public class ImageRequestListener implements RequestListener<Bitmap> {

    private final Context context;

    public ImageRequestListener(Context context) {
        // Keeps the application context, so the listener holds on to no activity however long
        // Glide keeps it.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        SimpleLog.debug("ImageRequestListener", "avatar not loaded: " + model);
        Drawable avatar = ContextCompat.getDrawable(context, R.drawable.default_avatar);
        // The bitmap is a square with the drawable's intrinsic width as its side. Taking the max
        // with 1 keeps createBitmap from getting a size of zero or less: a drawable with no
        // intrinsic size reports -1 and gives a 1x1 bitmap.
        int size = Math.max(avatar.getIntrinsicWidth(), 1);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        avatar.setBounds(0, 0, size, size);
        avatar.draw(new Canvas(bitmap));
        // A null transition shows the bitmap without animation. Returning true tells Glide the
        // failure is handled, so the target's own failure handling is not run.
        target.onResourceReady(bitmap, null);
        return true;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide deliver the loaded bitmap to the target as usual.
        return false;
    }
}
