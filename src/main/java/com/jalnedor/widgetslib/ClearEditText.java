/*
 * EditText that shows a clear icon as its right compound drawable while it has focus and holds
 * text. Focus changes and text changes both switch the icon through setClearIconVisible. An
 * ACTION_UP inside the icon's column empties the field. shake and createShakeAnimation supply a
 * horizontal wobble animation.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Description: 一键清除输入框
 */
public class ClearEditText extends androidx.appcompat.widget.AppCompatEditText implements View.OnFocusChangeListener,
        TextWatcher {
    // 删除按钮的引用
    private Drawable clearIcon;

    private boolean focused = false;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        // 不加在自定义EditText之后，正常的EditText属性无法被使用例如android:背景色等
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    /**
     * 初始化删除按钮
     */
    private void initClearIcon() {
        // Index 2 of getCompoundDrawables is the right drawable, so an icon set in XML takes
        // precedence over the default.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            // 获取删除图标
            clearIcon = getResources().getDrawable(R.drawable.widgets_icon_edittext_clear);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so bounds must be set here or
        // the icon would not appear.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        this.setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        this.addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit zone lies between the icon's left edge and the right padding. For
                // example, with width 300, paddingRight 10 and totalPaddingRight 50, only x
                // between 250 and 290 clears the text.
                boolean isClean = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isClean) {
                    setText("");
                }
            }
        }
        // The event still reaches the EditText after clearing, so cursor and focus handling
        // continue as normal.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏
     */
    protected void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the left, top and bottom drawables are copied back as they
        // are.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while unfocused does not show the icon; onFocusChange decides when focus
        // returns.
        if(focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 设置晃动动画
     */
    public void shake() {
     this.setAnimation(createShakeAnimation(5));
    }

    /**
     * 晃动动画
     * @param counts 1秒钟晃动个数
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves from 0 to 10 px on x. CycleInterpolator(counts) makes it swing back and forth
        // counts times, so shake gives 5 cycles in 1000 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

}
