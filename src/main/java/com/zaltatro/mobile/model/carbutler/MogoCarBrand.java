/*
 * Flat serializable record describing a user's car: brand and model names and ids, identification
 * and engine numbers, licence plate, bind type and a detail link.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;

public class MogoCarBrand implements Serializable {


    public String id;
    public String displayName; //! 显示在品牌后的名字

    public String brandName;
    public String logoUrl;

    public String carModelId;
    public String modelName;

    public String uid;
    public String vin; //! 车辆识别码
    public String engineNumber; //! 发动机号

    public String carLicence; //! 车牌

    public String carDetailUrl;
    public int bindCarType; //! 绑定车辆类型

    public String carBrandId;
    public String carUnitId;
}
