/*
 * Response model for a verification-code step: result carries a verifyType integer and a jsUrl
 * string.
 */
package com.zaltatro.mobile.login.model;

import com.zaltatro.mobile.model.BaseData2;

public class VerifyCodeData extends BaseData2 {

    public VerifyCodeResult result;

    public static class VerifyCodeResult {
        public int verifyType;
        public String jsUrl;
    }
}
