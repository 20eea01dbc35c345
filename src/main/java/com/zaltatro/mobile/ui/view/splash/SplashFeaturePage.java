package com.zaltatro.mobile.ui.view.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zaltatro.mobile.R;

/**
 * Second guide page: the app's features.
 */
public class SplashFeaturePage extends FrameLayout implements SplashPage {

    public SplashFeaturePage(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_splash_feature_page, this, true);
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onUnselected() {
    }
}
