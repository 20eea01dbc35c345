/*
 * Base receiver that turns WiFi adapter state broadcasts and network connection broadcasts into
 * abstract callbacks for subclasses. Each broadcast first reads the current SSID through a new
 * WifiConnector and then dispatches on the action. The callbacks are adapter enabled or disabled,
 * and network connected or disconnected with that SSID. Intermediate states and other actions
 * produce no callback.
 */
package com.zaltatro.mobile.utils.wifi;

import static android.net.NetworkInfo.State.CONNECTED;
import static android.net.NetworkInfo.State.DISCONNECTED;
import static android.net.wifi.WifiManager.EXTRA_NETWORK_INFO;
import static android.net.wifi.WifiManager.EXTRA_WIFI_STATE;
import static android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION;
import static android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Handle wifi enabled state changes and network connection state changes here
 */
public abstract class WifiBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        String currentSSID;

        // The SSID is read on every broadcast before the action is checked, even when no callback
        // follows.
        WifiConnector wifiConnector = new WifiConnector(context);
        currentSSID = wifiConnector.getCurrentSSID();

        if (WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Wifi网卡的开启状态发生变化
            int stateCode = intent.getIntExtra(EXTRA_WIFI_STATE, 0);
            // A missing extra defaults to 0, which equals neither constant. The enabling and
            // disabling states are also ignored, so only the two settled states fire.
            if (stateCode == WifiManager.WIFI_STATE_ENABLED) {
                onWifiEnabled();
            } else if (stateCode == WifiManager.WIFI_STATE_DISABLED) {
                onWifiDisabled();
            }
        } else if (NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(EXTRA_NETWORK_INFO);
            if (networkInfo == null) {
                return;
            }
            // Only CONNECTED and DISCONNECTED dispatch; CONNECTING, SUSPENDED and other states are
            // dropped. Both callbacks get the SSID read at the start of onReceive, so on a
            // disconnect it is whatever WifiConnector reports at that moment.
            if (networkInfo.getState().equals(CONNECTED)) {
                onConnected(currentSSID);
            } else if (networkInfo.getState().equals(DISCONNECTED)) {
                onDisconnected(currentSSID);
            }
        }
    }

    public abstract void onWifiEnabled();

    public abstract void onWifiDisabled();

    public abstract void onConnected(String SSID);

    public abstract void onScanResults(List<ScanResult> wifiList);

    public abstract void onDisconnected(String SSID);
}
