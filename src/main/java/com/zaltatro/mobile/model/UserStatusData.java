/*
 * Response extending BaseData2 whose result carries device and account status fields plus three
 * checks on vehicleLicnseStatus and driverLicnseStatus.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class UserStatusData extends BaseData2 {

    public UserStatusResult result;

    public static class UserStatusResult implements Serializable {

        public String sn;
        public int status;
        public String iccid;
        public int machineType;
        public int vehicleLicnseStatus;
        public int driverLicnseStatus;
        public int simStatus;
        public String remark;
        public String vin;
        /**
         * The checks can overlap or all be false: vehicle 1 with driver 0 makes
         * isUserAuthenticating and isUserUnAuthenticate both true, while 2 with 3 makes all three
         * false.
         */
        public boolean isUserAuthenticated(){
            return vehicleLicnseStatus == 2 && driverLicnseStatus == 2;
        }

        public boolean isUserAuthenticating(){
            return vehicleLicnseStatus == 1 || driverLicnseStatus == 1;
        }

        public boolean isUserUnAuthenticate(){
            return vehicleLicnseStatus == 0 || driverLicnseStatus == 0;
        }

    }
}
