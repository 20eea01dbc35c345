package com.zaltatro.mobile.ui.view.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zaltatro.mobile.R;

/**
 * First guide page: the welcome picture.
 */
public class SplashWelcomePage extends FrameLayout implements SplashPage {

    public SplashWelcomePage(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_splash_welcome_page, this, true);
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onUnselected() {
    }
}
