/*
 * A title bar with a title and a left and a right click area, each holding an icon and a text.
 * initView inflates the layout, binds the fields with Injector and turns on the underline. Every
 * setter ignores a zero resource id, empty text or a null listener. Otherwise it makes the click
 * area and the touched child visible. No method here hides them again, so a side stays shown once
 * anything has been set on it.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;

public class TitleBar extends FrameLayout {

    /**
     * These fields are bound by Injector.inject in initView and are only usable after the
     * constructor returns.
     */
    @From(R.id.tv_title)
    TextView titleView;

    @From(R.id.ll_left_click_area)
    View leftClickArea;
    @From(R.id.iv_left_icon)
    ImageView leftIcon;
    @From(R.id.tv_left_text)
    TextView leftText;

    @From(R.id.ll_right_click_area)
    View rightClickArea;
    @From(R.id.iv_right_icon)
    ImageView rightIcon;
    @From(R.id.tv_right_text)
    TextView rightText;


    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar,this,true);
        Injector.inject(this);
        // The underline is on by default through the selected state; see setUnderLineEnable.
        setUnderLineEnable(true);
    }


    public void setTitle(CharSequence title) {
        // Null or empty text is skipped, so this method cannot clear a title already shown.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
    }

    public void setTitle(@StringRes int resId) {
        if (resId != 0) {
            titleView.setText(resId);
        }
    }

    /**
     * Both the click area and the icon are made visible, because the layout may start with either
     * one hidden.
     */
    public void setLeftIconRes(@DrawableRes int resId) {
        if (resId != 0) {
            leftClickArea.setVisibility(VISIBLE);
            leftIcon.setVisibility(VISIBLE);
            leftIcon.setImageResource(resId);
        }
    }

    public void setLeftText(@StringRes int resId) {
        if (resId != 0) {
            leftClickArea.setVisibility(VISIBLE);
            leftText.setVisibility(VISIBLE);
            leftText.setText(resId);
        }
    }

    public void setLeftText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            leftClickArea.setVisibility(VISIBLE);
            leftText.setVisibility(VISIBLE);
            leftText.setText(text);
        }
    }

    /**
     * A null listener is skipped, so an existing listener cannot be removed through this method.
     */
    public void setLeftClickAreaClickListener(OnClickListener l) {
        if (l != null) {
            leftClickArea.setVisibility(VISIBLE);
            leftClickArea.setOnClickListener(l);
        }
    }

    public View getLeftClickArea() {
        return leftClickArea;
    }

    public void setRightIconRes(@DrawableRes int resId) {
        if (resId != 0) {
            rightClickArea.setVisibility(VISIBLE);
            rightIcon.setVisibility(VISIBLE);
            rightIcon.setImageResource(resId);
        }
    }

    /**
     * Each zero id leaves that side null, which clears any drawable already there. Bounds are set
     * to the intrinsic size because setCompoundDrawables draws with the bounds as given. The
     * parameter order is left, right, top, bottom, but the call passes left, top, right, bottom.
     * This method does not make the right click area visible.
     */
    public void setRightTextDrawables(@DrawableRes int leftResId, @DrawableRes int rightResId, @DrawableRes int topResId, @DrawableRes int bottomResId,
                                      @IntRange(from = 0) int drawablePadding) {
        Drawable leftDrawable = null;
        if (leftResId != 0) {
            leftDrawable = getResources().getDrawable(leftResId);
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        }

        Drawable rightDrawable = null;
        if (rightResId != 0) {
            rightDrawable = getResources().getDrawable(rightResId);
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
        }

        Drawable topDrawable = null;
        if (topResId != 0) {
            topDrawable = getResources().getDrawable(topResId);
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
        }

        Drawable bottomDrawable = null;
        if (bottomResId != 0) {
            bottomDrawable = getResources().getDrawable(bottomResId);
            bottomDrawable.setBounds(0, 0, bottomDrawable.getIntrinsicWidth(), bottomDrawable.getIntrinsicHeight());
        }

        rightText.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
        rightText.setCompoundDrawablePadding(drawablePadding);
    }

    public void setRightText(@StringRes int resId) {
        if (resId != 0) {
            rightClickArea.setVisibility(VISIBLE);
            rightText.setVisibility(VISIBLE);
            rightText.setText(resId);
        }
    }

    public void setRightText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            rightClickArea.setVisibility(VISIBLE);
            rightText.setVisibility(VISIBLE);
            rightText.setText(text);
        }
    }

    /**
     * Like the left side, a non-null listener also reveals the click area.
     */
    public void setRightClickAreaClickListener(OnClickListener l) {
        if (l != null) {
            rightClickArea.setVisibility(VISIBLE);
            rightClickArea.setOnClickListener(l);
        }
    }

    public View getRightClickArea() {
        return rightClickArea;
    }

    /**
     * The flag is stored as the view's selected state. setSelected on a ViewGroup is also passed
     * to its children, so selectors in the layout follow it.
     */
    public void setUnderLineEnable(boolean enable) {
        setSelected(enable);
    }

}
