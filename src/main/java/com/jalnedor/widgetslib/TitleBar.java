/*
 * Builds a title bar by inflating a fixed layout into itself and keeping the child views it finds
 * by id. The setters for the left and right sides only ever make parts visible: each one shows a
 * click area together with the icon or text put into it. None of them hides a part again, and a
 * zero resource id or empty text changes nothing. The getters hand out the child views so callers
 * can style or hide them directly.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 标题栏：居中标题，左侧点击区（图标/文字），右侧点击区（图标/文字）及最右侧第二个图标，底部分割线。
 * 设置了内容的部分才显示。
 */
public class TitleBar extends FrameLayout {

    private final TextView title;
    private final View leftClickArea;
    private final ImageView leftIcon;
    private final TextView leftText;
    private final View rightClickArea;
    private final ImageView rightIcon;
    private final TextView rightText;
    private final ImageView rightRightIcon;
    private final View underLine;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes the layout's views children of this bar, so every
        // findViewById call below has to come after this line.
        LayoutInflater.from(context).inflate(R.layout.widgets_title_bar, this, true);
        title = findViewById(R.id.widgets_title_bar_title);
        leftClickArea = findViewById(R.id.widgets_title_bar_left_area);
        leftIcon = findViewById(R.id.widgets_title_bar_left_icon);
        leftText = findViewById(R.id.widgets_title_bar_left_text);
        rightClickArea = findViewById(R.id.widgets_title_bar_right_area);
        rightIcon = findViewById(R.id.widgets_title_bar_right_icon);
        rightText = findViewById(R.id.widgets_title_bar_right_text);
        rightRightIcon = findViewById(R.id.widgets_title_bar_right_right_icon);
        underLine = findViewById(R.id.widgets_title_bar_under_line);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    /** @param px 字号（px） */
    public void setTitleTextSize(int px) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * A non-zero id shows both the left click area and its icon. Zero is skipped, so an icon
     * already shown stays as it was.
     */
    public void setLeftIconRes(int resId) {
        if (resId != 0) {
            leftClickArea.setVisibility(VISIBLE);
            leftIcon.setVisibility(VISIBLE);
            leftIcon.setImageResource(resId);
        }
    }

    /**
     * Same rule as the icon. The area stays visible if only one of the two is ever set.
     */
    public void setLeftText(int resId) {
        if (resId != 0) {
            leftClickArea.setVisibility(VISIBLE);
            leftText.setVisibility(VISIBLE);
            leftText.setText(resId);
        }
    }

    public TextView getLeftText() {
        return leftText;
    }

    public View getLeftClickArea() {
        return leftClickArea;
    }

    public void setLeftClickAreaClickListener(OnClickListener l) {
        leftClickArea.setOnClickListener(l);
    }

    public void setRightIconRes(int resId) {
        if (resId != 0) {
            rightClickArea.setVisibility(VISIBLE);
            rightIcon.setVisibility(VISIBLE);
            rightIcon.setImageResource(resId);
        }
    }

    public ImageView getIvRightIcon() {
        return rightIcon;
    }

    /**
     * Unlike the other right-side setters, this one leaves rightClickArea's visibility and click
     * listener untouched.
     */
    public void setRightRightIconRes(int resId) {
        if (resId != 0) {
            rightRightIcon.setVisibility(VISIBLE);
            rightRightIcon.setImageResource(resId);
        }
    }

    /**
     * The only setter for these side parts that can hide one again. GONE also gives up its space
     * in the layout.
     */
    public void setRightRightVisible(boolean visible) {
        rightRightIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getRightRightIcon() {
        return rightRightIcon;
    }

    public void setRightText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            rightClickArea.setVisibility(VISIBLE);
            rightText.setVisibility(VISIBLE);
            rightText.setText(text);
        }
    }

    /**
     * Resolves the text and goes through the CharSequence overload, so an id whose text is empty
     * also changes nothing.
     */
    public void setRightText(int resId) {
        if (resId != 0) {
            setRightText(getResources().getText(resId));
        }
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    /** @param px 字号（px） */
    public void setRightTextSize(int px) {
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /** 右侧文字的复合图标，0 表示该侧无图标 */
    public void setRightTextDrawables(int leftResId, int rightResId, int topResId, int bottomResId, int drawablePadding) {
        // The parameters arrive in left, right, top, bottom order, while the platform call takes
        // left, top, right, bottom, so the arguments are reordered here. Each drawable keeps its
        // intrinsic size.
        rightText.setCompoundDrawablesWithIntrinsicBounds(drawable(leftResId), drawable(topResId),
                drawable(rightResId), drawable(bottomResId));
        rightText.setCompoundDrawablePadding(drawablePadding);
    }

    public TextView getRightText() {
        return rightText;
    }

    public View getRightClickArea() {
        return rightClickArea;
    }

    public void setRightClickAreaClickListener(OnClickListener l) {
        rightClickArea.setOnClickListener(l);
    }

    public void setUnderLineEnable(boolean enable) {
        // GONE rather than INVISIBLE, so a disabled line takes no height.
        underLine.setVisibility(enable ? VISIBLE : GONE);
    }

    private Drawable drawable(int resId) {
        // Maps a zero id to null, which the compound-drawable call treats as no drawable on that
        // side. Other ids load against the current theme.
        return resId == 0 ? null : getResources().getDrawable(resId, getContext().getTheme());
    }
}
