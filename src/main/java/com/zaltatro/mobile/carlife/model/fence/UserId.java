/*
 * Immutable holder wrapping a single user id string set once in the constructor.
 */
package com.zaltatro.mobile.carlife.model.fence;

public class UserId {
    public final String userId;

    public UserId(String userId) {
        this.userId = userId;
    }
}
