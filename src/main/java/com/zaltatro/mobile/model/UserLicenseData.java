/*
 * Pairs the driver and vehicle license records declared in UploadLicenseData. This result class is
 * not Serializable.
 */
package com.zaltatro.mobile.model;

public class UserLicenseData extends BaseData {

    public UserLicenseResult result;

    public static class UserLicenseResult {
        public UploadLicenseData.DriverLicense drivingLicenseInfo;
        public UploadLicenseData.VehicleLicense vehicleLicenseInfo;
    }
}
