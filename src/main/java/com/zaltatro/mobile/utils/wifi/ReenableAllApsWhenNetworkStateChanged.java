/*
 * Starts a service that waits for a WiFi network state broadcast reporting any state other than
 * disconnected, disconnecting or scanning. It then enables every configured WiFi network once and
 * stops itself. The receiver is registered in onCreate and removed in onDestroy, so it listens
 * only while the service is alive. start is the entry point.
 */
package com.zaltatro.mobile.utils.wifi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.util.List;

/**
 * This Service re-enables all configured Access Points once the WiFi network state changes to a connected state,
 * then stops itself. WARNING: It overrides the user's WiFi settings.
 */
public class ReenableAllApsWhenNetworkStateChanged {

    public static class BackgroundService extends Service {

        private IntentFilter filter;

        /**
         * Keeps the re-enable step from running twice when more broadcasts arrive before the
         * service has fully stopped.
         */
        private boolean reenabled;

        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // This action string is the value of WifiManager.NETWORK_STATE_CHANGED_ACTION, and
                // networkInfo is the extra that carries its NetworkInfo.
                if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                    NetworkInfo network = intent.getParcelableExtra("networkInfo");
                    DetailedState state = network.getDetailedState();
                    // Every other detailed state triggers the step: CONNECTING and CONNECTED, but
                    // also IDLE or FAILED.
                    if ((state != DetailedState.DISCONNECTED) && (state != DetailedState.DISCONNECTING) && (state != DetailedState.SCANNING)) {
                        if (!reenabled) {
                            reenabled = true;
                            reenableAllAps(context);
                            stopSelf();
                        }
                    }
                }
            }
        };

        @Override
        public void onCreate() {
            super.onCreate();
            reenabled = false;
            filter = new IntentFilter("android.net.wifi.STATE_CHANGE");
            this.registerReceiver(receiver, filter);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            this.unregisterReceiver(receiver);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BackgroundService.class);
        context.startService(intent);
    }

    /**
     * enableNetwork with false as its second argument enables each saved network without disabling
     * the others. Nothing is done when the WifiManager or its list of configured networks is
     * unavailable.
     */
    private static void reenableAllAps(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configurations = null;
        if (wifiMgr != null) {
            configurations = wifiMgr.getConfiguredNetworks();
        }
        if (configurations != null) {
            for (WifiConfiguration config : configurations) {
                wifiMgr.enableNetwork(config.networkId, false);
            }
        }
    }
}
