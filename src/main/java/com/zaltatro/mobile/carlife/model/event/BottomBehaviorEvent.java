/*
 * Carries the new state of the bottom sheet; open is fixed at construction, so one instance
 * describes one change.
 */
package com.zaltatro.mobile.carlife.model.event;

/**
 * The dashboard's bottom sheet was opened or closed.
 */
public class BottomBehaviorEvent {

    private final boolean open;

    public BottomBehaviorEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
