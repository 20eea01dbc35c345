/*
 * Wraps a result holding a list of VipRightCoupon groups; both the wrapper and the static nested
 * VipRightData use plain getters and setters.
 */
package com.zaltatro.mobile.model.mine;

import com.zaltatro.mobile.model.BaseData2;

import java.util.ArrayList;

public class VipRightResult extends BaseData2 {
    private VipRightData result;

    public VipRightData getResult() {
        return result;
    }

    public void setResult(VipRightData result) {
        this.result = result;
    }

    public static class VipRightData {
        private ArrayList<VipRightCoupon> vipRightsCouponList;

        /**
         * Returns the stored list itself, or null if never set, so callers must check before
         * iterating.
         */
        public ArrayList<VipRightCoupon> getVipRightsCouponList() {
            return vipRightsCouponList;
        }

        public void setVipRightsCouponList(ArrayList<VipRightCoupon> vipRightsCouponList) {
            this.vipRightsCouponList = vipRightsCouponList;
        }
    }
}
