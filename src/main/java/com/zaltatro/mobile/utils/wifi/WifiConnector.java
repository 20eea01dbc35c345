/*
 * Reads the SSID of the Wi-Fi network the device is on, using the WifiManager taken at
 * construction, and removes its surrounding quotes.
 */
package com.zaltatro.mobile.utils.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前连接的 Wi-Fi
 */
public class WifiConnector {

    private final WifiManager wifiManager;

    public WifiConnector(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * @return 去掉引号的 SSID；未连接时为 null
     */
    public String getCurrentSSID() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // Missing info, a null SSID and UNKNOWN_SSID all count as not connected.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        String ssid = info.getSSID();
        // Only a name wrapped in a pair of quotes is unwrapped; the length check stops a lone
        // quote character from being cut to nothing.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
