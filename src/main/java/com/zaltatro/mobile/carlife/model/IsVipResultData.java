/*
 * Parses the membership reply, keeping the member details as a loose map of field names to values.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

import java.util.Map;

/**
 * The user's membership: result.vipUserInfoMapDto is present only for a member.
 */
public class IsVipResultData extends BaseData2 {

    public IsVipResult result;

    public static class IsVipResult {
        /**
         * Values are untyped Objects, so readers cast each entry themselves.
         */
        public Map<String, Object> vipUserInfoMapDto;
    }
}
