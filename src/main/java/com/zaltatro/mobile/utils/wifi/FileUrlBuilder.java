/*
 * Builds HTTP URLs for files on the unit. The host comes from a system property or the Wi-Fi DHCP
 * gateway, and the port from a property or FILE_PORT. buildUrl joins a file path onto that base.
 * toFileUrl chains them, reading the properties and the Wi-Fi state again on every call.
 */
package com.zaltatro.mobile.utils.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zaltatro.mobile.AppEnvironment;

/**
 * Addresses of the car unit, which the phone reaches over the unit's own Wi-Fi hotspot: the unit
 * is the hotspot's gateway and serves its media files over HTTP on FILE_PORT.
 * The setting DEVICE_HOST_PROPERTY (a system property) names another host, e.g. a stand-in on this
 * machine; DEVICE_FILE_PORT_PROPERTY another file port.
 */
public final class FileUrlBuilder {

    public static final String DEVICE_HOST_PROPERTY = "zaltatro.device.host";
    public static final String DEVICE_FILE_PORT_PROPERTY = "zaltatro.device.filePort";
    public static final int FILE_PORT = 8080;

    private FileUrlBuilder() {
    }

    /**
     * The set host, else the gateway of the current Wi-Fi; "" when there is neither.
     */
    public static String getDeviceHost() {
        String host = System.getProperty(DEVICE_HOST_PROPERTY);
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        Context context = AppEnvironment.getAppContext();
        WifiManager wifi = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return "";
        }
        int ip = dhcp.gateway;
        // The int keeps the first octet in its lowest byte: 0x0101A8C0 prints as 192.168.1.1.
        // Masking with 0xFF keeps the top octet positive despite the signed shift.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * The root of the unit's file server, ending in "/".
     */
    public static String getBaseUrl() {
        int port = FILE_PORT;
        String setPort = System.getProperty(DEVICE_FILE_PORT_PROPERTY);
        if (!TextUtils.isEmpty(setPort)) {
            // A property that is not a number makes parseInt throw NumberFormatException out of
            // this method.
            port = Integer.parseInt(setPort);
        }
        return "http://" + getDeviceHost() + ":" + port + "/";
    }

    /**
     * The URL of a file of the unit: baseUrl joined with its path on the unit; null for no path.
     */
    public static String buildUrl(String baseUrl, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    public static String toFileUrl(String path) {
        return buildUrl(getBaseUrl(), path);
    }
}
