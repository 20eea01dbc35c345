/*
 * Holds one province row together with the list of cities grouped under it.
 */
package com.zaltatro.mobile.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the region tables (assets/cities.json, table province) with its cities.
 */
public class ProvinceInfo implements Serializable {
    private int id;
    private String adCode;
    private String province;
    /**
     * Null until set; nothing here checks that each city's provinceAdCode equals this adCode.
     */
    private List<CityInfo> cities;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<CityInfo> getCities() {
        return cities;
    }

    public void setCities(List<CityInfo> cities) {
        this.cities = cities;
    }
}
