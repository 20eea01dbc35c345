/*
 * Holds a map from receiver objects to their biz id and delivers an intent to every receiver whose
 * biz id equals the intent's "host" extra. One instance is shared; it keeps the context from its
 * first getInstance call and passes it to each receiver.
 */
package com.mitador.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

/**
 * Receiver 注册管理
 */
final class LocalReceiverRegistry implements ReceiverRegistry {

    private static volatile LocalReceiverRegistry instance;

    private final Context context;
    /**
     * Keyed by receiver instance, so registering the same receiver again replaces its biz id
     * rather than adding a second entry.
     */
    private final Map<BizBroadcastReceiver, ReceiverEntry> receiverEntries;

    public static LocalReceiverRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalReceiverRegistry.class) {
                if (instance == null) {
                    instance = new LocalReceiverRegistry(context);
                }
            }
        }
        return instance;
    }

    private LocalReceiverRegistry(Context context) {
        this.context = context;
        receiverEntries = new androidx.collection.ArrayMap<>();
    }

    @Override
    public void clear() {
        receiverEntries.clear();
    }

    @Override
    public void unregisterReceiver(BizBroadcastReceiver receiver) {
        receiverEntries.remove(receiver);
    }

    @Override
    public void registerReceiver(String bizId, BizBroadcastReceiver receiver) {
        // Empty or null biz ids and null receivers are ignored silently.
        if (!TextUtils.isEmpty(bizId) && receiver != null) {
            receiverEntries.put(receiver, new ReceiverEntry(bizId, receiver));
        }
    }

    @Override
    public void send(Intent intent) {
        String host = intent.getStringExtra("host");
        Set<BizBroadcastReceiver> receivers = receiverEntries.keySet();
        for (BizBroadcastReceiver receiver : receivers) {
            ReceiverEntry entry = receiverEntries.get(receiver);
            // An intent without a "host" extra yields null, which matches no entry, so no receiver
            // is called; matching receivers run synchronously, one after another in map order.
            if (entry.bizId.equals(host)) {
                entry.receiver.onReceive(context, intent);
            }
        }
    }

    private static final class ReceiverEntry {

        private String bizId;
        private BizBroadcastReceiver receiver;

        public ReceiverEntry(String bizId, BizBroadcastReceiver receiver) {
            this.bizId = bizId;
            this.receiver = receiver;
        }

        @Override
        public boolean equals(Object object) {
            if (object instanceof ReceiverEntry) {
                ReceiverEntry entry = (ReceiverEntry) object;
                return toString().equals(entry.toString());
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        @Override
        public String toString() {
            // Equality and hash both use this text, so entries with the same biz id and receiver
            // class are equal even when they hold different receiver objects.
            return String.format("%s/%s", bizId, receiver.getClass().getName());
        }
    }
}
