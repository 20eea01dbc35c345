/*
 * Fans out events from a single ITMGContext.ITMGDelegate to listeners registered per event type.
 * The one shared instance builds the delegate once, and InterphoneManager.enterRoom installs it
 * with SetTMGDelegate. The delegate's OnEvent looks up the list for the incoming type and calls
 * each listener in registration order. addListener and removeListener edit the same type-to-list
 * map that OnEvent reads, with no locking around it.
 */
package com.zaltatro.interphone;

import android.content.Intent;

import com.tencent.TMG.ITMGContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDispatcher {

    /**
     * A list is created on the first addListener for a type and is never taken out of the map, so
     * removing every listener leaves an empty list behind.
     */
    private final Map<ITMGContext.ITMG_MAIN_EVENT_TYPE, List<MainEventListener>> listenersByType;

    private ITMGContext.ITMGDelegate delegate = null;

    private EventDispatcher() {

        listenersByType = new HashMap<ITMGContext.ITMG_MAIN_EVENT_TYPE, List<MainEventListener>>();

        delegate = new ITMGContext.ITMGDelegate() {
            @Override
            public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE eventType, Intent data) {
                // Types with no list are skipped, but the superclass handler below still runs for
                // every event.
                if (listenersByType.containsKey(eventType)) {
                    List<MainEventListener> listeners =
                            new ArrayList<MainEventListener>(listenersByType.get(eventType));
                    // A copy of the list is walked, so a listener removing itself during dispatch
                    // neither throws ConcurrentModificationException nor skips the next listener.
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onEvent(eventType, data);
                    }
                }
                super.OnEvent(eventType, data);
            }
        };
    }

    public static EventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void addListener(ITMGContext.ITMG_MAIN_EVENT_TYPE type, MainEventListener listener) {

        if (listenersByType.containsKey(type)) {
            List<MainEventListener> listeners = listenersByType.get(type);

            // A repeated registration is ignored because contains uses equals, so a listener runs
            // at most once per event of that type.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

        } else {
            List<MainEventListener> listeners = new ArrayList<MainEventListener>();

            listeners.add(listener);

            listenersByType.put(type, listeners);
        }
    }

    public void removeListener(ITMGContext.ITMG_MAIN_EVENT_TYPE type, MainEventListener listener) {

        if (listenersByType.containsKey(type)) {
            List<MainEventListener> listeners = listenersByType.get(type);

            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public ITMGContext.ITMGDelegate getDelegate() {
        return delegate;
    }

    /**
     * The instance is built on the first getInstance call, when the JVM initializes this holder
     * class once.
     */
    private static final class InstanceHolder {

        private static final EventDispatcher instance = new EventDispatcher();
    }
}
