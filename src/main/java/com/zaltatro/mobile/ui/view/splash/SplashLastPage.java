package com.zaltatro.mobile.ui.view.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.mobile.R;

/**
 * Last guide page: its button closes the guide. Once the page is shown it reports that the guide
 * has run to its end.
 */
public class SplashLastPage extends FrameLayout implements SplashPage {

    public interface OnCloseSplashClickListener {
        void onCloseSplash();
    }

    public interface OnSplashFinishListener {
        void onSplashFinish();
    }

    private final View closeButton;
    private OnSplashFinishListener finishListener;

    public SplashLastPage(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_splash_last_page, this, true);
        closeButton = findViewById(R.id.btn_close_splash);
    }

    public void setOnCloseSplashClickListener(final OnCloseSplashClickListener listener) {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseSplash();
                }
            }
        });
    }

    public void setOnSplashFinishListener(OnSplashFinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    public void onSelected() {
        if (finishListener != null) {
            finishListener.onSplashFinish();
        }
    }

    @Override
    public void onUnselected() {
    }
}
