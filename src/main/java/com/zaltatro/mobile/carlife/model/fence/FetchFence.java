/*
 * Identifies the device and user whose fence list is requested.
 */
package com.zaltatro.mobile.carlife.model.fence;

/**
 * The fence-list request, sent as JSON in the "data" form field.
 */
public class FetchFence {

    public String sn;
    public String userId;
}
