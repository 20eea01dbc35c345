/*
 * result is a public boolean that stays false unless set.
 */
package com.zaltatro.mobile.model;

public class VerifyCodeData extends BaseData {

    public boolean result;
}
