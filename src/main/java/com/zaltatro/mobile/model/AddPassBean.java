/*
 * Response wrapper whose result carries only a motorcade id string.
 */
package com.zaltatro.mobile.model;

public class AddPassBean extends BaseData {
    public ADResultData result;

    public class ADResultData {
        public String  motorcadeId;
    }
}
