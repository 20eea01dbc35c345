/*
 * Drives ITMGContext.Poll on the main thread. startPolling queues a task on a Handler for the main
 * looper, and the task polls the SDK and reposts itself every 33 ms until stopPolling removes it.
 */
package com.zaltatro.interphone;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TMG.ITMGContext;

public class VoicePoller {

    private Handler handler;

    private Runnable pollTask = new Runnable() {

        @Override
        public void run() {
            // A null context is passed, and Poll is skipped when no instance is returned; the task
            // reposts itself either way.
            if (ITMGContext.GetInstance(null) != null) {
                ITMGContext.GetInstance(null).Poll();
            }
            handler.postDelayed(pollTask, 33);
        }
    };

    private VoicePoller() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static VoicePoller getInstance() {
        return InstanceHolder.instance;
    }

    public void startPolling() {
        handler.postDelayed(pollTask, 33);
    }

    public void stopPolling() {
        handler.removeCallbacks(pollTask);
    }

    private static final class InstanceHolder {

        private static final VoicePoller instance = new VoicePoller();
    }
}
