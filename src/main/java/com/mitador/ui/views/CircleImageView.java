/*
 * Draws its image clipped to the oval that fills the view, which is a circle when the view is
 * square. onLayout builds, once, an offscreen bitmap holding a filled oval and a paint with DST_IN
 * transfer. onDraw draws the drawable into a saved layer, then paints that mask over it, keeping
 * only the pixels inside the oval.
 */
package com.mitador.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 实现圆形头像
 */
public class CircleImageView extends ImageView {

    private boolean initialized = false;
    private Bitmap bitmap;
    private Xfermode xfermode;
    private Paint paint;
    private int width;
    private int height;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs until the first changed layout with a positive size, since a zero size returns
        // before initialized is set; after that, width, height and the mask stay as first measured
        // even if the view is resized.
        if (changed && !initialized) {
            paint = new Paint();
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            paint.setFilterBitmap(true);
            paint.setXfermode(xfermode);
            paint.setAntiAlias(true);

            width = getWidth();
            height = getHeight();

            if (width <= 0 || height <= 0) {
                return;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas drawCanvas = new Canvas(bitmap);
            RectF rectF = new RectF(0, 0, width, height);
            Paint circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            // Only the mask's alpha matters to DST_IN: the opaque oval keeps the drawable's pixels
            // and the transparent corners erase them. A 100 by 60 view gets a 100 by 60 ellipse.
            drawCanvas.drawOval(rectF, circlePaint);
            initialized = true;
        }
    }

    /**
     * Draws the image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        // The drawable and mask share a separate layer, so DST_IN erases only the drawable's
        // corners and not what lies underneath; restoreToCount then composites the layer back.
        int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restoreToCount(sc);
    }
}
