/*
 * Response wrapper whose result lists CouponModel entries that are read through getters only.
 * CouponResult and CouponModel are inner classes, so each instance belongs to an enclosing
 * CouponData.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;
import java.util.List;

public class CouponData extends BaseData {
    public CouponResult result;

    public class CouponResult implements Serializable{
        private List<CouponModel> couponList;

        public List<CouponModel> getCouponList() {
            return couponList;
        }
    }

    public class CouponModel implements Serializable{
        private String type;
        private String name;
        /**
         * Amount, threshold and expiry date are all strings, so callers must parse them before any
         * arithmetic or date comparison.
         */
        private String amount;
        private String expiryDate;

        /**
         * getRange hands back this same list object.
         */
        private List<String> range;

        private String threshold;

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
