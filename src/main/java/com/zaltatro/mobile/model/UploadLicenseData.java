/*
 * Carries the result of a license upload: result holds one vehicle license and one driver license,
 * each a record of public fields. Both license classes are Serializable and Cloneable. Their clone
 * methods start from Object.clone, so each copy shares its String references with the source and
 * has its own copies of the primitive fields.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class UploadLicenseData extends BaseData {

    public UploadLicenseResult result;

    /**
     * Serializable, and so are both of its field types, so the whole result can be written with
     * Java serialization.
     */
    public static class UploadLicenseResult implements Serializable {
        public VehicleLicense vehicleLicenseInfo;
        public DriverLicense drivingLicenseInfo;
    }

    /**
     * Implementing Cloneable is what lets super.clone inside clone succeed instead of throwing
     * CloneNotSupportedException.
     */
    public static class DriverLicense implements Serializable, Cloneable {

        public String id;

        public String uploadUserId;// 上传用户编号

        public String name;// 姓名

        public String nationality;// 国籍

        public String address;// 住址

        public String birthDate;// 出生年月

        public int gender;// 性别

        public String imgUrl;//图片地址

        /**
         * 资料内容
         **/
        public String licenseNum;// 驾驶证号

        public String firstIssueDate;// 初次领证日期

        public String validDateFrom;// 有效起始日期

        public String validDateTo;// 有效截止日期

        public String licenseClass;// 准驾车型

        public int licenseAuthState;

        /**
         * super.clone already copies every field, including id, gender and licenseAuthState, which
         * the lines after it do not mention. Those lines assign each listed field the value it
         * already holds. Example: a copy of a license with gender 1 still has gender 1. Assigning
         * a field on the copy later does not change the original.
         */
        @Override
        public DriverLicense clone() throws CloneNotSupportedException {
            DriverLicense license = (DriverLicense) super.clone();
            license.uploadUserId = uploadUserId;
            license.name = name;
            license.nationality = nationality;
            license.address = address;
            license.birthDate = birthDate;
            license.imgUrl = imgUrl;
            license.licenseNum = licenseNum;
            license.firstIssueDate = firstIssueDate;
            license.validDateFrom = validDateFrom;
            license.validDateTo = validDateTo;
            license.licenseClass = licenseClass;
            return license;
        }
    }

    public static class VehicleLicense implements Serializable, Cloneable {

        public int authState;

        public String id; // 资料编号

        public String uploadUserId;

        public String imgUrl;// 行驶证图片地址

        /**
         * 资料内容
         **/
        public String licenseType;// 车辆类型

        public String licenseOwner;// 所有人

        public String address;// 车辆地址

        public String useCharacter;// 使用性质

        public String registerDate;// 初次登记日期

        public String issueDate;// 发证日期

        public String engineNo;// 发动机编号

        public String licenseVin;// 车辆识别号

        public String carNum;// 车牌号

        public String carBrand; // 车辆品牌

        /**
         * Same approach as DriverLicense.clone, except that every declared field, id and authState
         * included, is assigned again after super.clone.
         */
        @Override
        public VehicleLicense clone() throws CloneNotSupportedException {
            VehicleLicense license = (VehicleLicense) super.clone();
            license.id = id;
            license.uploadUserId = uploadUserId;
            license.imgUrl = imgUrl;
            license.licenseType = licenseType;
            license.licenseOwner = licenseOwner;
            license.address = address;
            license.useCharacter = useCharacter;
            license.registerDate = registerDate;
            license.issueDate = issueDate;
            license.engineNo = engineNo;
            license.licenseVin = licenseVin;
            license.carNum = carNum;
            license.carBrand = carBrand;
            license.authState = authState;
            return license;
        }
    }
}
