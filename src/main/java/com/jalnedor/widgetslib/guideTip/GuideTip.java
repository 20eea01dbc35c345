/*
 * Lays a guide overlay over an Activity: show builds a HighlightLayout covering the window's decor
 * view, hands it the areas to highlight, places image views at their margins and a centred column
 * of tip texts and an optional button, then attaches it. A touch listener, set only when a touch
 * flag is on, acts on finger lift; dismiss releases the layout, detaches it and tells the
 * listener. Builder gathers the settings for the full constructor. show must run before dismiss,
 * since highlightView is created only in show.
 */
package com.jalnedor.widgetslib.guideTip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnedor.widgetslib.R;
import com.jalnedor.widgetslib.guideTip.a.GuideButton;
import com.jalnedor.widgetslib.guideTip.a.HighlightArea;
import com.jalnedor.widgetslib.guideTip.a.ImageItem;
import com.jalnedor.widgetslib.guideTip.a.TextItem;
import com.jalnedor.widgetslib.guideTip.c.HighlightLayout;
import com.jalnedor.widgetslib.guideTip.support.GuideTipListener;

import java.util.ArrayList;
import java.util.List;

public class GuideTip {
    private Activity activity;
    private GuideTipListener listener;
    private HighlightLayout highlightView;
    private FrameLayout rootView;
    /**
     * These starting lists are replaced in the constructor, and the one-argument constructor
     * passes null for them.
     */
    private List<HighlightArea> highlightAreas = new ArrayList<>();
    private List<ImageItem> imageItems = new ArrayList<>();
    private List<TextItem> textItems = new ArrayList<>();
    private GuideButton button;
    private boolean dismissOnOutsideTouch = true;//触摸外部是否消失
    private boolean performClickOnTarget;//触摸高亮区域是否触发高亮区域的点击事件
    private LinearLayout container;
    public GuideTip(Activity activity) {
        // Null lists and no button give an overlay with no images, texts or button that closes on
        // an outside touch and does not click targets.
        this(activity, null, null, null, null, true, false);
    }
    public GuideTip(Activity activity, List<HighlightArea> highlightAreas, List<ImageItem> imageItems,
                    List<TextItem> textItems, GuideButton button, boolean dismissOnOutsideTouch, boolean performClickOnTarget) {
        this.activity = activity;
        this.highlightAreas = highlightAreas;
        this.imageItems = imageItems;
        this.textItems = textItems;
        this.button = button;
        this.dismissOnOutsideTouch = dismissOnOutsideTouch;
        this.performClickOnTarget = performClickOnTarget;
        // The cast needs the window's decor view to be a FrameLayout; otherwise a
        // ClassCastException is thrown here.
        rootView = (FrameLayout) activity.getWindow().getDecorView();
    }
    public void setListener(GuideTipListener listener) {
        this.listener = listener;
    }
    public void show() {
        // A fresh layout is built on each call and replaces the field, so dismiss and isShowing
        // only reach the latest one.
        highlightView = new HighlightLayout(activity);
        highlightView.setHightLightAreas(highlightAreas);
        container = new LinearLayout(activity);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        // Image items go straight into the overlay at their own margins, while texts and the
        // button stack inside the container.
        if (imageItems != null) {
            for (ImageItem imageItem : imageItems) {
                addPositionedView(imageItem.view, imageItem.leftMargin, imageItem.topMargin, imageItem.layoutParams);
            }
        }
        if (textItems != null) {
            // 5 dp of padding; at density 2.75 that is 5*2.75+0.5=14.25, cut to 14 px.
            int padding = dpToPx(activity, 5);
            for (TextItem textItem : textItems) {
                TextView textView = new TextView(activity);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setPadding(padding, padding, padding, padding);
                textView.setGravity(Gravity.CENTER);
                textView.setText(textItem.text);
                textView.setTextColor(Color.WHITE);
                // -1 is the unset size from TextItem and falls back to 12 sp; the button below
                // falls back to 13.
                textView.setTextSize(textItem.textSize == -1 ? 12 : textItem.textSize);
                container.addView(textView);
            }
        }
        if (button != null) {
            TextView tv_btn = new TextView(activity);
            tv_btn.setGravity(Gravity.CENTER);
            tv_btn.setText(button.text);
            tv_btn.setTextColor(Color.WHITE);
            tv_btn.setTextSize(button.textSize == -1 ? 13 : button.textSize);
            tv_btn.setBackgroundResource(R.drawable.widgets_btn_guide_tip_selector);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = dpToPx(activity, 10);
            tv_btn.setLayoutParams(layoutParams);
            int paddingHor = dpToPx(activity, 8);
            int paddingVer = dpToPx(activity, 5);
            tv_btn.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
            // With no listener given, the button closes the guide; a given listener replaces that,
            // so it must call dismiss itself to close it.
            tv_btn.setOnClickListener(button.listener != null ? button.listener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container.addView(tv_btn);
        }
        // Integer.MAX_VALUE for both margins centres the text column horizontally and vertically
        // in the overlay.
        addPositionedView(container, Integer.MAX_VALUE, Integer.MAX_VALUE, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added last to the decor view at full size, so it draws over the activity's content.
        rootView.addView(highlightView, layoutParams);
        // With both flags off no touch listener is set, so the overlay closes only through the
        // button's default action or an explicit dismiss call.
        if (dismissOnOutsideTouch || performClickOnTarget) {
            highlightView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming DOWN and MOVE keeps the gesture coming to this view, so the UP
                    // event that does the work arrives.
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return true;
                    }
                    if (highlightAreas != null && highlightAreas.size() > 0) {
                        // Each area is checked in turn: a hit dismisses, reports the target and
                        // may click it; a miss dismisses only when outside touches are allowed.
                        // With two areas, a tap on one is a miss for the other.
                        for (HighlightArea highlightArea : highlightAreas) {
                            View targetView = highlightArea.view;
                            if (targetView != null && isTouchInside(targetView, event)) {
                                dismiss();
                                if (listener != null)
                                    listener.onHighlightClick(targetView);
                                if (performClickOnTarget) {
                                    targetView.performClick();
                                }
                            } else {
                                if (dismissOnOutsideTouch) {
                                    dismiss();
                                }
                            }
                        }
                        return false;
                    } else {
                        // With no areas to test, any lift closes the overlay, even when only
                        // performClickOnTarget is set.
                        dismiss();
                    }
                    return false;
                }
            });
        }
        if (listener != null) {
            // onShow fires after the overlay is attached, and only for a listener set before show.
            listener.onShow();
        }
    }
    public void dismiss() {
        // release runs on every call, but removal and onDismiss happen only while the overlay is
        // still a child above index 0 of the decor view, so repeat calls notify once.
        highlightView.release();
        if (rootView.indexOfChild(highlightView) > 0) {
            rootView.removeView(highlightView);
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }
    /**
     * Places a view in the overlay: Integer.MAX_VALUE centres on that axis, a negative value
     * anchors to the right or bottom edge with its absolute value as margin, and zero or more is a
     * plain left or top margin. E.g. leftMargin -20 gives ALIGN_PARENT_RIGHT with rightMargin 20.
     * Null params become WRAP_CONTENT on both axes.
     */
    private void addPositionedView(View view, int leftMargin, int topMargin, RelativeLayout.LayoutParams layoutParams) {
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (leftMargin == Integer.MAX_VALUE) {
            // -1 is the value of RelativeLayout.TRUE, which switches the rule on.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        } else if (leftMargin < 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            layoutParams.rightMargin = -leftMargin;
        } else {
            layoutParams.leftMargin = leftMargin;
        }
        if (topMargin == Integer.MAX_VALUE) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        } else if (topMargin < 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.bottomMargin = -topMargin;
        } else {
            layoutParams.topMargin = topMargin;
        }
        highlightView.addView(view, layoutParams);
    }

    public boolean isShowing() {
        // Same index test as dismiss, so it is false before show, when indexOfChild(null) gives
        // -1, and after dismiss.
        return rootView.indexOfChild(highlightView) > 0;
    }

    /**
     * 判断触摸点是不是在某个View里面
     */
    public boolean isTouchInside(View v, MotionEvent event) {
        // Bounds come from the view's on-screen position plus its size; points on an edge count as
        // inside.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int top = location[1];
        int left = location[0];
        return !(event.getX() < left || event.getX() > left + v.getWidth() || event.getY() < top || event.getY() > top + v.getHeight());
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, halves
        // upward: 3 dp at density 1.5 gives 4.5+0.5=5.0, so 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Collects settings in its own lists and passes them to the full constructor in build; its
     * highlight, image and text lists start empty rather than null.
     */
    public static class Builder {
        List<HighlightArea> highlightAreas = new ArrayList<>();
        List<ImageItem> images = new ArrayList<>();
        List<TextItem> texts = new ArrayList<>();
        GuideButton button;
        /**
         * Same default as GuideTip: outside touches close the guide unless turned off.
         */
        boolean dismissOnOutsideTouch = true;
        boolean performClickOnTarget;
        Activity activity;
        public Builder(Activity activity) {
            this.activity = activity;
        }
        public Builder addHighlightArea(View clickableView, int style) {
            HighlightArea highlightArea = new HighlightArea(clickableView, style);
            highlightAreas.add(highlightArea);
            return this;
        }
        public Builder addHighlightArea(HighlightArea area) {
            highlightAreas.add(area);
            return this;
        }

        public Builder addImageResource(int resId, int leftMargin, int topMargin) {
            // The ImageView is created here with the Builder's activity, and the item is stored
            // through its view constructor, so its resId stays -1.
            ImageView view = new ImageView(activity);
            view.setImageResource(resId);
            images.add(new ImageItem(view, leftMargin, topMargin));
            return this;
        }

        public Builder addImageView(View view, int leftMargin, int topMargin) {
            images.add(new ImageItem(view, leftMargin, topMargin));
            return this;
        }

        public Builder addImageView(View view, int leftMargin, int topMargin, RelativeLayout.LayoutParams layoutParams) {
            images.add(new ImageItem(view, leftMargin, topMargin, layoutParams));
            return this;
        }

        /**
         * A textSize of -1 keeps the 12 sp default applied in show.
         */
        public Builder addText(String tip, int textSize) {
            texts.add(new TextItem(tip, textSize));
            return this;
        }

        /**
         * No listener is stored, so the button will close the guide; a textSize of -1 keeps 13 sp.
         */
        public Builder setButton(String text, int textSize) {
            button = new GuideButton(text, textSize);
            return this;
        }
        public Builder setButton(String text, int textSize, View.OnClickListener listener) {
            button = new GuideButton(text, textSize, listener);
            return this;
        }
        public Builder setDismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }
        public Builder setPerformClickOnTarget(boolean performClick) {
            this.performClickOnTarget = performClick;
            return this;
        }
        /**
         * Each build makes a new GuideTip holding this Builder's own list objects, so later
         * additions here also reach a GuideTip already built.
         */
        public GuideTip build() {
            return new GuideTip(activity, highlightAreas, images, texts, button, dismissOnOutsideTouch, performClickOnTarget);
        }
    }
}
