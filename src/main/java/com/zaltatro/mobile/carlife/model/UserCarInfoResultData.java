/*
 * Response model whose result field holds one bound car's record: brand, model and unit ids and
 * names, VIN, engine number, licence plate, owner uid, logo and detail URLs, and recharge text.
 * The nested UserCarInfoResult keeps its data in private fields behind getters and setters, and
 * the outer class only adds the public result field to what BaseData2 provides.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class UserCarInfoResultData extends BaseData2 {

    /**
     * Nothing in this class initialises it, so it stays null until assigned and readers must check
     * it first.
     */
    public UserCarInfoResult result;

    /**
     * Implements Serializable, so every field has to stay a primitive, String or other
     * serializable type; a non-serializable field would make Java serialization of this object
     * throw NotSerializableException.
     */
    public static class UserCarInfoResult implements Serializable {

        /**
         * Kept as a raw int; this class neither restricts nor names its values.
         */
        private int bindCarType;
        private String brandName;
        private String logoUrl;
        /**
         * The three ids are long and default to 0 when never set, so here a 0 cannot be told apart
         * from an unset id.
         */
        private long carBrandId;
        private long carModelId;
        private long carUnitId;
        private String carDetailUrl;
        private long id;
        private String engineNumber;
        private String vin;
        private long uid;
        private String carLicence;
        private String unitName;
        private String displayName;
        private String modelName;
        /**
         * The recharge, rechargeInfo and rechargeUrl fields have getters below but no setters, and
         * nothing in this class assigns them, so they stay null unless written without going
         * through a setter.
         */
        private String recharge;
        private String rechargeInfo;
        private String rechargeUrl;

        public int getBindCarType() {
            return bindCarType;
        }

        public void setBindCarType(int bindCarType) {
            this.bindCarType = bindCarType;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public long getCarBrandId() {
            return carBrandId;
        }

        public void setCarBrandId(long carBrandId) {
            this.carBrandId = carBrandId;
        }

        public String getCarDetailUrl() {
            return carDetailUrl;
        }

        public void setCarDetailUrl(String carDetailUrl) {
            this.carDetailUrl = carDetailUrl;
        }

        public String getCarLicence() {
            return carLicence;
        }

        public void setCarLicence(String carLicence) {
            this.carLicence = carLicence;
        }

        public long getCarModelId() {
            return carModelId;
        }

        public void setCarModelId(long carModelId) {
            this.carModelId = carModelId;
        }

        public long getCarUnitId() {
            return carUnitId;
        }

        public void setCarUnitId(long carUnitId) {
            this.carUnitId = carUnitId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getEngineNumber() {
            return engineNumber;
        }

        public void setEngineNumber(String engineNumber) {
            this.engineNumber = engineNumber;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getRechargeInfo() {
            return rechargeInfo;
        }

        public String getRecharge() {
            return recharge;
        }

        public String getRechargeUrl() {
            return rechargeUrl;
        }
    }
}
