/*
 * Plain holder of a city's adCode and name plus its province's adCode, with no logic.
 */
package com.zaltatro.mobile.map.model;

import java.io.Serializable;

/**
 * A city of the region tables, linked to its province by the province's adCode.
 */
public class CityInfo implements Serializable {
    private String adCode;
    private String cityName;
    /**
     * Nothing here checks that this value matches an existing province.
     */
    private String provinceAdCode;

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceAdCode() {
        return provinceAdCode;
    }

    public void setProvinceAdCode(String provinceAdCode) {
        this.provinceAdCode = provinceAdCode;
    }
}
