/*
 * Maps a touch point to the crop-window handle it grabs, and measures the offset between the point
 * and that handle, so a drag can keep the handle at the same distance from the finger.
 */
package com.drarono.cropper.util;

import android.graphics.PointF;

import com.drarono.cropper.cropwindow.handle.Handle;

/**
 * 根据触点找出按住的是裁剪框的哪个把手
 */
public class CropHandleUtil {

    /**
     * 依次看四角、四边、框内：四角/四边在 radius 范围内算按住；框内算按住中心（整体拖动）。
     *
     * @return 未按住任何把手时为 null
     */
    public static Handle getPressedHandle(float x, float y, float left, float top, float right, float bottom, float radius) {
        // Corners are tested first, so a touch near both a corner and a side picks the corner.
        // E.g. for box 100,100,300,300 and radius 20: (110,95) is TOP_LEFT, (200,110) is TOP,
        // (200,200) is CENTER and (50,50) is null.
        if (near(x, y, left, top, radius)) return Handle.TOP_LEFT;
        if (near(x, y, right, top, radius)) return Handle.TOP_RIGHT;
        if (near(x, y, left, bottom, radius)) return Handle.BOTTOM_LEFT;
        if (near(x, y, right, bottom, radius)) return Handle.BOTTOM_RIGHT;
        // Sides require the point to lie strictly between the two crossing edges.
        if (Math.abs(y - top) <= radius && x > left && x < right) return Handle.TOP;
        if (Math.abs(y - bottom) <= radius && x > left && x < right) return Handle.BOTTOM;
        if (Math.abs(x - left) <= radius && y > top && y < bottom) return Handle.LEFT;
        if (Math.abs(x - right) <= radius && y > top && y < bottom) return Handle.RIGHT;
        if (x > left && x < right && y > top && y < bottom) return Handle.CENTER;
        return null;
    }

    /**
     * 把手精确位置与触点之差，存入 out；拖动时保持这个差值
     */
    public static void getOffset(Handle handle, float x, float y, float left, float top, float right, float bottom, PointF out) {
        float handleX;
        float handleY;
        // handle must not be null, since switching on a null enum throws NullPointerException.
        switch (handle) {
            case TOP_LEFT:
                handleX = left;
                handleY = top;
                break;
            case TOP_RIGHT:
                handleX = right;
                handleY = top;
                break;
            case BOTTOM_LEFT:
                handleX = left;
                handleY = bottom;
                break;
            case BOTTOM_RIGHT:
                handleX = right;
                handleY = bottom;
                break;
            case LEFT:
                handleX = left;
                // Side handles use the touch's own coordinate along the edge, so that part of the
                // offset is always 0.
                handleY = y;
                break;
            case TOP:
                handleX = x;
                handleY = top;
                break;
            case RIGHT:
                handleX = right;
                handleY = y;
                break;
            case BOTTOM:
                handleX = x;
                handleY = bottom;
                break;
            case CENTER:
            default:
                handleX = (left + right) / 2;
                handleY = (top + bottom) / 2;
                break;
        }
        // E.g. TOP_LEFT at (100,100) touched at (110,95) gives out = (-10, 5).
        out.x = handleX - x;
        out.y = handleY - y;
    }

    private static boolean near(float x, float y, float hx, float hy, float radius) {
        return Math.abs(x - hx) <= radius && Math.abs(y - hy) <= radius;
    }
}
