/*
 * Turns a TextView into a send-code button with a sixty-second countdown. startCountdown disables
 * it, shows the seconds left and posts tickRunnable through UiThreadUtils; each tick takes a
 * second off and redraws, and at zero the label returns and the button becomes clickable again.
 * resetCountdown ends a countdown early, and setEnabled recolours only while no countdown runs.
 */
package com.zaltatro.mobile.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalnedor.utilslib.UiThreadUtils;
import com.zaltatro.mobile.login.R;

public class VerifyBtnView extends TextView {

    private static final int COUNTDOWN_MS = 60 * 1000;
    private static final int TICK_MS = 1000;

    /**
     * -1 means idle; positive values are the countdown's milliseconds left.
     */
    private int remainingMillis = -1;

    // 每秒刷新一次倒计时，直到结束
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself only while time remains, so the chain stops on the tick that reaches
            // zero: from 60000 the first tick shows 59 and the sixtieth restores the label.
            remainingMillis -= TICK_MS;
            refreshCountdownText();

            if (remainingMillis > 0) {
                UiThreadUtils.postDelayed(tickRunnable, TICK_MS);
            }
        }
    };

    public VerifyBtnView(Context context) {
        super(context);
    }

    public VerifyBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Disabling also cancels any pending tick.
     */
    private void setClickStatus(boolean clickable) {
        if (clickable) {
            setEnabled(true);
            setFocusable(true);
            setClickable(true);
            setTextColor(getResources().getColor(R.color.theme_color_blue));
        } else {
            if (isEnabled()) {
                setEnabled(false);
            }
            setFocusable(false);
            setClickable(false);
            setTextColor(getResources().getColor(R.color.mushroom_login_color_cdd4da));
            UiThreadUtils.removeCallbacks(tickRunnable);
        }
    }

    /**
     * Integer division shows whole seconds, so 59000 ms displays as 59.
     */
    private void refreshCountdownText() {
        if (remainingMillis > 0) {
            setText("已发送 (" + remainingMillis / TICK_MS + ")");
        } else {
            setText(getResources().getString(R.string.mushroom_login_get_verify_code));
            setClickStatus(true);
            UiThreadUtils.removeCallbacks(tickRunnable);
        }
    }

    /**
     * Pending ticks are removed before posting, so a repeated start restarts from sixty instead of
     * running two chains.
     */
    public void startCountdown() {
        remainingMillis = COUNTDOWN_MS;
        setClickStatus(false);
        refreshCountdownText();
        UiThreadUtils.removeCallbacks(tickRunnable);
        UiThreadUtils.postDelayed(tickRunnable, TICK_MS);
    }

    /**
     * remainingMillis is set to -1 before setClickStatus so setEnabled treats the button as idle
     * and recolours it.
     */
    public void resetCountdown() {
        UiThreadUtils.removeCallbacks(tickRunnable);
        setText(getResources().getString(R.string.mushroom_login_get_verify_code));
        remainingMillis = -1;
        setClickStatus(true);
    }



    /**
     * Only delegates; a scheduled tick remains until the countdown ends or resetCountdown runs.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * During a countdown only the enabled state changes; the colour stays as setClickStatus left
     * it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled && remainingMillis <= 0) {
            setTextColor(getResources().getColor(R.color.theme_color_blue));
        } else if (!enabled && remainingMillis <= 0) {
            setTextColor(getResources().getColor(R.color.mushroom_login_color_cdd4da));
        }
    }
}
