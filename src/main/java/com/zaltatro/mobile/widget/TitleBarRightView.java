/*
 * A title-bar action that holds an icon and a text label in a horizontal row. setIvIcon ignores a
 * null bitmap and setText ignores empty text. Click listeners set on this view are also passed to
 * the inner root layout, so the same handler receives its taps.
 */
package com.zaltatro.mobile.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaltatro.mobile.common.R;

public class TitleBarRightView extends LinearLayout {

    ImageView iconView;
    TextView buttonText;
    LinearLayout rootLayout;

    public TitleBarRightView(Context context) {
        this(context, null);
    }

    public TitleBarRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_bar_right_layout, this, true);
        iconView = findViewById(R.id.iv_icon);
        buttonText = findViewById(R.id.btn_text);
        rootLayout = findViewById(R.id.layout);
        setOrientation(HORIZONTAL);
    }

    public void setIvIcon(Bitmap iconDrawable) {
        // A null bitmap is ignored, leaving the icon's current image and visibility unchanged.
        if (iconDrawable != null) {
            iconView.setImageBitmap(iconDrawable);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            buttonText.setText(text);
            // A non-clickable label does not consume taps, so they pass up to the enclosing
            // layout's listener.
            buttonText.setClickable(false);
        }
    }

    public TextView getButton() {
        return buttonText;
    }

    public ImageView getIcon() {
        return iconView;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // rootLayout gets the same listener, so taps it handles reach the same code; passing null
        // clears the listener on both.
        rootLayout.setOnClickListener(l);
    }
}
