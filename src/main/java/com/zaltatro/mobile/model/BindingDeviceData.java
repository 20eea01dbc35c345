/*
 * Response extending BaseData2 whose result holds the sn and phone strings.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class BindingDeviceData extends BaseData2 {

    public BindingResult result;

    public static class BindingResult implements Serializable {
        public String sn;
        public String phone;
    }
}
