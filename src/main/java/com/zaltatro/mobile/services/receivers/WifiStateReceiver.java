/*
 * Converts connectivity broadcasts into a WifiStateEvent on the default EventBus. It reports true
 * only when the active network is Wi-Fi and connected. Any other state, including no network at
 * all, is posted as false.
 */
package com.zaltatro.mobile.services.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.mobile.model.event.WifiStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns connectivity changes into a WifiStateEvent: connected when the active network is a
 * connected Wi-Fi network.
 */
public class WifiStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored and posts no event.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only Wi-Fi counts: a connected mobile network gives false, and so does a Wi-Fi network
        // that is still connecting.
        boolean connected = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        EventBus.getDefault().post(new WifiStateEvent(connected));
    }
}
