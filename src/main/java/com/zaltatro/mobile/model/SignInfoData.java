/*
 * Holds a SignDataResult in result next to what BaseData provides. result stays null until
 * setResult is called.
 */
package com.zaltatro.mobile.model;

public class SignInfoData extends BaseData {

    private SignDataResult result;

    public SignDataResult getResult() {
        return result;
    }

    public void setResult(SignDataResult result) {
        this.result = result;
    }
}
