package com.drarono.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.drarono.cropper.util.CropHandleUtil;
import com.drarono.cropper.util.CropLimits;
import com.drarono.cropper.util.CropPaints;
import com.drarono.cropper.cropwindow.edge.Edge;
import com.drarono.cropper.cropwindow.handle.Handle;

import java.io.Serializable;

/**
 * Custom view that provides cropping capabilities to an image.
 */
@SuppressLint("AppCompatCustomView")
public class CropImageView extends ImageView {

    // Public Constants ////////////////////////////////////////////////////////////////////////////

    // Guideline modes
    public static final int GUIDELINES_OFF = 0;
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    // Private Constants ///////////////////////////////////////////////////////////////////////////
    private static final String LOG_TAG = "com.drarono.cropper.CropImageView";

    // Member Variables ////////////////////////////////////////////////////////////////////////////

    // bounds of the displayed bitmap within the view
    @NonNull
    private RectF bitmapRect = new RectF();
    /**
     * Offset from the touch-down point to the handle's exact spot, kept for the whole drag.
     */
    @NonNull
    private PointF touchOffset = new PointF();
    private float cornerLength;  // length of line segment in corner
    private float cornerThickness;
    private float borderThickness;

    /**
     * Null when no drag is in progress. Guideline drawing and moveTouch both depend on it.
     */
    private Handle pressedHandle;

    // Variables to control the UI based on user input
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private int guidelines = GUIDELINES_ON_TOUCH;
    private boolean fixAspectRatio;
    private boolean touchEnabled = true;
    private boolean overlayVisible = true;
    private boolean cornersVisible = true;
    /**
     * Passed to getPressedHandle as the radius for picking up a handle.
     */
    private float targetRadius;
    /**
     * Passed to updateCropWindow while dragging.
     */
    private float snapRadius;
    private Paint borderPaint;
    private Paint guidelinePaint;
    private Paint cornerPaint;
    private Paint shadePaint;

    /**
     * Null until setCropRatio is called. A fixed aspect ratio still takes priority over it.
     */
    private CropRatio cropRatio;

    // Constructors ////////////////////////////////////////////////////////////////////////////////

    public CropImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    // Private Methods /////////////////////////////////////////////////////////////////////////////

    /**
     * Set member variables from the specified XML attributes
     *
     * @param context the context
     * @param attrs   the attribute
     */
    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Load the styled attributes and set their properties
        int defStyleAttr = 0;  // Attribute style in theme. Can be set to 0 to not look for defaults.
        int defStyleRes = 0;

        // With attrs null (the one-argument constructor), every read below falls back to its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CropImageView, defStyleAttr, defStyleRes);
        // Gets the guidelines mode
        guidelines = typedArray.getInteger(R.styleable.CropImageView_guidelines, GUIDELINES_ON_TOUCH);
        // Gets whether or not the aspect ratio is fixed.
        fixAspectRatio = typedArray.getBoolean(R.styleable.CropImageView_fixAspectRatio, false);
        // Gets the X value of the aspect ratio.
        aspectRatioX = typedArray.getInteger(R.styleable.CropImageView_aspectRatioX, 1);
        aspectRatioY = typedArray.getInteger(R.styleable.CropImageView_aspectRatioY, 1);

        // Must come after the last read, because the TypedArray can't be used once recycled.
        typedArray.recycle();

        // Load the paints and dimensions from resources.
        Resources resources = context.getResources();
        borderPaint = CropPaints.newBorderPaint(resources);
        guidelinePaint = CropPaints.newGuidelinePaint(resources);
        shadePaint = CropPaints.newShadePaint(resources);
        cornerPaint = CropPaints.newCornerPaint(resources);

        targetRadius = resources.getDimension(R.dimen.target_radius);
        snapRadius = resources.getDimension(R.dimen.snap_radius);
        borderThickness = resources.getDimension(R.dimen.border_thickness);
        cornerThickness = resources.getDimension(R.dimen.corner_thickness);
        cornerLength = resources.getDimension(R.dimen.corner_length);
    }

    // View Methods ////////////////////////////////////////////////////////////////////////////////

    /**
     * Resets the crop window whenever the view is laid out.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass resets the crop window. Any requestLayout, including from the setters
        // below, discards a dragged position.
        initCropWindow();
    }

    /**
     * Draws the cropping UI.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order matters: corners are drawn last so they paint over the border.
        if (overlayVisible) {
            drawShade(canvas);
            drawGuidelines(canvas);
            drawBorder(canvas);

            if (cornersVisible) {
                drawCorners(canvas);
            }
        }
    }

    // Logic ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * On touch down -
     * 1. Get the most prominent handle from the current coordinate
     * <p>
     * On touch move -
     * 1. Update the handle based on the new movement
     * 2. Check if it fits the layout constraints, correct it to the closest fix it.
     * <p>
     * On touch up -
     * 1. Remove the handle and invalidate
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !touchEnabled) {
            return false;
        }
        // getAction() is not masked, so secondary-pointer actions fall to default and return
        // false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                endTouch();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTouch(event.getX(), event.getY());
                // Keeps a scrolling parent from stealing the drag. It is released again on up or
                // cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            default:
                return false;
        }
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        // Guidelines only affect drawing, so a redraw is enough and the crop window is kept.
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Zero is rejected because getTargetAspectRatio divides by aspectRatioY. Values read from
        // XML are not checked here.
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;

        // The ratio only shapes the window when fixed, so layout is reset only then.
        if (fixAspectRatio) {
            requestLayout();
        }
    }

    /**
     * Get the cropped image based on the current cropping window, newly sampled bitmap each time a new crop request
     *
     * @return the newly sampled bitmap
     */
    public Bitmap getCroppedBitmap(boolean shouldUpdate) {
        // True resets the crop window to its initial position first, discarding any drag.
        if (shouldUpdate) {
            initCropWindow();
        }

        Drawable d = getDrawable();
        // Returns null when there is no drawable or it is not a BitmapDrawable.
        if (d == null || !(d instanceof BitmapDrawable)) {
            return null;
        }

        float[] matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);

        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        // A negative translation means the image starts left of or above the view, while
        // bitmapRect is clamped to 0. The hidden part is added back here.
        float offsetX = (transX < 0) ? Math.abs(transX) : 0;
        float offsetY = (transY < 0) ? Math.abs(transY) : 0;

        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

        // View pixels from the bitmap's displayed origin. Example: transX -100, bitmapRect.left 0,
        // LEFT 50 gives actualX 150; at scaleX 2 that is bitmap x 75.
        float actualX = offsetX + Edge.LEFT.getCoordinate() - bitmapRect.left;
        float actualY = offsetY + Edge.TOP.getCoordinate() - bitmapRect.top;

        float width = Edge.getWidth() / scaleX;
        float height = Edge.getHeight() / scaleY;

        // Width and height are clamped to what remains of the bitmap past x and y, so createBitmap
        // never reads outside it.
        return Bitmap.createBitmap(bitmap, (int) (actualX / scaleX), (int) (actualY / scaleY), (int) Math.min(width, bitmap.getWidth() - (actualX / scaleX)), (int) Math.min(height, bitmap.getHeight() - (actualY / scaleY)));
    }

    /**
     * Get the current cropping window as fractions of the bitmap's width and height
     *
     * @return left, top, right and bottom of the crop box relative to the bitmap size
     */
    public double[] getCroppedBox() {
        // Same mapping as getCroppedBitmap, but the crop window is never reset here.
        Drawable d = getDrawable();
        if (d == null || !(d instanceof BitmapDrawable)) {
            return null;
        }

        float[] matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);

        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float offsetX = (transX < 0) ? Math.abs(transX) : 0;
        float offsetY = (transY < 0) ? Math.abs(transY) : 0;

        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

        float actualX = offsetX + Edge.LEFT.getCoordinate() - bitmapRect.left;
        float actualY = offsetY + Edge.TOP.getCoordinate() - bitmapRect.top;

        float width = Edge.getWidth() / scaleX;
        float height = Edge.getHeight() / scaleY;
        // Fractions of the bitmap size. Example: bitmap 400 wide, x 100, width 200 gives left 0.25
        // and right 0.75.
        return new double[]{
                (actualX / scaleX) / bitmap.getWidth(),
                (actualY / scaleY) / bitmap.getHeight(),
                (actualX / scaleX + Math.min(width, bitmap.getWidth() - (actualX / scaleX))) / bitmap.getWidth(),
                (actualY / scaleY + Math.min(height, bitmap.getHeight() - (actualY / scaleY))) / bitmap.getHeight()
        };
    }

    /**
     * Gets the bounds of the displayed bitmap within this view.
     *
     * @return a RectF instance containing the displayed bitmap's edge coordinates.
     */
    private RectF getBitmapRect() {

        Drawable drawable = getDrawable();
        if (drawable == null) {
            // No drawable yields an empty rect at 0,0, so the crop window collapses there.
            return new RectF();
        }

        // Get image matrix values and place them in an array.
        float[] matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);

        // Extract the scale and translation values from the matrix.
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];

        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        // Get the width and height of the original bitmap.
        int drawableIntrinsicWidth = drawable.getIntrinsicWidth();
        int drawableIntrinsicHeight = drawable.getIntrinsicHeight();

        // Calculate the dimensions as seen on screen.
        int drawableDisplayWidth = Math.round(drawableIntrinsicWidth * scaleX);
        int drawableDisplayHeight = Math.round(drawableIntrinsicHeight * scaleY);

        // Get the bitmap edges, clamped to the view bounds
        float left = Math.max(transX, 0);
        float top = Math.max(transY, 0);
        float right = Math.min(left + drawableDisplayWidth, getWidth());
        float bottom = Math.min(top + drawableDisplayHeight, getHeight());

        return new RectF(left, top, right, bottom);
    }

    /**
     * Initialize the crop window by setting the proportional crop window size.
     */
    private void initCropWindow() {
        // Initialize the cropping window to the set the image
        bitmapRect = getBitmapRect();
        // Priority: fixed aspect ratio, then cropRatio, then a 10% inset on each side.
        if (fixAspectRatio) {
            fitToAspectRatio(bitmapRect);
        } else if (cropRatio == null) {
            // Example: a displayed width of 500 gives a 50 pixel inset left and right.
            float horizontalPadding = bitmapRect.width() * 0.1f;
            float verticalPadding = bitmapRect.height() * 0.1f;

            Edge.LEFT.setCoordinate(bitmapRect.left + horizontalPadding);
            Edge.TOP.setCoordinate(bitmapRect.top + verticalPadding);
            Edge.RIGHT.setCoordinate(bitmapRect.right - horizontalPadding);
            Edge.BOTTOM.setCoordinate(bitmapRect.bottom - verticalPadding);
        } else {
            // All four ratios are measured from the bitmap's left or top, not from the opposite
            // edge. Example: width 500, left 50, ratios 0.2 and 0.8 put LEFT at 150 and RIGHT at
            // 450.
            float left = (float) (cropRatio.leftRatio * bitmapRect.width());
            float top = (float) (cropRatio.topRatio * bitmapRect.height());
            float right = (float) (cropRatio.rightRatio * bitmapRect.width());
            float bottom = (float) (cropRatio.bottomRatio * bitmapRect.height());

            Edge.LEFT.setCoordinate(left + bitmapRect.left);
            Edge.TOP.setCoordinate(top + bitmapRect.top);
            Edge.RIGHT.setCoordinate(right + bitmapRect.left);
            Edge.BOTTOM.setCoordinate(bottom + bitmapRect.top);
        }
    }

    public void setCropRatio(double leftRatio, double topRatio, double rightRatio, double bottomRatio, boolean shouldUpdate) {
        // Values are not checked. Without shouldUpdate they apply at the next layout pass.
        this.cropRatio = new CropRatio(leftRatio, topRatio, rightRatio, bottomRatio);
        if (shouldUpdate) {
            requestLayout();
        }
    }

    /**
     * Fixes the cropping window to fit in the aspect ratio and limits its size up to the parent
     * bounds.
     *
     * @param imageRect the Rect representing the bounds giving the container size.
     */
    private void fitToAspectRatio(@NonNull RectF imageRect) {
        // A wider image gets a full-height window centered horizontally; otherwise a full-width
        // window centered vertically.
        if (CropLimits.calculateAspectRatio(imageRect) > getTargetAspectRatio()) { // image width is large relative to the height
            float cropWidth = CropLimits.calculateWidth(imageRect.height(), getTargetAspectRatio());

            Edge.LEFT.setCoordinate(imageRect.centerX() - cropWidth / 2);
            Edge.TOP.setCoordinate(imageRect.top);
            Edge.RIGHT.setCoordinate(imageRect.centerX() + cropWidth / 2);
            Edge.BOTTOM.setCoordinate(imageRect.bottom);

        } else { // image height is large relative to the width
            float cropHeight = CropLimits.calculateHeight(imageRect.width(), getTargetAspectRatio());

            Edge.LEFT.setCoordinate(imageRect.left);
            Edge.TOP.setCoordinate(imageRect.centerY() - cropHeight / 2);
            Edge.RIGHT.setCoordinate(imageRect.right);
            Edge.BOTTOM.setCoordinate(imageRect.centerY() + cropHeight / 2);
        }
    }

    /**
     * Draws the black transparent overlay around the cropping rectangle.
     *
     * If the view is in landscape or portrait mode, the drawing bounds have to be restricted to
     * the displayed image and not the view itself and hence the use of bitmap rectangle.
     */
    private void drawShade(@NonNull Canvas canvas) {
        RectF r = bitmapRect;
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        // Draw "top", bounded by the image rectangle.
        canvas.drawRect(r.left, r.top, r.right, top, shadePaint);

        // Draw "bottom", bounded by the image rectangle.
        canvas.drawRect(r.left, bottom, r.right, r.bottom, shadePaint);

        // Draw "left" bounded by the cropping window area on the right.
        canvas.drawRect(r.left, top, left, bottom, shadePaint);

        // Draw "right" bounded by the cropping window area on the left.
        canvas.drawRect(right, top, r.right, bottom, shadePaint);
    }

    /**
     * Draws the guidelines of the cropping area based on if it is pressed or off.
     */
    private void drawGuidelines(@NonNull Canvas canvas) {
        if (!shouldDrawGuidelines()) {
            return;
        }

        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        // Rule-of-thirds lines. Example: crop width 300 puts them at left + 100 and right - 100.
        float oneThirdCropWidth = Edge.getWidth() / 3;

        // Draw vertical guidelines.
        float x1 = left + oneThirdCropWidth;
        canvas.drawLine(x1, top, x1, bottom, guidelinePaint);

        float x2 = right - oneThirdCropWidth;
        canvas.drawLine(x2, top, x2, bottom, guidelinePaint);

        // Draw horizontal guidelines.
        float oneThirdCropHeight = Edge.getHeight() / 3;

        float y1 = top + oneThirdCropHeight;
        canvas.drawLine(left, y1, right, y1, guidelinePaint);

        float y2 = bottom - oneThirdCropHeight;
        canvas.drawLine(left, y2, right, y2, guidelinePaint);
    }

    /**
     * Draws the border around the cropping area.
     */
    private void drawBorder(@NonNull Canvas canvas) {
        canvas.drawRect(Edge.LEFT.getCoordinate(), Edge.TOP.getCoordinate(), Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate(), borderPaint);//画四个边框
    }

    /**
     * Draws the corners of the border around the cropping area.
     */
    private void drawCorners(@NonNull Canvas canvas) {
        // Absolute value of the offset by which to draw the corner line such that its inner edge is flush with the border's inner edge.
        float lineOffset = cornerThickness - borderThickness / 2;

        // Half of the offset by which to draw the corner line such that it is centered at the border's corner.
        float centerOffset = (cornerThickness - borderThickness) / 2;

        // Prepare variables for drawing the corners.
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        // Top-left corner
        {
            // Starting lineOffset past the edge lets the two strokes meet and fill the outer
            // corner square.
            float startX = left - centerOffset;
            float startY = top - lineOffset;

            float endX = left - centerOffset;
            float endY = top + cornerLength;

            canvas.drawLine(startX, startY, endX, endY, cornerPaint);

            startX = left - lineOffset;
            startY = top - centerOffset;

            endX = left + cornerLength;
            endY = top - centerOffset;

            canvas.drawLine(startX, startY, endX, endY, cornerPaint);
        }


        // Top-right corner
        {
            float startX = right + centerOffset;
            float startY = top - lineOffset;

            float endX = right + centerOffset;
            float endY = top + cornerLength;

            canvas.drawLine(startX, startY, endX, endY, cornerPaint);

            startX = right + lineOffset;
            startY = top - centerOffset;

            endX = right - cornerLength;
            endY = top - centerOffset;

            canvas.drawLine(startX, startY, endX, endY, cornerPaint);
        }


        // Bottom-left corner
        {
            float startX = left - centerOffset;
            float startY = bottom + lineOffset;

            float endX = left - centerOffset;
            float endY = bottom - cornerLength;

            canvas.drawLine(startX, startY, endX, endY, cornerPaint);

            startX = left - lineOffset;
            startY = bottom + centerOffset;

            endX = left + cornerLength;
            endY = bottom + centerOffset;

            canvas.drawLine(startX, startY, endX, endY, cornerPaint);
        }


        // Bottom-right corner
        {
            float startX = right + centerOffset;
            float startY = bottom + lineOffset;

            float endX = right + centerOffset;
            float endY = bottom - cornerLength;

            canvas.drawLine(startX, startY, endX, endY, cornerPaint);

            startX = right + lineOffset;
            startY = bottom + centerOffset;

            endX = right - cornerLength;
            endY = bottom + centerOffset;

            canvas.drawLine(startX, startY, endX, endY, cornerPaint);
        }
    }

    /**
     * Check if should draw the guidelines
     *
     * @return Boolean for showing guidelines
     */
    private boolean shouldDrawGuidelines() {
        // In touch mode, lines show only while a handle is held.
        return guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && pressedHandle != null);
    }

    /**
     * @return float [width/height]
     */
    private float getTargetAspectRatio() {
        // The float cast avoids integer division. Example: 16 and 9 give 1.78, not 1.
        return (float) aspectRatioX / aspectRatioY;
    }

    /**
     * Updates the current touch associated with the cropping area.
     */
    private void startTouch(float x, float y) {

        float Edge_left = Edge.LEFT.getCoordinate();
        float Edge_top = Edge.TOP.getCoordinate();
        float Edge_right = Edge.RIGHT.getCoordinate();
        float Edge_bottom = Edge.BOTTOM.getCoordinate();
        // Fetch the handle which is closest to the touch and put the reference in a variable.
        pressedHandle = CropHandleUtil.getPressedHandle(x, y, Edge_left, Edge_top, Edge_right, Edge_bottom, targetRadius);

        // Calculate the offset of the touch point from the precise location of the handle.
        // Save these values in a member variable since we want to maintain this offset as we drag
        // the handle.
        if (pressedHandle != null) {
            CropHandleUtil.getOffset(pressedHandle, x, y, Edge_left, Edge_top, Edge_right, Edge_bottom, touchOffset);
            invalidate();
        }
    }

    /**
     * Clear the pressed handle on touch up.
     *
     * Finally redraw the UI to reflect the changes in the cropping window.
     */
    private void endTouch() {
        // Redraws only if a drag was active, so the touch guidelines disappear.
        if (pressedHandle != null) {
            pressedHandle = null;
            invalidate();
        }
    }

    /**
     * Update the position of the current handle, makes cropping smoother and boundary follows the
     * touch better.
     *
     * Using x, y value in float to produce the smoothest movements as compared to int values.
     */
    private void moveTouch(float x, float y) {

        if (pressedHandle == null) return;

        // Adjust the coordinates for the finger position's offset
        // (i.e. the distance from the initial touch to the precise handle location).
        // We want to maintain the initial touch's distance to the pressed handle.
        x += touchOffset.x;
        y += touchOffset.y;

        // Move the handle.
        if (fixAspectRatio) {
            // The fixed-ratio variant keeps the window at the target ratio while dragging.
            pressedHandle.updateCropWindow(x, y, getTargetAspectRatio(), bitmapRect, snapRadius);
        } else {
            pressedHandle.updateCropWindow(x, y, bitmapRect, snapRadius);
        }
        invalidate();
    }

    public void setTouchEnabled(boolean touchEnabled, boolean shouldUpdate) {
        // Re-enabling touch does not need layout; with shouldUpdate true the crop window is also
        // reset.
        this.touchEnabled = touchEnabled;
        if (shouldUpdate) {
            requestLayout();
        }
    }

    public void setOverlayVisible(boolean visible, boolean shouldUpdate) {
        // Without shouldUpdate no redraw is requested, so the change shows at the next invalidate.
        this.overlayVisible = visible;
        if (shouldUpdate) {
            requestLayout();
        }
    }

    public void setCornersVisible(boolean visible, boolean shouldUpdate) {
        this.cornersVisible = visible;
        if (shouldUpdate) {
            requestLayout();
        }
    }

    public void refresh() {
        // Resets the crop window through onLayout, dropping any user drag.
        requestLayout();
    }

    // Private Helper Classes //////////////////////////////////////////////////////////////////////

    private class CropRatio implements Serializable {
        public double leftRatio;
        public double topRatio;
        public double rightRatio;
        public double bottomRatio;

        public CropRatio(double leftRatio, double topRatio, double rightRatio, double bottomRatio) {
            this.leftRatio = leftRatio;
            this.topRatio = topRatio;
            this.rightRatio = rightRatio;
            this.bottomRatio = bottomRatio;
        }
    }

}
