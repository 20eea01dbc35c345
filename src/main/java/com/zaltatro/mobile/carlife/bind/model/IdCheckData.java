/*
 * Response wrapper with the same card record as IdCardInfoData, except that gender is held as a
 * String here rather than an Integer.
 */
package com.zaltatro.mobile.carlife.bind.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class IdCheckData extends BaseData2 {

    public IdCheckResult result;

    public static class IdCheckResult implements Serializable, Cloneable {
        public String name;
        public String gender;
        public String uploadUserId;
        public String nationType;
        public String idNum;
        public String address;
        public String birthday;
        public String issuingOrganization;
        public String validDateFrom;
        public String validDateTo;
        public String imgUrlFront;
        public String imgUrlReverse;
        public String imgUrlHandson;
        public Integer authState;

        /**
         * Object.clone copies each reference, and with only String and Integer fields the copy can
         * be reassigned without affecting the original.
         */
        @Override
        public IdCheckResult clone() {
            IdCheckResult o = null;
            try {
                o = (IdCheckResult) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }
    }
}
