/*
 * Parses the server's answer on skipping real-name verification, with the allow flag under result.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

/**
 * Whether this user may activate the SIM's data before real-name verification.
 */
public class AllowSkipRealNameAuthData extends BaseData2 {

    /**
     * Null when the reply has no result, so check getResult() before calling isAllow().
     */
    private AllowSkipResult result;

    public AllowSkipResult getResult() {
        return result;
    }

    public static class AllowSkipResult {
        /**
         * A primitive, so an omitted flag reads as false.
         */
        private boolean allow;

        public boolean isAllow() {
            return allow;
        }
    }
}
