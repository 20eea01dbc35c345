/*
 * Response wrapper for identity card details whose result can be copied with clone.
 */
package com.zaltatro.mobile.model;


import java.io.Serializable;

public class IdCardInfoData extends BaseData {
    public IdCardInfoResult result;

    public static class IdCardInfoResult implements Serializable, Cloneable{
        // 姓名
        public String name;
        // 性别
        public Integer gender;
        // 民族
        public String nationType;
        // 地址
        public String address;
        // 出生年月日
        public String birthday;
        // 有效期开始日期
        public String validDateFrom;
        // 有效期结束日期
        public String validDateTo;
        // 证件号码
        public String idNum;
        // 签发机关
        public String issuingOrganization;
        // 人像照片url
        public String imgUrlHandson;
        // 身份证正面照片url
        public String imgUrlFront;
        // 身份证反面照片url
        public String imgUrlReverse;
        // 认证状态
        public Integer authState;
        // 用户id
        public String uploadUserId;

        /**
         * Uses Object.clone, a shallow field copy; every field is an immutable String or Integer,
         * so the copy shares no mutable state. The class implements Cloneable, so the catch is not
         * expected to run; if it did, null would be returned.
         */
        @Override
        public IdCardInfoResult clone() {
            IdCardInfoResult o = null;
            try{
                o = (IdCardInfoResult)super.clone();
            }catch(CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }
    }
}
