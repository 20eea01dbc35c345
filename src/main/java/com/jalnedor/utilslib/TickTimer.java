/*
 * Abstract countdown driven by a Handler. start records an end time on the elapsedRealtime clock
 * and posts an immediate message. Each message then either calls onTick and reschedules itself one
 * interval later, or calls onFinish once time has run out. The Handler binds to the Looper of the
 * thread that builds the timer, and the callbacks run there. start, cancel and the handler all
 * lock the instance, so a cancel cannot interleave with a tick in progress.
 */
package com.jalnedor.utilslib;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 从指定时间值开始向结束递减的倒计时
 */
public abstract class TickTimer {

    private static final int MSG_TICK = 1;

    //used to flag cancel
    private boolean cancelled = false;

    private final long millisInFuture;
    private final long countDownInterval;

    public TickTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        // After cancel neither onTick nor onFinish is called again.
        cancelled = true;
        // 移除延时消息
        handler.removeMessages(MSG_TICK);
    }

    private long finishTimeMillis;

    private Handler handler = new Handler() { // 处理延时信息
        @Override public void handleMessage(Message msg) {
            synchronized (TickTimer.this) {
                // Together with removeMessages in cancel, this stops a message that was already
                // being delivered when cancel ran.
                if (cancelled) return;
                final long millisLeft = finishTimeMillis - SystemClock.elapsedRealtime();
                // Once time is up, onFinish runs and nothing more is posted, so the timer stops by
                // itself.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    // With 3000 ms and a 1000 ms interval, ticks come at about 3000 and 2000 ms
                    // left. Near 1000, a tick fires only if the remainder has not yet dropped
                    // below the interval; otherwise the handler just waits for the end.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;
                    // If onTick took 2300 ms with a 1000 ms interval, delay starts at -1300 and
                    // ends at 700, so the next tick lands on the interval grid.
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

    /**
     * 开始
     * @return 当前实例
     */
    public final synchronized TickTimer start() {
        // Clearing the flag lets a cancelled timer start again from the full duration.
        cancelled = false;
        if (millisInFuture <= 0) {
            // A zero or negative duration finishes at once, on the caller's thread, with no tick.
            onFinish();
            return this;
        }
        // elapsedRealtime ignores wall-clock changes, so setting the clock neither shortens nor
        // stretches the countdown.
        finishTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    /**
     *当递减达到指定值时回调此方法
     */
    public abstract void onFinish();

    /**
     * 每Interval(毫秒)回调一次此方法
     */
    public abstract void onTick(long millisUntilFinished);

}
