/*
 * Wraps a response result in a BaseData subclass. The nested result type declares no fields, so an
 * instance only carries whether result is null.
 */
package com.zaltatro.mobile.model;

public class UpdateUserInfoData extends BaseData {

    private UpdateUserInfoResult result;

    public UpdateUserInfoResult getResult() {
        return result;
    }

    public void setResult(UpdateUserInfoResult result) {
        this.result = result;
    }

    public static class UpdateUserInfoResult {
    }
}
