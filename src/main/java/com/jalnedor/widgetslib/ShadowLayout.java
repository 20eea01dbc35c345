/*
 * Draws a rounded rectangle with a blurred shadow layer under the children and pads the children
 * on every side. The padding is the shadow radius plus the larger of the two offsets, so the blur
 * stays inside the view. A shadow radius of 0 or less draws nothing.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 在子 View 周围画圆角阴影的 FrameLayout。阴影半径为 0 时不画。
 * 子 View 四周留出 shadowRadius 的内边距。
 */
public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float shadowRadius;
    private final float cornerRadius;
    private final float dx;
    private final float dy;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        shadowRadius = a.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, 0);
        cornerRadius = a.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, 0);
        dx = a.getDimension(R.styleable.ShadowLayout_sl_dx, 0);
        dy = a.getDimension(R.styleable.ShadowLayout_sl_dy, 0);
        shadowPaint.setColor(a.getColor(R.styleable.ShadowLayout_sl_shadowColor, 0x33000000));
        a.recycle();
        // FrameLayout skips onDraw by default; the shadow is drawn there.
        setWillNotDraw(false);
        // Software rendering is used because shadow layers on shapes are not drawn by hardware
        // rendering on older platform levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        applyPadding();
    }

    public void setShadowRadius(float radius) {
        shadowRadius = radius;
        applyPadding();
        invalidate();
    }

    private void applyPadding() {
        // Example: radius 8, dx 0, dy 4 gives 12 px on all four sides; the sum is truncated to
        // int.
        int p = (int) (shadowRadius + Math.max(Math.abs(dx), Math.abs(dy)));
        setPadding(p, p, p, p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowRadius > 0) {
            // The shadow reuses the paint's own color, so the rectangle and its shadow share one
            // color.
            int color = shadowPaint.getColor();
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, color);
            // The rectangle covers exactly the padded area the children occupy.
            rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
        }
        // Children are drawn later in dispatchDraw, so they cover the rectangle and only the
        // shadow's spread shows.
        super.onDraw(canvas);
    }
}
