/*
 * Provides a title bar view that inflates its own layout into itself and keeps references to the
 * back and close icons, the title text, a bottom line, the background root and a container for
 * extra views on the right. Every setter changes one child and returns this, so calls chain, e.g.
 * setTitle("Help").setCloseVisible(true).setBottomLineVisible(false). Several methods are aliases
 * that delegate to another setter. The is...Visible checks count only VISIBLE as true, so
 * INVISIBLE and GONE both read false.
 */
package com.mitador.web;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WebTitleBar extends RelativeLayout {

    private TextView titleText;
    private ImageView backButton;
    private ImageView closeButton;
    private View bottomLine;
    private FrameLayout rootLayout;
    private RelativeLayout rightViewContainer;

    public WebTitleBar(Context context) {
        super(context);
        bindViews(context);
    }

    public WebTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews(context);
    }

    public WebTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews(context);
    }

    private void bindViews(Context context) {
        // With attachToRoot true the layout's views become children of this RelativeLayout. Every
        // constructor calls this, so the child fields are set before any setter runs, and each id
        // must exist in web_title_bar with the cast type.
        LayoutInflater.from(context).inflate(R.layout.web_title_bar, this, true);
        rootLayout = (FrameLayout) findViewById(R.id.fl_root);
        backButton = (ImageView) findViewById(R.id.img_web_title_back);
        closeButton = (ImageView) findViewById(R.id.img_web_title_close);
        titleText = (TextView) findViewById(R.id.text_web_title);
        bottomLine = findViewById(R.id.bottom_line);
        rightViewContainer = (RelativeLayout) findViewById(R.id.right_view_container);
    }

    public WebTitleBar setBottomLineVisible(boolean visible) {
        // Hiding uses GONE rather than INVISIBLE, so a hidden child gives up its layout space; the
        // other visibility setters work the same way.
        bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public WebTitleBar setBottomLineColor(int color) {
        bottomLine.setBackgroundColor(color);
        return this;
    }

    public WebTitleBar setRootBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
        return this;
    }

    public WebTitleBar setRootBackgroundResource(int resource) {
        rootLayout.setBackgroundResource(resource);
        return this;
    }

    public WebTitleBar setTitleVisible(boolean visible) {
        titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public WebTitleBar setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public WebTitleBar setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public WebTitleBar setRightViewVisible(boolean visible) {
        rightViewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public WebTitleBar setBackIcon(int resId) {
        backButton.setImageResource(resId);
        return this;
    }

    public WebTitleBar setCloseIcon(int resId) {
        closeButton.setImageResource(resId);
        return this;
    }

    public WebTitleBar setTitle(CharSequence title) {
        titleText.setText(title);
        return this;
    }

    public WebTitleBar setTitleRes(int resId) {
        // The string is looked up at once, so an unknown id throws Resources.NotFoundException
        // here rather than later.
        titleText.setText(getContext().getResources().getString(resId));
        return this;
    }

    public WebTitleBar setTitleColor(int color) {
        titleText.setTextColor(color);
        return this;
    }

    /**
     * Alias of setTitleColor, as the next three methods are aliases of setRootBackgroundColor,
     * setBackClickListener and setCloseVisible.
     */
    public WebTitleBar setTitleTextColor(int color) {
        return setTitleColor(color);
    }

    public WebTitleBar setBarBackgroundColor(int color) {
        return setRootBackgroundColor(color);
    }

    public WebTitleBar setOnBackClickListener(OnClickListener clickListener) {
        return setBackClickListener(clickListener);
    }

    public WebTitleBar showCloseButton(boolean visible) {
        return setCloseVisible(visible);
    }

    /**
     * 这是文本的大小（dp）
     */
    public WebTitleBar setTitleSize(int textSize) {
        // The value is read as dp, e.g. 18 gives 18 dp scaled by screen density; unlike sp, it
        // ignores the user's font-size setting.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        return this;
    }

    public WebTitleBar setBackClickListener(OnClickListener clickListener) {
        backButton.setOnClickListener(clickListener);
        return this;
    }

    public WebTitleBar setCloseClickListener(OnClickListener clickListener) {
        closeButton.setOnClickListener(clickListener);
        return this;
    }

    public WebTitleBar addRightView(View view) {
        // Added with the container's default layout params and no RelativeLayout rules, so several
        // views stack at its top-left unless the caller sets rules.
        rightViewContainer.addView(view);
        return this;
    }

    public WebTitleBar removeRightView(View view) {
        rightViewContainer.removeView(view);
        return this;
    }

    public WebTitleBar clearRightViews() {
        // Only the right container is cleared; the title, back and close views stay.
        rightViewContainer.removeAllViews();
        return this;
    }

    public boolean isRightViewVisible() {
        return rightViewContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 如果文本是可见的
     */
    public boolean isTitleVisible() {
        return titleText.getVisibility() == View.VISIBLE;
    }

    /**
     * 如果关闭可见
     */
    public boolean isCloseVisible() {
        return closeButton.getVisibility() == View.VISIBLE;
    }

    /**
     * 如果backbutton可见
     */
    public boolean isBackVisible() {
        return backButton.getVisibility() == View.VISIBLE;
    }
}
