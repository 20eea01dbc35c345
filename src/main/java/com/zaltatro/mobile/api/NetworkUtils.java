/*
 * Static helpers that answer connectivity questions through ConnectivityManager and check URL
 * syntax with a regular expression. isNetworkConnected looks at the Wi-Fi and mobile network
 * types, whatever network is active. isWifiConnected and isMobileConnected look only at the active
 * network. isAnyNetworkConnected walks every network the system reports. None of them keep state.
 */
package com.zaltatro.mobile.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * 网络工具类
 */

public class NetworkUtils {
    private static final String TAG = "f";

    /**
     * 检查是否有可用网络
     *
     * @param context Context
     * @return boolean 是否有可用网络
     */
    public static boolean isNetworkConnected(Context context) {
        // A null ConnectivityManager makes this method return false. Only the Wi-Fi and mobile
        // types are checked, so a connection of any other type also gives false.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Wifi
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi-Fi is tried first. A connected Wi-Fi returns true at once, without querying the
            // mobile network.
            if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
            // GPRS
            NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查WIFI网络是否可用
     *
     * @return boolean 是否为Wifi网络
     */
    public static boolean isWifiConnected(Context context) {
        // Only the active network counts. If Wi-Fi is connected but the mobile network is active,
        // the result is false.
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info != null) && info.isConnected() && (info.getType() == ConnectivityManager
                .TYPE_WIFI);
    }

    /**
     * 检查移动网络是否可用
     */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info != null) && info.isConnected() && (info.getType() == ConnectivityManager
                .TYPE_MOBILE);
    }

    /**
     * 获取当前正在使用的网络
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null both when there is no ConnectivityManager and when there is no active
        // network. Callers must handle null.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            return cm.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * 判断URL是否合法
     *
     * @param url 要判断的URL
     * @return 合法返回<code>true</code>; 不合法返回<code>false</code>
     */
    public static boolean isValidUrl(String url) {
        String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern p = Pattern.compile(regex);
        // matches() requires the whole string to fit the pattern. A null url throws
        // NullPointerException here.
        return p.matcher(url).matches();
    }

    /**
     * The ConnectivityManager is used without a null check, so it must be available.
     */
    public static boolean isAnyNetworkConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // By network count: none gives false, one gives its isConnected(), two gives true if
        // either is connected, and three or more gives true if any is connected.
        Network[] networks = cm.getAllNetworks();
        if (networks.length == 0) {
            return false;
        } else if (networks.length == 1) {
            NetworkInfo networkInfo = cm.getNetworkInfo(networks[0]);
            return networkInfo != null && networkInfo.isConnected();
        } else if (networks.length == 2) {
            NetworkInfo info1 = cm.getNetworkInfo(networks[0]);
            NetworkInfo info2 = cm.getNetworkInfo(networks[1]);
            // When either NetworkInfo is null, this branch adds nothing and the method ends with
            // false, even if the other network is connected.
            if (info1 != null && info2 != null) {
             if ((info1.isConnected() && info2.isConnected())
                    || (info1.isConnected() && !info2.isConnected())
                    || (!info1.isConnected() && info2.isConnected()))  {
                return true;
             }
         }
        } else {
            // Stops at the first connected network.
            for (Network network : networks) {
                NetworkInfo info = cm.getNetworkInfo(network);
                if (info != null && info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }
}
