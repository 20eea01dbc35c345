/*
 * Holds the four sides of one crop rectangle as enum constants, each with a mutable coordinate in
 * the crop view's pixel space. Because enum constants are single instances, the rectangle is one
 * process-wide state that every caller reads and writes. A drag goes through updateCoordinate,
 * which picks a per-side helper. Each helper snaps to the image edge within snapMargin, and
 * otherwise keeps the side at least MIN_CROP_LENGTH_PX from its opposite side and from the
 * aspect-ratio limit. constrainCoordinate and wouldExceedBounds derive one side from the other
 * three through CropLimits, and snapToRect, distanceTo and isNearEdge compare a side with a
 * rectangle's matching side.
 */
package com.drarono.cropper.cropwindow.edge;

import android.graphics.RectF;
import androidx.annotation.NonNull;

import com.drarono.cropper.util.CropLimits;

/**
 * The four edges of the crop window.
 */
public enum Edge {

    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * Minimum crop window size allowed.
     */
    public static final int MIN_CROP_LENGTH_PX = 40;

    // ! Instance Variables
    private float mCoordinate;

    // Coordinate Getters and Setters //////////////////////////////////////////

    /**
     * @param coordinate (pixels) corresponding to the crop view's
     *                   coordinate system
     */
    public void setCoordinate(float coordinate) {
        // No bounds check: the value is stored as given, so callers must keep LEFT below RIGHT and
        // TOP below BOTTOM themselves for getWidth and getHeight to be positive.
        mCoordinate = coordinate;
    }

    /**
     * @param offset (pixels) corresponding to the crop view's
     *               coordinate system
     */
    public void offsetCoordinate(float offset) {
        // Adds a signed shift; for example, a coordinate of 100 offset by -15 becomes 85.
        mCoordinate += offset;
    }

    /**
     * @return the Coordinate value (pixels) corresponding to the
     * crop view's coordinate system
     */
    public float getCoordinate() {
        return mCoordinate;
    }

    /**
     * user moves the touch rectangle in fixed ratio.
     *
     * @param x           the x-coordinate of the move touch point
     * @param y           the y-coordinate of the move touch point
     * @param imageRect   the bounding box of the image that is being cropped
     * @param snapMargin  the Snap-to-Edge distance in pixels (where the position
     *                    will automatically snap-to the edges
     * @param aspectRatio the aspect ratio
     */
    public void updateCoordinate(float x,
                                 float y,
                                 @NonNull RectF imageRect,
                                 float snapMargin,
                                 float aspectRatio) {

        // Only x drives LEFT and RIGHT, and only y drives TOP and BOTTOM. Each helper reads the
        // opposite side's current coordinate, so that side must already hold its value before this
        // call.
        switch (this) {

            case LEFT:
                mCoordinate = computeLeft(x, imageRect, snapMargin, aspectRatio);
                break;

            case TOP:
                mCoordinate = computeTop(y, imageRect, snapMargin, aspectRatio);
                break;

            case RIGHT:
                mCoordinate = computeRight(x, imageRect, snapMargin, aspectRatio);
                break;

            case BOTTOM:
                mCoordinate = computeBottom(y, imageRect, snapMargin, aspectRatio);
                break;

        }
    }

    /**
     * Sets this edge's coordinate from the other three edges and the given
     * aspect ratio.
     * see {@link CropLimits}
     *
     * @param value the aspect ratio
     */
    public void constrainCoordinate(float value) {

        // All four values are captured before the switch, so this side is derived from the
        // coordinates as they stood. Inside this method the names LEFT, TOP, RIGHT and BOTTOM
        // refer to these floats, while the case labels below still mean the enum constants,
        // because enum switch labels always do.
        final float LEFT = Edge.LEFT.getCoordinate();
        final float TOP = Edge.TOP.getCoordinate();
        final float BOTTOM = Edge.BOTTOM.getCoordinate();
        final float RIGHT = Edge.RIGHT.getCoordinate();

        switch (this) {

            case LEFT:
                // The other three sides are passed here in the order top, right, bottom. Each
                // calculate call below uses its own order, so match CropLimits' parameter lists
                // when editing.
                mCoordinate = CropLimits.calculateLeft(TOP, RIGHT, BOTTOM, value);
                break;

            case TOP:
                mCoordinate = CropLimits.calculateTop(LEFT, RIGHT, BOTTOM, value);
                break;

            case RIGHT:
                mCoordinate = CropLimits.calculateRight(LEFT, TOP, BOTTOM, value);
                break;

            case BOTTOM:
                mCoordinate = CropLimits.calculateBottom(LEFT, TOP, RIGHT, value);
                break;

        }
    }

    /**
     * whether the edge exceeds the bounds after crop rectangle stretches.
     *
     * @param edge   Edge
     * @param bounds the border
     * @return whether the edge exceeds the bounds
     */
    public boolean wouldExceedBounds(@NonNull Edge edge, @NonNull RectF bounds, float aspectRatio) {

        // Signed gap from the other edge to its own side of bounds, computed as bounds minus
        // coordinate: if TOP is at -10 and bounds.top is 0, distance is 10.
        final float distance = edge.distanceTo(bounds);

        switch (this) {

            case LEFT:
                // 距离某一条边
                if (edge.equals(Edge.TOP)) {
                    // Trial rectangle: TOP is put on bounds.top and BOTTOM is moved by minus the
                    // same distance. With BOTTOM at 100 and distance 10 the trial bottom is 90;
                    // then LEFT is recomputed from the ratio and RIGHT is kept.
                    final float top = bounds.top;
                    final float bottom = BOTTOM.getCoordinate() - distance;
                    final float right = RIGHT.getCoordinate();
                    final float left = CropLimits.calculateLeft(top, right, bottom, aspectRatio);
                    // isOutOfBounds takes top, left, bottom, right, not RectF's left, top, right,
                    // bottom order.
                    return isOutOfBounds(top, left, bottom, right, bounds);

                } else if (edge.equals(Edge.BOTTOM)) {

                    final float bottom = bounds.bottom;
                    final float top = TOP.getCoordinate() - distance;
                    final float right = RIGHT.getCoordinate();
                    final float left = CropLimits.calculateLeft(top, right, bottom, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, bounds);
                }

                // Any other partner for LEFT leaves the switch and reaches the final return true.
                break;

            case TOP:
                // The TOP, RIGHT and BOTTOM cases follow the same pattern with the two sides
                // adjacent to this one.
                if (edge.equals(Edge.LEFT)) {

                    final float left = bounds.left;
                    final float right = RIGHT.getCoordinate() - distance;
                    final float bottom = BOTTOM.getCoordinate();
                    final float top = CropLimits.calculateTop(left, right, bottom, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, bounds);

                } else if (edge.equals(Edge.RIGHT)) {

                    final float right = bounds.right;
                    final float left = LEFT.getCoordinate() - distance;
                    final float bottom = BOTTOM.getCoordinate();
                    final float top = CropLimits.calculateTop(left, right, bottom, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, bounds);
                }

                break;

            case RIGHT:
                if (edge.equals(Edge.TOP)) {

                    final float top = bounds.top;
                    final float bottom = BOTTOM.getCoordinate() - distance;
                    final float left = LEFT.getCoordinate();
                    final float right = CropLimits.calculateRight(left, top, bottom, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, bounds);

                } else if (edge.equals(Edge.BOTTOM)) {

                    final float bottom = bounds.bottom;
                    final float top = TOP.getCoordinate() - distance;
                    final float left = LEFT.getCoordinate();
                    final float right = CropLimits.calculateRight(left, top, bottom, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, bounds);
                }

                break;

            case BOTTOM:
                if (edge.equals(Edge.LEFT)) {

                    final float left = bounds.left;
                    final float right = RIGHT.getCoordinate() - distance;
                    final float top = TOP.getCoordinate();
                    final float bottom = CropLimits.calculateBottom(left, top, right, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, bounds);

                } else if (edge.equals(Edge.RIGHT)) {

                    final float right = bounds.right;
                    final float left = LEFT.getCoordinate() - distance;
                    final float top = TOP.getCoordinate();
                    final float bottom = CropLimits.calculateBottom(left, top, right, aspectRatio);
                    return isOutOfBounds(top, left, bottom, right, bounds);
                }

                break;
        }

        // Any pairing not handled above, such as an edge with itself or with its opposite side, is
        // reported as exceeding the bounds.
        return true;

    }

    /**
     * Comparisons are strict: a side lying exactly on its bound counts as inside, so a trial
     * rectangle equal to bounds returns false.
     */
    private boolean isOutOfBounds(float top,
                                  float left,
                                  float bottom,
                                  float right,
                                  @NonNull RectF bounds) {

        return ((top < bounds.top) ||
                (left < bounds.left) ||
                (bottom > bounds.bottom) ||
                (right > bounds.right));
    }

    /**
     * Moves this edge onto the matching side of the given rectangle.
     *
     * @param rect rect
     * @return the difference between the new coordinate and the previous
     * coordinate for this edge
     */
    public float snapToRect(@NonNull RectF rect) {

        // The old value is kept so the signed shift can be returned after the overwrite.
        final float oldCoordinate = mCoordinate;

        switch (this) {

            case LEFT:
                mCoordinate = rect.left;
                break;

            case TOP:
                mCoordinate = rect.top;
                break;

            case RIGHT:
                mCoordinate = rect.right;
                break;

            case BOTTOM:
                mCoordinate = rect.bottom;
                break;

        }

        // Positive when the side moved toward larger coordinates: LEFT at 30 snapped to rect.left
        // 10 returns -20.
        return mCoordinate - oldCoordinate;

    }

    /**
     * Get the coordinate this edge would like to move to to snap to the given
     * rectangle. This will return the difference in distance.
     *
     * @param rect rect
     * @return the difference between the desired coordinate and the actual
     * coordinate for this edge
     */
    public float distanceTo(@NonNull RectF rect) {

        final float myCoordinate = mCoordinate;

        // rectCoordinate is final, so the default branch shared with BOTTOM is needed for the
        // compiler to see it assigned on every path.
        final float rectCoordinate;
        switch (this) {

            case LEFT:
                rectCoordinate = rect.left;
                break;

            case TOP:
                rectCoordinate = rect.top;
                break;

            case RIGHT:
                rectCoordinate = rect.right;
                break;

            case BOTTOM:
            default:
                rectCoordinate = rect.bottom;
                break;

        }

        // Same sign rule as snapToRect, but nothing moves: RIGHT at 250 against rect.right 300
        // gives 50.
        return (rectCoordinate - myCoordinate);

    }

    /**
     * No ordering is enforced, so the result is negative when RIGHT lies left of LEFT; getHeight
     * behaves the same for TOP and BOTTOM.
     */
    public static float getWidth() {

        return RIGHT.getCoordinate() - LEFT.getCoordinate();
    }

    public static float getHeight() {

        return BOTTOM.getCoordinate() - TOP.getCoordinate();
    }

    /**
     * Measures the inward gap from rect's matching side. A side outside rect gives a negative gap
     * and so counts as near for any non-negative margin: LEFT at 5 with rect.left 10 and margin 3
     * gives -5 < 3.
     */
    public boolean isNearEdge(@NonNull RectF rect, float margin) {
        switch (this) {

            case LEFT:
                return mCoordinate - rect.left < margin;

            case TOP:
                return mCoordinate - rect.top < margin;

            case RIGHT:
                return rect.right - mCoordinate < margin;

            case BOTTOM:
            default:
                return rect.bottom - mCoordinate < margin;

        }
    }

    // Private Methods /////////////////////////////////////////////////////////

    /**
     * 拖动触点img矩形的左侧实时更新left.<br>
     * 将left返回为Math.min（imageleft，touchleft，RightLowerBound）<br>
     */
    private static float computeLeft(float touchX,
                                     @NonNull RectF imageRect,
                                     float snapMargin,
                                     float aspectRatio) {

        // 如果触点接近图片左边，则吸附到图片左边
        if ((touchX - imageRect.left) < snapMargin) {
            // The difference is negative for a touch left of the image, so such touches also snap
            // to imageRect.left.
            return imageRect.left;
        }

        // 计算由于向最右侧拖动boundaries而导致的left
        final float rightLowerBound = Edge.RIGHT.getCoordinate() - MIN_CROP_LENGTH_PX;

        // Example with RIGHT at 300 and aspectRatio 1: a touch at 280 is at or past 260, so both
        // this bound and ratioBound become 260 and the result is 260, a 40-pixel width. A touch at
        // 100 leaves both bounds infinite and returns 100.
        float touchXBound = touchX >= rightLowerBound ? Edge.RIGHT.getCoordinate() -
                MIN_CROP_LENGTH_PX : Float.POSITIVE_INFINITY;

        // 按宽高比计算left的边界
        float ratioBound = (Edge.RIGHT.getCoordinate() - touchX) / aspectRatio <= MIN_CROP_LENGTH_PX ?
                Edge.RIGHT.getCoordinate() - aspectRatio * MIN_CROP_LENGTH_PX
                : Float.POSITIVE_INFINITY;

        return Math.min(touchX, Math.min(touchXBound, ratioBound));
    }

    /**
     * 拖动矩形right，根据触摸点坐标实时更新right。将返回right为 Math.max(imageRight，TOUCH右，LeftUpperBound)<br>
     */
    private static float computeRight(float touchX,
                                      @NonNull RectF imageRect,
                                      float snapMargin,
                                      float aspectRatio) {
        // 检查触控位置是否接近图像边缘。如果边缘被捕获，则只需返回图像右边缘坐标。
        if ((imageRect.right - touchX) < snapMargin) {
            // As on the left, a touch beyond the image's right edge gives a negative difference
            // and snaps to imageRect.right.
            return imageRect.right;
        }

        // 计算由于向右侧移动边界而导致的右侧
        final float leftUpperBound = Edge.LEFT.getCoordinate() + MIN_CROP_LENGTH_PX;

        // Example with LEFT at 100 and aspectRatio 2: a touch at 120 gives touchXBound 140. Since
        // (120 - 100) / 2 = 10 is at most 40, ratioBound is 100 + 2 * 40 = 180, so the max, 180,
        // wins over the plain minimum width.
        float touchXBound = touchX <= leftUpperBound ? Edge.LEFT.getCoordinate() +
                MIN_CROP_LENGTH_PX : Float.NEGATIVE_INFINITY;

        // 按宽高比计算right的边界
        float ratioBound = (touchX - Edge.LEFT.getCoordinate()) / aspectRatio <= MIN_CROP_LENGTH_PX ?
                Edge.LEFT.getCoordinate() + aspectRatio * MIN_CROP_LENGTH_PX
                : Float.NEGATIVE_INFINITY;

        return Math.max(touchX, Math.max(touchXBound, ratioBound));
    }

    /**
     * 拖动矩形的顶部边缘，顶部实时更新。将入口返回为 Math.min（imageTop、toutchY、TopUpperBound）<br>
     */
    private static float computeTop(float touchY,
                                    @NonNull RectF imageRect,
                                    float snapMargin,
                                    float aspectRatio) {

        // 如果触点接近img层，则得出顶部信号
        if ((touchY - imageRect.top) < snapMargin) {
            return imageRect.top;
        }

        // 计算由于转向底部而导致的顶部边界。
        final float bottomUpperBound = Edge.BOTTOM.getCoordinate() - MIN_CROP_LENGTH_PX;

        // Here the ratio multiplies instead of divides. With BOTTOM at 500, aspectRatio 2 and a
        // touch at 490, touchYBound is 460 and ratioBound is 500 - 40 / 2 = 480, so min(490, 460,
        // 480) returns 460.
        float touchYBound = touchY >= bottomUpperBound ? Edge.BOTTOM.getCoordinate() -
                MIN_CROP_LENGTH_PX : Float.POSITIVE_INFINITY;

        // 按宽高比计算顶部边界
        float ratioBound = (Edge.BOTTOM.getCoordinate() - touchY) * aspectRatio <= MIN_CROP_LENGTH_PX ?
                Edge.BOTTOM.getCoordinate() - MIN_CROP_LENGTH_PX / aspectRatio
                : Float.POSITIVE_INFINITY;

        return Math.min(touchY, Math.min(touchYBound, ratioBound));
    }

    /**
     * 往上拉bottom更新底部。返回 Math.max（imageBottom、touchY、底部）<br>
     */
    private static float computeBottom(float touchY,
                                       @NonNull RectF imageRect,
                                       float snapMargin,
                                       float aspectRatio) {
        // 如果触点接近img层，得出底部信号
        if ((imageRect.bottom - touchY) < snapMargin) {
            return imageRect.bottom;
        }

        // 计算底部边界（如果移动到底部将迫使 height_MIN）
        final float topLowerBound = Edge.TOP.getCoordinate() + MIN_CROP_LENGTH_PX;

        // 确保底部值大于上边 + 最小高度
        float touchYBound = touchY <= topLowerBound ? Edge.TOP.getCoordinate() +
                MIN_CROP_LENGTH_PX : Float.NEGATIVE_INFINITY;

        // Taking the max in two steps gives the same value as one max over all three, as
        // computeRight does. For example, TOP 100, a touch at 110 and aspectRatio 0.5 give 140
        // here, then ratioBound 100 + 40 / 0.5 = 180 is returned.
        float resultY = Math.max(touchY, touchYBound);

        // 按宽高比计算底部边界
        float ratioBound = (touchY - Edge.TOP.getCoordinate()) * aspectRatio <= MIN_CROP_LENGTH_PX ?
                Edge.TOP.getCoordinate() + MIN_CROP_LENGTH_PX / aspectRatio
                : Float.NEGATIVE_INFINITY;

        return Math.max(resultY, ratioBound);
    }

}
