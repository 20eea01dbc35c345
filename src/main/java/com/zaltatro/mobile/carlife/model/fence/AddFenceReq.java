/*
 * Builds the body for adding fences: userId and sn name the owner and the device, and data can
 * hold several fences in one request.
 */
package com.zaltatro.mobile.carlife.model.fence;

import java.util.List;

/**
 * The add-fence request, sent as JSON in the "data" form field.
 */
public class AddFenceReq {

    public String userId;
    public String sn;
    public List<DataBean> data;

    /**
     * One fence. center is "[lng,lat]" and coordinates "[[lng,lat],...]"; triggerType 0 is drive
     * out, 1 drive in.
     */
    public static class DataBean {
        public String fenceName;
        public String locationDescription;
        public int triggerType;
        public String triggerAction;
        public String shape;
        /**
         * Both center and coordinates are JSON array text held in a String, so they are serialized
         * as strings, not as nested arrays.
         */
        public String center;
        public int radius;
        public float zoom;
        public String coordinates;
    }
}
