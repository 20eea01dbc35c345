/*
 * Saves and reads one timestamp for live-play notifications in the app-wide UserFlowRecorder
 * store, with both methods using the same key.
 */
package com.zaltatro.mobile.carlife.util;

import com.jalnedor.storage.preference.UserFlowRecorder;
import com.zaltatro.mobile.AppEnvironment;

/**
 * 直播通知数据存储
 */

public class LivePlayNotifyStore {
    public static void saveNotifyTime(long time) {
        final UserFlowRecorder recorder = UserFlowRecorder.getInstance(AppEnvironment.getAppContext());
        recorder.putLong("live_play_notify_tiem",time);
    }

    public static long getNotifyTime() {
        final UserFlowRecorder recorder = UserFlowRecorder.getInstance(AppEnvironment.getAppContext());
        // Returns 0 when nothing has been saved yet.
        return recorder.getLong("live_play_notify_tiem",0L);
    }
}
