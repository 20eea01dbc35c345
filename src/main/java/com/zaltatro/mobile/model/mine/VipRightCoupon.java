/*
 * Groups coupons under one right: a rights name, a tab name and a list of CouponData, all exposed
 * through plain getters and setters.
 */
package com.zaltatro.mobile.model.mine;

import java.io.Serializable;

import java.util.ArrayList;

public class VipRightCoupon implements Serializable{
    private String rightsName;

    private String tabName;

    private ArrayList<CouponData> couponList;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getRightsName() {
        return rightsName;
    }

    public void setRightsName(String rightsName) {
        this.rightsName = rightsName;
    }

    /**
     * Returns the stored ArrayList itself, not a copy, so edits by the caller change this object;
     * null until set.
     */
    public ArrayList<CouponData> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<CouponData> couponList) {
        this.couponList = couponList;
    }
}
