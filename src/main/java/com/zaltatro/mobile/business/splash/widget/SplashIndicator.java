/*
 * Shows the splash page's dot indicator. Each constructor inflates the indicator layout into this
 * LinearLayout and then fills the dot-container field. After that, setSelected gives the dot at
 * the given position the selected image and every other dot the normal one.
 */
package com.zaltatro.mobile.business.splash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class SplashIndicator extends LinearLayout {

    @From(R.id.ll_dot_container)
    LinearLayout dotContainer;

    public SplashIndicator(Context context) {
        super(context);
        initView();
    }

    public SplashIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SplashIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.mushroom_splash_indicator_layout, this);
        // Runs after inflate, so the dot container already exists in this view's hierarchy when it
        // is looked up by id.
        Injector.inject(this);
    }

    public void setSelected(int position) {
        // A position past the last dot changes nothing; with 3 dots, position 3 returns here. A
        // negative position passes this check, matches no index and sets every dot to normal.
        if (position > dotContainer.getChildCount() - 1) {
            return;
        }
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            ImageView child = (ImageView) dotContainer.getChildAt(i);
            if (position == i) {
                child.setImageResource(R.drawable.mushroom_splash_guide_dot_selected);
            } else {
                child.setImageResource(R.drawable.mushroom_splash_guide_dot_normal);
            }
        }
    }
}
