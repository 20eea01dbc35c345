/*
 * Holds one string, equityVoucherConfigureBackground, with a plain getter and setter; it stays
 * null until set.
 */
package com.zaltatro.mobile.model.mine;

import java.io.Serializable;

/**
 * Referenced from MineDataResult.MineData as its equityVoucherConfigure field.
 */
public class VipRightConfig implements Serializable {

    private String equityVoucherConfigureBackground;

    public String getEquityVoucherConfigureBackground() {
        return equityVoucherConfigureBackground;
    }

    public void setEquityVoucherConfigureBackground(String equityVoucherConfigureBackground) {
        this.equityVoucherConfigureBackground = equityVoucherConfigureBackground;
    }
}
