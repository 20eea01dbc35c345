/*
 * Response wrapper whose result is a GlobalMessageResult with the message list.
 */
package com.zaltatro.mobile.model;

public class GlobalMessageData extends BaseData {
    private GlobalMessageResult result;

    public GlobalMessageResult getResult() {
        return result;
    }

    public void setResult(GlobalMessageResult result) {
        this.result = result;
    }
}
