/*
 * Wraps another drawable and draws it with a path-shaped hole cut out of it. The content is drawn
 * into an offscreen layer, the mask path is painted over it in CLEAR mode to erase those pixels,
 * and the layer is then composited back. Alpha, color filter and opacity are all delegated to the
 * wrapped drawable.
 */
package com.zaltatro.mobile.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PathMaskDrawable extends Drawable {

    private Drawable contentDrawable;
    private Path maskPath = new Path();
    private Paint paint;

    public PathMaskDrawable(Drawable contentDrawable) {
        this.contentDrawable = contentDrawable;
        // The default mask is a square from (100,100) to (200,200) in canvas pixels, used until
        // setMaskPath replaces it.
        maskPath.addRect(100.f, 100.f, 200.f, 200.f, Path.Direction.CW);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

    }

    public void setMaskPath(Path maskPath) {
        this.maskPath = maskPath;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Bounds are copied on every draw, so the content follows this drawable's current bounds.
        contentDrawable.setBounds(getBounds());

        // A null or empty path skips the layer and draws the content plainly.
        if (maskPath == null || maskPath.isEmpty()) {
            contentDrawable.draw(canvas);
            return;
        }

        // CLEAR only gives transparency inside a separate layer; drawn straight onto the canvas,
        // it would also erase whatever lies beneath this drawable.
        int restoreCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);

        contentDrawable.draw(canvas);

        // Clear the masked area out of the drawn content
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(maskPath, paint);
        // The xfermode is reset because the same paint is passed to saveLayer on the next draw,
        // and a leftover CLEAR mode would wipe the composited layer.
        paint.setXfermode(null);

        canvas.restoreToCount(restoreCount);

    }

    @Override
    public void setAlpha(int alpha) {
        contentDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        contentDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return contentDrawable.getOpacity();
    }
}
