/*
 * Response for a license upload, whose result is a LicenseResult. The two nested static classes
 * are the driver and vehicle license records that LicenseResult refers to. Both are public-field
 * beans that are Serializable and Cloneable, and each overrides clone to return its own type, so
 * callers need no cast.
 */
package com.zaltatro.mobile.license.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class UploadLicenseData extends BaseData2 {
    public LicenseResult result;

    /**
     * Static nested class, so it can be created without an enclosing UploadLicenseData instance.
     */
    public static class DriverLicense implements Serializable, Cloneable {

        public String id;
        //上传人id
        public String uploadUserId;
        //姓名
        public String name;
        //图片链接
        public String imgUrl;
        //证号
        public String licenseNum;
        //准驾车型
        public String licenseClass;
        //开始生效时间
        public String validDateFrom;
        //到期时间
        public String validDateTo;
        //出生年月
        public String birthDate;
        //驾照初次领取日期
        public String firstIssueDate;
        //性别
        public int gender;
        //住址
        public String address;
        //国籍
        public String nationality;

        //证件认证状态
        public int licenseAuthState;

        @Override
        public DriverLicense clone() throws CloneNotSupportedException {
            // Object.clone has already copied every field shallowly, including id, gender and
            // licenseAuthState, which are not reassigned below. The assignments that follow set
            // each field to the value it already holds, so the copy matches the original in all
            // fields.
            DriverLicense clone = (DriverLicense) super.clone();
            clone.uploadUserId = this.uploadUserId;
            clone.name = this.name;
            clone.nationality = this.nationality;
            clone.address = this.address;
            clone.birthDate = this.birthDate;
            clone.imgUrl = this.imgUrl;
            clone.licenseNum = this.licenseNum;
            clone.firstIssueDate = this.firstIssueDate;
            clone.validDateFrom = this.validDateFrom;
            clone.validDateTo = this.validDateTo;
            clone.licenseClass = this.licenseClass;
            return clone;
        }
    }

    /**
     * Static nested class, like DriverLicense, so it needs no enclosing UploadLicenseData
     * instance.
     */
    public static class VehicleLicense implements Serializable, Cloneable {
        //行驶证id
        public String id;
        //上传人id
        public String uploadUserId;
        //行驶证image_url
        public String imgUrl;
        //车牌号
        public String carNum;
        //使用性质
        public String useCharacter;
        //品牌型号
        public String carBrand;
        //车辆识别代号(VIN码)
        public String licenseVin;
        //证件类型
        public String licenseType;
        //发动机号
        public String engineNo;
        //持有人
        public String licenseOwner;
        //住址
        public String address;
        //初次登记日期
        public String registerDate;
        //发证日期
        public String issueDate;
        //证件认证状态
        public int authState;

        @Override
        public VehicleLicense clone() throws CloneNotSupportedException {
            // Object.clone has already copied all fields, including the int authState; the
            // reassignments below leave every value as it was, and the String fields stay shared
            // between original and copy.
            VehicleLicense clone = (VehicleLicense) super.clone();
            clone.id = this.id;
            clone.uploadUserId = this.uploadUserId;
            clone.imgUrl = this.imgUrl;
            clone.licenseType = this.licenseType;
            clone.licenseOwner = this.licenseOwner;
            clone.address = this.address;
            clone.useCharacter = this.useCharacter;
            clone.registerDate = this.registerDate;
            clone.issueDate = this.issueDate;
            clone.engineNo = this.engineNo;
            clone.licenseVin = this.licenseVin;
            clone.carNum = this.carNum;
            clone.carBrand = this.carBrand;
            clone.authState = this.authState;
            return clone;
        }
    }
}
