/*
 * Response wrapper whose nested serializable result carries an int status and a remark for
 * real-name authentication.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class RealNameAuthStatusData extends BaseData2 {

    public RealNameAuthStatusResult result;

    public static class RealNameAuthStatusResult implements Serializable {
        public int status;
        public String remark;
    }
}
