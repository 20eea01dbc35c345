/*
 * Holds a coupon list response: a public result wraps a list of coupons, and each coupon carries
 * its code, link, name, amount, type, threshold, date strings, range strings and one changeable
 * expand flag.
 */
package com.zaltatro.mobile.model.mine;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class MyCouponData extends BaseData2 {
    public CouponResult result;

    /**
     * Inner class, so new needs an enclosing MyCouponData; getCouponList returns the stored list
     * itself, or null if unset.
     */
    public class CouponResult implements Serializable {
        private List<CouponModel> couponList;

        public List<CouponModel> getCouponList() {
            return couponList;
        }
    }

    public class CouponModel implements Serializable {
        /**
         * The only writable state: it starts true on construction and changes only through
         * setExpand, while every other field has a getter and no setter.
         */
        private boolean isExpand=true;
        private String startDate;
        private String link;
        private String expiryDate;
        private String couponCode;
        private String name;
        private String amount;
        private String type;
        private String threshold;
        private List<String> range;

        public String getCouponCode() {
            return couponCode;
        }

        public String getLink() {
            return link;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public List<String> getRange() {
            return range;
        }

        public String getThreshold() {
            return threshold;
        }
    }
}
