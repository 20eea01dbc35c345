/*
 * Serializable license payload: a status code and a reason, the vehicle and driver license records
 * defined in UploadLicenseData, and the id and name of a car model.
 */
package com.zaltatro.mobile.license.model;

import java.io.Serializable;

public class LicenseResult implements Serializable {

    //状态
    public int status;
    public String reason;
    public UploadLicenseData.VehicleLicense vehicleLicenseInfo;
    public UploadLicenseData.DriverLicense drivingLicenseInfo;
    public String carModelId;
    public String carModelName;


}
