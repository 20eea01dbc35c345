/*
 * Response whose result carries a single public message string.
 */
package com.zaltatro.mobile.model;

public class OpenStateData extends BaseData {

    public IdCardEditResult result;

    public class IdCardEditResult {
        public String message;

    }

}
