/*
 * Response wrapper on BaseData2 whose result is a LicenseResult, the same payload type that
 * UploadLicenseData carries.
 */
package com.zaltatro.mobile.license.model;

import com.zaltatro.mobile.model.BaseData2;

public class UserLicenseData extends BaseData2 {

    public LicenseResult result;

}
