/*
 * Wraps one server-supplied text under result.message. The same shape serves several requests, so
 * which text it holds depends on the call that fetched it.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

/**
 * A text the server sends for the real-name pages (the skip message and the two annotations).
 */
public class SkipRealNameAuthBottomData extends BaseData2 {

    /**
     * Null when the reply has no result, so check it before calling getMessage().
     */
    private SkipMessageResult result;

    public SkipMessageResult getResult() {
        return result;
    }

    public static class SkipMessageResult {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
