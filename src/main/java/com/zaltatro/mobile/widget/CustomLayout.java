/*
 * Wraps the layout's own background in a PathMaskDrawable and, after each layout pass, hands it a
 * rounded rectangle built from the bounds of the child with id iv_scan. The corner radius is kept
 * in dp and converted to pixels each time the path is rebuilt.
 */
package com.zaltatro.mobile.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.mobile.common.R;

public class CustomLayout extends FrameLayout {
    private Context context;
    /**
     * Corner radius in dp; updateClipPath converts it with dpToPx before each use.
     */
    private int cornerRadius = 8;
    private View scanView;
    private PathMaskDrawable clipDrawable;

    public CustomLayout(Context context) {
        super(context);
        this.context = context;
        initBackground(context, null, 0);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBackground(context, attrs, 0);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initBackground(context, attrs, defStyleAttr);
    }


    private void initBackground(Context context, AttributeSet attrs, int defAttr) {
        // The background applied from XML by the superclass constructor is read before being
        // replaced, so the wrapper receives it; it may be null when none was set.
        Drawable originalBackground = getBackground();
        clipDrawable = new PathMaskDrawable(originalBackground);
        setBackground(clipDrawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are positioned, so the scan view's left, top, right and bottom
        // are current when the path is built.
        updateClipPath();
    }

    private void updateClipPath() {
        scanView = findViewById(R.id.iv_scan);
        Path clipPath = null;
        if (null != scanView) {
            clipPath = new Path();
            clipPath.addRoundRect(scanView.getLeft(), scanView.getTop(), scanView.getRight(), scanView.getBottom(),
                                  dpToPx(context, cornerRadius), dpToPx(context, cornerRadius), Path.Direction.CW);

        }
        // When no iv_scan view is found, the drawable keeps whatever mask path it was last given.
        if (null != clipPath) {
            clipDrawable.setMaskPath(clipPath);
        }
    }

    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so positive values round to nearest: 8 dp at density 1.5
        // gives 12.0 + 0.5 = 12.5, cast to 12.
        return (int) (dp * density + 0.5f);
    }
}
