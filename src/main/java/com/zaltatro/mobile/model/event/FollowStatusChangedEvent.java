/*
 * Immutable event: both fields are final and give a user id and its new attention state.
 */
package com.zaltatro.mobile.model.event;

public class FollowStatusChangedEvent {
    public final String uid;
    public final boolean isAttention;

    public FollowStatusChangedEvent(String uid, boolean isAttention) {
        this.uid = uid;
        this.isAttention = isAttention;
    }
}
