/*
 * A button drawn as a text view inside a shadow layout. Its text comes from sb_text or from
 * setText. setEnabled ties the shadow to the enabled state, with a 10dp radius when enabled and no
 * shadow when disabled.
 */
package com.zaltatro.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.widgetslib.ShadowLayout;
import com.zaltatro.mobile.common.R;

public class ShadowButton extends FrameLayout {

    ShadowLayout shadowLayout;
    TextView button;

    /**
     * This is the only declared constructor, so code must pass an AttributeSet; a null one leaves
     * the text unset.
     */
    public ShadowButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View.inflate(getContext(), R.layout.view_shadow_view, this);

        shadowLayout = findViewById(R.id.zd_id_view_login_shadow);
        button = findViewById(R.id.zd_id_view_login_btn);

        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowButton);
        if (arr != null) {
            String text = arr.getString(R.styleable.ShadowButton_sb_text);
            setText(text);
            arr.recycle();
        }
    }

    public void setText(String text){
        button.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both the outer frame and the inner text view are updated, so the frame's click handling
        // and the text view's enabled look stay in step.
        super.setEnabled(enabled);
        button.setEnabled(enabled);

        if (enabled) {
            shadowLayout.setShadowRadius(DisplayUtils.dp2px(getContext(), 10.f));
        } else {
            shadowLayout.setShadowRadius(0.f);
        }
    }
}
