/*
 * Title bar that inflates its own layout of left icon, title text, right icon and bottom divider,
 * then, when built from XML, applies the IMTitleBar styled attributes to those children. After
 * construction, the setters and getters act directly on the inflated child views.
 */
package com.zaltatro.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.mobile.common.R;

/**
 * 自定义 TitleBar
 */
public class IMTitleBar extends RelativeLayout {
    private ImageView leftIcon;
    private TextView titleText;
    private ImageView rightIcon;
    private View bottomLine;
    private View rootView;

    public IMTitleBar(Context context) {
        // This constructor inflates the children but reads no styled attributes, so icons, colors
        // and title keep what the inflated layout defines.
        super(context);
        initViews();
    }

    public IMTitleBar(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so XML inflation goes through the attribute-reading path.
        this(context, attrs, 0);
    }

    public IMTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The children must exist before the attributes below are applied to them.
        initViews();
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.IMTitleBar, defStyleAttr, 0);
        // Defaults when an attribute is absent: left icon shown, right icon hidden, bottom line
        // shown, transparent background, back_icon on the left and resource id 0 on the right.
        boolean showLeftIcon = ta.getBoolean(R.styleable.IMTitleBar_im_showLeftIcon, true);
        boolean showRightIcon = ta.getBoolean(R.styleable.IMTitleBar_im_showRightIcon, false);
        boolean showBottomLine = ta.getBoolean(R.styleable.IMTitleBar_im_showBottomLine, true);
        int bgColor = ta.getColor(R.styleable.IMTitleBar_im_backgroundColor, getResources().getColor(android.R.color.transparent));
        String title = ta.getString(R.styleable.IMTitleBar_im_title);
        int titleColor = ta.getColor(R.styleable.IMTitleBar_im_titleColor, getResources().getColor(R.color.im_title_bar_text_color));
        // getDimension returns pixels, which is why the size is later applied with COMPLEX_UNIT_PX
        // rather than sp.
        float titleSize = ta.getDimension(R.styleable.IMTitleBar_im_titleSize, getResources().getDimension(R.dimen.im_title_bar_text_size));
        int leftIconRes = ta.getResourceId(R.styleable.IMTitleBar_im_leftIcon, R.drawable.back_icon);
        int rightIconRes = ta.getResourceId(R.styleable.IMTitleBar_im_rightIcon, 0);

        leftIcon.setVisibility(showLeftIcon ? VISIBLE : GONE);
        rightIcon.setVisibility(showRightIcon ? VISIBLE : GONE);
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
        rootView.setBackgroundColor(bgColor);
        titleText.setText(title);
        titleText.setTextColor(titleColor);
        // A size of zero or less leaves the text size from the inflated layout unchanged.
        if (titleSize > 0) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        leftIcon.setImageResource(leftIconRes);
        rightIcon.setImageResource(rightIconRes);
        // The TypedArray is recycled only after every value has been read from it.
        ta.recycle();

    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_im_title_bar, this);
        rootView = findViewById(R.id.root_view);
        leftIcon = findViewById(R.id.iv_title_bar_left);
        titleText = findViewById(R.id.tv_title_bar_text);
        rightIcon = findViewById(R.id.tv_title_bar_right);
        bottomLine = findViewById(R.id.view_bottom_line);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 获取左侧 Image 对象
     */
    public ImageView getLeftImage() {
        return leftIcon;
    }

    /**
     * 获取右侧 Image 对象
     */
    public ImageView getRightImage() {
        return rightIcon;
    }

    /**
     * 获取中间 Text 对象
     */
    public TextView getMiddleTextView() {
        return titleText;
    }

    /**
     * 设置右侧图标资源 id
     */
    public void setRightIcon(int iconResId, OnClickListener clickListener) {
        rightIcon.setImageResource(iconResId);
        // A null listener leaves any listener set earlier on the icon in place; it does not clear
        // it.
        if (null != clickListener) {
            rightIcon.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置左侧图标资源 id
     */
    public void setLeftIcon(int iconResId, OnClickListener clickListener) {
        leftIcon.setImageResource(iconResId);
        if (null != clickListener) {
            leftIcon.setOnClickListener(clickListener);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftIconVisible(boolean visible) {
        leftIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Colors the inflated root view rather than this layout itself.
     */
    public void setBgColor(int color) {
        rootView.setBackgroundColor(color);
    }
}
