/*
 * onCreate hands control to the privacy dialog, whose callback either closes the activity or calls
 * showSplash. showSplash picks the ad or no-ad path from the cached file and schedules
 * navigateNext on the Handler. With an ad it also starts a countdown whose text doubles as a skip
 * button. Three paths can reach navigateNext: the delayed post, the skip tap and the countdown's
 * end. The handler and countdown are cleared so that, once one path has finished the activity, the
 * others stay quiet.
 */
package com.zaltatro.mobile.business.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.callback.PrivacyPolicyDialog;
import com.zaltatro.mobile.storage.prefs.AppSettings;

import java.io.File;

/**
 * 应用启动页面. On a first start it asks for privacy consent; then it shows the cached splash ad
 * with a skip counter, when there is one, and opens MainActivity. The same screen of another
 * version of the app is ui.activity.SplashActivity, whose splash part is joined here.
 */
public class SplashActivity extends ZDBaseActivity {

    /**
     * Set only while an ad is shown. It is null before startCountDown and after cancelCountDown.
     */
    private CountDownTimer countDownTimer;
    private TextView countDownTime;
    private ImageView splashImage;
    private RelativeLayout adLayout;

    /**
     * Delays in ms before leaving the splash: 500 when there is no cached ad, 3000 when one is
     * shown.
     */
    private final int noAdDelay = 500;
    private final int adDelay = 3000;

    /**
     * Not final: the skip tap and onDestroy set it to null, and navigateAfterDelay creates a new
     * one when it is null.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        countDownTime = (TextView) findViewById(R.id.zd_id_count_down_time);
        splashImage = (ImageView) findViewById(R.id.zd_id_splash_image);
        adLayout = (RelativeLayout) findViewById(R.id.zd_id_splash_rl_ad);

        // The dialog shows only while consent is not stored; otherwise onResult(false) comes at
        // once. The SDKs that wait for consent start when the user agrees; declining closes the
        // app and stores nothing, so the next start asks again.
        PrivacyPolicyDialog.show(this, new PrivacyPolicyDialog.PolicyCallback() {
            @Override
            public void onResult(boolean agreed) {
                if (agreed) {
                    BaseApp.initAll();
                }
                // Runs whether consent was just given or already stored, so the splash follows on
                // both paths.
                showSplash();
            }

            @Override
            public void onDisagree() {
                // Finishing here skips showSplash, so no navigation is ever scheduled and the app
                // closes from the splash.
                finish();
            }
        });
    }

    private void showSplash() {
        // The image is the one SplashAdCacheTask cached for this start.
        String path = AppSettings.getSplashAdLocalPath();
        // Falls back to the no-ad path when the path is empty, when the file is gone, or when
        // decodeFile cannot read the file and returns null.
        Bitmap bitmap = TextUtils.isEmpty(path) || !new File(path).exists() ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            splashImage.setImageBitmap(bitmap);
            adLayout.setVisibility(View.VISIBLE);
            // The countdown and the 3000 ms post start together. The post ends the splash first
            // unless the user taps skip.
            startCountDown();
            navigateAfterDelay(adDelay);
        } else {
            adLayout.setVisibility(View.GONE);
            navigateAfterDelay(noAdDelay);
        }
    }

    private void startCountDown() {
        // The counter text is also the skip control. Its listener is set before the first tick, so
        // skip works as soon as the ad shows.
        countDownTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the pending delayed navigation so a skip tap does not call navigateNext
                // a second time when the handler fires.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                navigateNext();
            }
        });

        // Runs 4000 ms with 1000 ms ticks and shows whole seconds left, e.g. 3500 ms left gives
        // "跳过3". The 3000 ms handler post usually navigates before this finishes.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // After navigation has already called finish, late ticks neither update the text
                // nor navigate again.
                if (!isFinishing()) {
                    countDownTime.setText("跳过" + String.valueOf(millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    navigateNext();
                }
            }
        };
        // The timer is created on the main thread, so its callbacks come back there and can set
        // the text directly.
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            // Clearing the field turns a second cancel into a no-op.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both the countdown and any pending delayed navigation, so nothing opens a new
        // screen after this activity is destroyed.
        cancelCountDown();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Finishing means back from MainActivity does not return to the splash.
     */
    private void navigateNext() {
        // The next screen is requested before this one finishes.
        MainActivity.start(this);
        finish();
    }

    private void navigateAfterDelay(int delay) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateNext();
            }
        }, delay);
    }

    @Override
    public void onBackPressed() {
        // Back closes the splash without opening MainActivity. onDestroy then drops the pending
        // post and the countdown.
        finish();
    }
}
