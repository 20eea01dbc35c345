/*
 * A process-wide static registry that calls onMsgArrived on every registered listener when
 * MSG_ARRIVED is dispatched. Any other type is ignored.
 */
package com.zaltatro.mobile.utils.message;

import java.util.Set;

public class MessageDispatcher {
    public static final int MSG_ARRIVED = 1;
    /**
     * Because this is a set, adding the same listener twice registers it once. Listeners stay
     * registered until removeListener is called.
     */
    private static final Set<MessageListener> listeners = new androidx.collection.ArraySet<>();

    public static void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public static void dispatchMessage(int type) {

        switch (type) {
            case MSG_ARRIVED:
                for (MessageListener listener : listeners) {
                    if (listener != null) {
                        listener.onMsgArrived();
                    }
                }
                break;
            default:
                break;
        }
    }
}
