/*
 * Compound view that inflates a row of dot images and highlights one of them. Every constructor
 * goes through initView, which fills the injected dot container, so setSelected works only after
 * construction.
 */
package com.zaltatro.mobile.ui.view.splash;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;

public class SplashIndicator extends LinearLayout {

    @From(R.id.ll_dot_container)
    private LinearLayout dotContainer;

    public SplashIndicator(Context context) {
        super(context);
        initView();
    }

    public SplashIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SplashIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation must come before Injector.inject, because the injected field is looked up among
     * the children just attached to this view.
     */
    private void initView() {
        inflate(getContext(), R.layout.splash_indicator_layout, this);
        Injector.inject(this);
    }

    /**
     * A position past the last dot is ignored and the current state stays. With three dots, 2
     * selects the last dot and 3 does nothing. Every child must be an ImageView for the cast to
     * succeed.
     */
    public void setSelected(int position) {
        if (position > dotContainer.getChildCount() - 1) {
            return;
        }
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            ImageView child = ((ImageView) dotContainer.getChildAt(i));
            if (position == i) {
                child.setImageResource(R.drawable.guide_dot_selected);
            } else {
                child.setImageResource(R.drawable.guide_dot_normal);
            }
        }
    }

}
