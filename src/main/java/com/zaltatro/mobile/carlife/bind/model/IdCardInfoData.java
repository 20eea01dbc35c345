/*
 * Response wrapper whose public result holds one identity-card record: name, numbers, dates,
 * issuing details, three image URLs and an authState code. IdCardInfoResult is Serializable and
 * provides clone for a field-for-field copy.
 */
package com.zaltatro.mobile.carlife.bind.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class IdCardInfoData extends BaseData2 {

    public IdCardInfoResult result;

    public static class IdCardInfoResult implements Serializable, Cloneable {
        public String name;
        public String uploadUserId;
        public String nationType;
        public Integer gender;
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
         * Every field is a String or an Integer, both immutable, so the shallow copy from
         * Object.clone shares nothing that can be changed. The class implements Cloneable, so the
         * catch branch, which would return null, is not taken.
         */
        @Override
        public IdCardInfoResult clone() {
            IdCardInfoResult o = null;
            try {
                o = (IdCardInfoResult) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }
    }
}
