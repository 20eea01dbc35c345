package com.zaltatro.mobile.carlife.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    /**
     * Blurs in place: the result is copied back into the bitmap passed in, and that same bitmap is
     * returned. It must be mutable and suit the U8_4 element. The RenderScript blur radius must be
     * above 0 and at most 25.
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
}
