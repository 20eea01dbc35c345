/*
 * Reports whether the device's GPS location provider is on and, when it is off, asks the user in a
 * dialog whether to open the system location settings. One shared instance is created lazily, and
 * checkGpsEnabled builds on isGpsEnabled and reports the outcome through one of the three
 * LocationSettingsCallback methods.
 */
package com.zaltatro.mobile.map;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import com.zaltatro.mobile.helper.DialogHelper;
import com.zaltatro.mobile.utils.IntentUtils;

/**
 * <p/>
 * GPS助手
 */

public class GpsHelper {

    /**
     * Volatile makes the double-checked locking in getInstance sound, because another thread
     * cannot see the reference before the construction is visible.
     */
    public volatile static GpsHelper instance = null;

    /**
     * Returns single instance of GpsHelper
     */
    public static GpsHelper getInstance() {
        // Checked once without the lock and again inside it, so threads racing here still create
        // only one instance.
        if (instance == null) {
            synchronized (GpsHelper.class) {
                if (instance == null) instance = new GpsHelper();
            }
        }
        return instance;
    }

    private GpsHelper() {

    }

    /**
     * Only the GPS provider is checked, not network location. A null context or a missing
     * LocationManager yields false.
     */
    public boolean isGpsEnabled(Context context) {
        if (context == null) return false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProviderEnabled = false;
        if (locationManager != null) isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return isGpsProviderEnabled;
    }

    public void checkGpsEnabled(final Activity activity, final LocationSettingsCallback callback) {
        if (isGpsEnabled(activity) == false) {
            DialogHelper.showDialog(activity,
                    "系统提示",
                    "位置服务已关闭，位置更新可能不及时，是否去设置？",
                    "设置",
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.openLocationSettings(activity);
                            // Fires as soon as the settings screen is requested, so it does not
                            // mean GPS is now on.
                            if (callback != null) callback.onOpenSettings();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) callback.onCancel();
                        }
                    });
        } else {
            if (callback != null) callback.onGpsEnabled();
        }
    }

    public interface LocationSettingsCallback {
        void onOpenSettings();

        void onGpsEnabled();

        void onCancel();
    }

}
