/*
 * Subclasses CountDownTimer without adding behaviour, so subclasses still supply onTick and
 * onFinish and call start() to begin.
 */
package com.mitador.utils;

import android.os.CountDownTimer;

/**
 * 倒计时: ticks every countDownInterval ms until millisInFuture has passed.
 */
public abstract class CountDownHelper extends CountDownTimer {

    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
