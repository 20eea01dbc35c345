/*
 * Parses the real-name review reply, with the status nested under result on top of the shared
 * BaseData2 envelope.
 */
package com.zaltatro.mobile.carlife.bind.model;

import com.zaltatro.mobile.model.BaseData2;

/**
 * The real-name review state: result.realNameStatus is 8, 10 or 11 once the review has ended.
 */
public class AuthStatusData extends BaseData2 {

    public AuthStatusResult result;

    public static class AuthStatusResult {
        /**
         * Integer rather than int, so a status the reply leaves out reads as null, not 0.
         */
        public Integer realNameStatus;
    }
}
