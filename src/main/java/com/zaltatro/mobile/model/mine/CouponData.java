/*
 * A mutable Serializable coupon record. amount, threshold and both dates are kept as strings, so
 * any arithmetic or date comparison needs parsing by the caller.
 */
package com.zaltatro.mobile.model.mine;

import java.io.Serializable;
import java.util.List;

/**
 * One member-right coupon of a VipRightCoupon tab. status: 1 unused, 3 used, 5 expired, 6 waiting to be used.
 * expand is the row's open/closed state on screen; rows start open.
 */
public class CouponData implements Serializable {
    private String name;
    private String amount;
    /**
     * The stored list reference is returned as it is, with no copy, and it is null when absent.
     */
    private List<String> range;
    private String startDate;
    private String expiryDate;
    private String threshold;
    private String link;
    /**
     * status defaults to 0 when no value is set, which lies outside the listed states 1, 3, 5 and
     * 6.
     */
    private int status;
    /**
     * Set to true by the field initialiser, so each new instance starts expanded until
     * setExpand(false) is called.
     */
    private boolean isExpand = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<String> getRange() {
        return range;
    }

    public void setRange(List<String> range) {
        this.range = range;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * The getter isExpand and setter setExpand follow a boolean property named expand, while the
     * field itself is named isExpand.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
