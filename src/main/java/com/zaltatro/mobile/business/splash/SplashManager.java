/*
 * Static entry point that hands the splash-ad refresh to a background thread. The private
 * constructor keeps the class from being created.
 */
package com.zaltatro.mobile.business.splash;

import com.jalnedor.utilslib.ThreadUtils;
import com.zaltatro.mobile.storage.prefs.AppSettings;
import com.zaltatro.mobile.utils.splash.SplashAdCacheTask;

/**
 * Keeps the splash ad that SplashActivity shows ready for the next start.
 */
public final class SplashManager {

    private SplashManager() {
    }

    /**
     * Called by BaseApp each time the app comes to the foreground. Fetches the saved splash ad
     * again off the main thread when its cached file is gone; the task does nothing when the file
     * is there or no ad was saved.
     */
    public static void onAppForeground() {
        // The URL is read from AppSettings at each call, so each refresh uses the ad saved at that
        // moment.
        ThreadUtils.runInBackground(new SplashAdCacheTask(AppSettings.getSplashAdUrl()));
    }
}
