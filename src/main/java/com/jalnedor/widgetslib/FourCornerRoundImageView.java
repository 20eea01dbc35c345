/*
 * Clips the image to a rounded rectangle whose four corners can each be round or square; the clip
 * path is rebuilt from the view size on every draw.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 四个角可分别设为圆角的图片
 */
public class FourCornerRoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    /**
     * Holds an x and a y radius for each corner; 0 gives a square corner.
     */
    private final float[] radii = new float[8];
    private float radius;

    public FourCornerRoundImageView(Context context) {
        this(context, null);
    }

    public FourCornerRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FourCornerRoundImageView);
        // The radius comes from fcr_radius and defaults to 4dp converted with the display density.
        radius = a.getDimension(R.styleable.FourCornerRoundImageView_fcr_radius,
                4 * getResources().getDisplayMetrics().density);
        a.recycle();
        setRoundCorners(true, true, true, true);
    }

    /** 依次为左上、左下、右上、右下 */
    public void setRoundCorners(boolean leftTop, boolean leftBottom, boolean rightTop, boolean rightBottom) {
        // Path 的顺序：左上、右上、右下、左下，每角 x、y 两个值
        setCorner(0, leftTop);
        setCorner(1, rightTop);
        setCorner(2, rightBottom);
        setCorner(3, leftBottom);
        invalidate();
    }

    private void setCorner(int index, boolean round) {
        // Uses the radius read in the constructor for both the x and the y value of a round
        // corner.
        radii[index * 2] = radii[index * 2 + 1] = round ? radius : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        // save and restoreToCount keep the clip from affecting anything drawn after the image.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
