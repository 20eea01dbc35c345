/*
 * A refresh indicator made of an icon that spins with a loaded rotation animation and a text whose
 * visibility can be toggled. Each constructor inflates the layout, takes the icon from prv_icon
 * (icon_refresh by default) and prepares the animation. As a result, startRotate and stopRotate
 * work as soon as the view is built.
 */
package com.zaltatro.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.mobile.common.R;

public class RotateRefreshView extends RelativeLayout {

    ImageView icon;
    TextView refreshText;

    private Animation rotateAnimation;

    public RotateRefreshView(Context context) {
        super(context);
        inflateContent(null);
    }

    public RotateRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent(attrs);
    }

    private void inflateContent(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.view_rotate_refresh, this);
        icon = findViewById(R.id.view_refresh);
        refreshText = findViewById(R.id.view_refresh_text);


        // With null attrs, as from the one-argument constructor, no values are found and the
        // default icon is used.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.RotateRefreshView);
        if (arr != null) {
            int resId = arr.getResourceId(R.styleable.RotateRefreshView_prv_icon, R.drawable.icon_refresh);
            icon.setImageResource(resId);
            arr.recycle();
        }

        initAnimation();
    }

    private void initAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_refresh);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // A linear interpolator keeps the spin at a constant speed without easing, and it replaces
        // any interpolator the animation resource sets.
        rotateAnimation.setInterpolator(linearInterpolator);
    }


    public RotateRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent(attrs);
    }

    public void startRotate() {
        if (rotateAnimation != null) {
            icon.startAnimation(rotateAnimation);
        }
    }

    /**
     * clearAnimation stops the spin and drops the animation's rotation from the icon.
     */
    public void stopRotate() {
        if (icon != null && rotateAnimation != null) {
            icon.clearAnimation();
        }
    }

    public void setRefreshVisible(boolean visible) {
        if (visible) {
            refreshText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the text's layout space while it is hidden.
            refreshText.setVisibility(View.INVISIBLE);
        }
    }
}
