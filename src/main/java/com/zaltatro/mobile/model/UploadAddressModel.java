/*
 * Wraps a single UserInfo.AdditionalOne value behind a getter and setter; it stays null until set.
 */
package com.zaltatro.mobile.model;

public class UploadAddressModel {
    UserInfo.AdditionalOne additionalOne;

    public UserInfo.AdditionalOne getAdditionalOne() {
        return additionalOne;
    }

    public void setAdditionalOne(UserInfo.AdditionalOne additionalOne) {
        this.additionalOne = additionalOne;
    }
}
