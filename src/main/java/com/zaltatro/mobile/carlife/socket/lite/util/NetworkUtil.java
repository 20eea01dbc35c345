/*
 * Static helpers that read the active network's type from the platform connectivity service, check
 * the OS level, write tagged log lines and read the app's version name. Each method that takes a
 * Context returns a fallback value instead of failing when the context, the service or the active
 * network is missing.
 */
package com.zaltatro.mobile.carlife.socket.lite.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.mitador.log.simplelog.SimpleLog;

public class NetworkUtil {
	private final static String TAG = "socket.lite--->";
	
    /**
     * get network type(string)
     */
    public static String getNetworkTypeName(Context context) {
        // Stays "unknown" when the context, the connectivity service or the active network is
        // missing.
        String netTypeName = "unknown";
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    netTypeName = activeNetInfo.getTypeName();
                }
            }
        }
        return netTypeName;
    }
    
    /**
     * get network type 
     */
    public static int getNetworkType(Context context) {
        // Stays -1 when there is no context, service or active network, so callers can tell that
        // case apart from a real type.
        int netType = -1;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    netType = activeNetInfo.getType();
                }
            }
        }
        return netType;
    }

    /**
     * is KITKAT or later
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
    
    /**
     * 日志加上统一的前缀标记形式便于查找
     */
    public static void log(String text){
    	// Logs under one shared tag so these lines can be found together; isChannelValid in
    	// RequestLiteUtil reports through here.
    	SimpleLog.info(TAG, text);
    }

    /**
     * Looks up the running package's own PackageInfo. Returns an empty string for a null context,
     * or when the lookup throws, in which case the stack trace is only printed.
     */
    public static String getAppVersionName(Context ctx) {
        String ver = "";
        if (ctx != null) {
            try {
                String name = ctx.getApplicationInfo().packageName;
                PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(name, 0);
                ver = pkgInfo.versionName;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ver;
    }
}
