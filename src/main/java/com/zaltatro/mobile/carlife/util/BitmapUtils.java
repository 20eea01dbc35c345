/*
 * Static bitmap helpers: a RenderScript blur that overwrites the given bitmap, and conversion of
 * any drawable into JPEG bytes.
 */
package com.zaltatro.mobile.carlife.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    /**
     * Blurs in place: the bitmap is copied into a RenderScript allocation, blurred into a second
     * allocation of the same type and copied back, so the returned object is the argument itself.
     * The U8_4 element expects four 8-bit channels per pixel. The RenderScript context is created
     * and destroyed on every call.
     */
    public static Bitmap blur(Context context, Bitmap image, float blurRadius) {
        RenderScript rs = RenderScript.create(context);
        Log.i(TAG, "scale size:" + image.getWidth() + "*" + image.getHeight());
        final Allocation input = Allocation.createFromBitmap(rs, image);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(blurRadius);
        script.forEach(output);
        output.copyTo(image);
        rs.destroy();
        return image;
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private BitmapUtils() {
    }

    /**
     * Turns a drawable into image bytes, e.g. the cover of a shared video.
     * The drawable drawn at its own size (1x1 when it has none) and compressed as JPEG; null for a
     * null drawable.
     */
    public static byte[] toByteArray(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap;
        // A BitmapDrawable's own bitmap is compressed directly, without redrawing; other
        // drawables, or one without a bitmap, are rendered onto a new canvas.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // A drawable without an intrinsic size reports -1, and clamping to 1 keeps
            // createBitmap from rejecting the size.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG carries no alpha, so transparent areas are not kept; 90 is the quality setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
