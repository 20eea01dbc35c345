/*
 * Turns a drag point into new crop-window coordinates by moving the shared static Edge values.
 * Each constant names the horizontal (left/right) and vertical (top/bottom) edge it drives:
 * corners drive both, sides drive one, and CENTER drives none but shifts all four. The free-ratio
 * update lets each edge follow the point on its own. The fixed-ratio update moves the dragged
 * edge, then re-derives the other axis so that width / height stays aspectRatio, clipped to
 * imageRect.
 */
package com.drarono.cropper.cropwindow.handle;

import android.graphics.RectF;

import com.drarono.cropper.cropwindow.edge.Edge;
import com.drarono.cropper.util.CropLimits;

/**
 * 裁剪框的把手：四角改两条边，四边改一条边，中心整体平移。
 * 自由比例时以 1 作为 Edge 计算最小尺寸所用的比例。
 */
public enum Handle {

    TOP_LEFT(Edge.LEFT, Edge.TOP),
    TOP_RIGHT(Edge.RIGHT, Edge.TOP),
    BOTTOM_LEFT(Edge.LEFT, Edge.BOTTOM),
    BOTTOM_RIGHT(Edge.RIGHT, Edge.BOTTOM),
    LEFT(Edge.LEFT, null),
    TOP(null, Edge.TOP),
    RIGHT(Edge.RIGHT, null),
    BOTTOM(null, Edge.BOTTOM),
    CENTER(null, null);

    /**
     * Passed to Edge in place of a real ratio when the window is free-form.
     */
    private static final float FREE_RATIO = 1f;

    private final Edge horizontalEdge;
    private final Edge verticalEdge;

    Handle(Edge horizontalEdge, Edge verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    /** 自由比例拖动 */
    public void updateCropWindow(float x, float y, RectF imageRect, float snapRadius) {
        if (this == CENTER) {
            moveCenter(x, y, imageRect, snapRadius);
            return;
        }
        if (horizontalEdge != null) {
            horizontalEdge.updateCoordinate(x, y, imageRect, snapRadius, FREE_RATIO);
        }
        if (verticalEdge != null) {
            verticalEdge.updateCoordinate(x, y, imageRect, snapRadius, FREE_RATIO);
        }
    }

    /** 固定宽高比拖动 */
    public void updateCropWindow(float x, float y, float aspectRatio, RectF imageRect, float snapRadius) {
        if (this == CENTER) {
            moveCenter(x, y, imageRect, snapRadius);
            return;
        }
        if (horizontalEdge != null && verticalEdge != null) {
            // 角：先按 x 定左右边，再按比例定上下边；上下边越界时改以上下边为准
            horizontalEdge.updateCoordinate(x, y, imageRect, snapRadius, aspectRatio);
            verticalEdge.constrainCoordinate(aspectRatio);
            if (verticalEdge.isNearEdge(imageRect, 0)) {
                verticalEdge.snapToRect(imageRect);
                // The horizontal edge is recomputed from the snapped vertical edge, so the ratio
                // still holds after clipping to the image.
                horizontalEdge.constrainCoordinate(aspectRatio);
            }
        } else if (horizontalEdge != null) {
            // 左/右边：宽度变了，上下边以中线为轴对称调整
            horizontalEdge.updateCoordinate(x, y, imageRect, snapRadius, aspectRatio);
            // E.g. width 200 at ratio 2 asks for height 100, centred on the current top/bottom
            // midpoint and kept inside the image's top and bottom.
            fitOtherAxis(Edge.TOP, Edge.BOTTOM, CropLimits.calculateHeight(Edge.getWidth(), aspectRatio),
                    imageRect.top, imageRect.bottom);
            // Runs after fitOtherAxis: if the height had to shrink to fit the image, the dragged
            // edge is re-derived from it so the ratio holds.
            horizontalEdge.constrainCoordinate(aspectRatio);
        } else {
            verticalEdge.updateCoordinate(x, y, imageRect, snapRadius, aspectRatio);
            fitOtherAxis(Edge.LEFT, Edge.RIGHT, CropLimits.calculateWidth(Edge.getHeight(), aspectRatio),
                    imageRect.left, imageRect.right);
            verticalEdge.constrainCoordinate(aspectRatio);
        }
    }

    /** 把 [low, high] 两条边设成以原中点为中心、长 length，并挪回 [min, max] 内 */
    private static void fitOtherAxis(Edge low, Edge high, float length, float min, float max) {
        // Capping length at the image span first means one shift is always enough: once start is
        // moved up to min, end is at most max.
        length = Math.min(length, max - min);
        float center = (low.getCoordinate() + high.getCoordinate()) / 2;
        float start = center - length / 2;
        float end = center + length / 2;
        // E.g. low 0, high 80, length 100, min 0: centre 40 gives start -10 and end 90, which
        // shift to 0 and 100.
        if (start < min) {
            end += min - start;
            start = min;
        }
        if (end > max) {
            start -= end - max;
            end = max;
        }
        low.setCoordinate(start);
        high.setCoordinate(end);
    }

    private static void moveCenter(float x, float y, RectF imageRect, float snapRadius) {
        // E.g. left 100, right 300, x 250: the centre is 200, so dx is 50 and the window moves to
        // 150..350 without changing size.
        float dx = x - (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2;
        float dy = y - (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;
        Edge.LEFT.offsetCoordinate(dx);
        Edge.RIGHT.offsetCoordinate(dx);
        Edge.TOP.offsetCoordinate(dy);
        Edge.BOTTOM.offsetCoordinate(dy);
        // 出界或贴近图片边缘（snapRadius 内）时贴齐，并把对边一起平移
        if (Edge.LEFT.isNearEdge(imageRect, snapRadius)) {
            Edge.RIGHT.offsetCoordinate(Edge.LEFT.snapToRect(imageRect));
        } else if (Edge.RIGHT.isNearEdge(imageRect, snapRadius)) {
            Edge.LEFT.offsetCoordinate(Edge.RIGHT.snapToRect(imageRect));
        }
        if (Edge.TOP.isNearEdge(imageRect, snapRadius)) {
            Edge.BOTTOM.offsetCoordinate(Edge.TOP.snapToRect(imageRect));
        } else if (Edge.BOTTOM.isNearEdge(imageRect, snapRadius)) {
            Edge.TOP.offsetCoordinate(Edge.BOTTOM.snapToRect(imageRect));
        }
    }
}
