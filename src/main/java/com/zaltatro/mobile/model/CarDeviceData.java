/*
 * Serializable holder for four device identifier strings.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class CarDeviceData implements Serializable{
    public String imei;
    public String sn;
    public String vin;
    public String iccid;

    /**
     * Leaves all four identifiers null.
     */
    public CarDeviceData(){

    }

    /**
     * Arguments are stored in the order imei, sn, vin, iccid.
     */
    public CarDeviceData(String imei, String sn, String vin, String iccid) {
        this.imei = imei;
        this.sn = sn;
        this.vin = vin;
        this.iccid = iccid;
    }
}
