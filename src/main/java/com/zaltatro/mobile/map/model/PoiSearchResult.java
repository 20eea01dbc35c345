/*
 * Describes a chosen place and converts between its sources and a stored JSON text. The
 * constructors take a destination or the current location, fromTipEntity takes an input tip, and
 * dbSerial and fromDbSerial write and read the form kept in the search history. type separates
 * home and company from other places and goes into the JSON with everything else. Fields a source
 * lacks stay null or 0.
 */
package com.zaltatro.mobile.map.model;

import android.text.TextUtils;

import com.amap.api.services.help.Tip;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.map.config.GarronexLocation;

import java.io.Serializable;

/**
 * 搜索结果: a place picked from input tips, the map or the location, kept in the search history
 * (as its JSON form, dbSerial) and in the home and company addresses.
 */
public class PoiSearchResult implements Serializable {

    /**
     * Gson instances are thread-safe, so one shared instance serves every call; as a static field
     * it is not written by dbSerial.
     */
    private static final Gson GSON = new Gson();

    /**
     * 1 home, 2 company, 0 any other place.
     */
    private int type;
    private String poiID;
    private String name;
    private String address;
    private String district;
    private String province;
    private String city;
    private String adCode;
    private double latitude;
    private double longitude;

    public PoiSearchResult() {
    }

    /**
     * Only the name and coordinates come from a destination; the address parts stay null.
     */
    public PoiSearchResult(DestinationData destination) {
        name = destination.getDestinationName();
        latitude = destination.getMclatitude();
        longitude = destination.getMclongitude();
    }

    public PoiSearchResult(GarronexLocation location) {
        // With no POI name (null or empty), the address is used as the name.
        name = TextUtils.isEmpty(location.getPoiName()) ? location.getAddress() : location.getPoiName();
        address = location.getAddress();
        district = location.getDistrict();
        province = location.getProvince();
        city = location.getCityName();
        adCode = location.getAdCode();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Province and city are not taken from tips, and a tip without a point keeps 0, 0 coordinates.
     */
    public static PoiSearchResult fromTipEntity(Tip tip) {
        PoiSearchResult result = new PoiSearchResult();
        result.poiID = tip.getPoiID();
        result.name = tip.getName();
        result.address = tip.getAddress();
        result.district = tip.getDistrict();
        result.adCode = tip.getAdcode();
        if (tip.getPoint() != null) {
            result.latitude = tip.getPoint().getLatitude();
            result.longitude = tip.getPoint().getLongitude();
        }
        return result;
    }

    /**
     * @return the result stored by dbSerial, or null when the text is not one
     */
    public static PoiSearchResult fromDbSerial(String serial) {
        // Gson ignores unknown keys and leaves missing ones at their defaults, so texts stored
        // with fewer or extra fields still load.
        try {
            return GSON.fromJson(serial, PoiSearchResult.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String dbSerial() {
        // Every instance field, type included, goes into the text, so fromDbSerial restores a home
        // or company entry with its type.
        return GSON.toJson(this);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPoiID() {
        return poiID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
