/*
 * Fans out battery-changed broadcasts to any number of callbacks through one receiver registered
 * on the application context. The singleton holds that receiver and a set of callbacks. register
 * adds a callback and creates the receiver on first use. unregister removes a callback and
 * releases the receiver once the set is empty. Each broadcast goes from onReceive to dispatch,
 * which calls every stored callback in turn.
 */
package com.zaltatro.mobile.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zaltatro.mobile.c.ReceiverCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BatteryMonitor {

    private BatteryMonitor() { }

    public static BatteryMonitor getInstance() {
        return BatteryMonitorHolder.INSTANCE;
    }

    private BatteryReceiver receiver;
    /**
     * A HashSet, so registering the same callback twice keeps one entry, and that callback is
     * notified once per broadcast.
     */
    private Set<ReceiverCallback> listeners = new HashSet<>();

    public void register(Context context, ReceiverCallback callback) {
        try {
            if (callback != null) {
                listeners.add(callback);
            }
            // 广播只注册一个，已注册时只添加监听
            if (receiver != null) {
                return;
            }
            // Registering on the application context means unregister can release the receiver
            // through any context of the same app, since it also resolves the application context.
            Context applicationContext = context.getApplicationContext();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            receiver = new BatteryReceiver();
            applicationContext.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister(Context context, ReceiverCallback callback) {
        if (callback != null) {
            listeners.remove(callback);
        }
        // 还有监听时保留广播
        if (!listeners.isEmpty() || receiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when unregistering threw, so a later register creates and registers a fresh
        // receiver.
        receiver = null;
    }

    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                dispatch(context, intent);
            }
        }
    }

    private void dispatch(Context context, Intent intent) {
        if (listeners != null && !listeners.isEmpty()) {
            // Iterating over a copy lets a callback register or unregister during dispatch without
            // a ConcurrentModificationException.
            for (ReceiverCallback listener : new ArrayList<>(listeners)) {
                listener.onReceive(context, intent);
            }
        }
    }

    private static final class BatteryMonitorHolder {

        /**
         * Holder-class initialisation creates the instance lazily on the first getInstance call,
         * and class loading runs it only once.
         */
        private static final BatteryMonitor INSTANCE = new BatteryMonitor();
    }
}
