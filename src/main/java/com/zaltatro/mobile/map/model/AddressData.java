/*
 * Holds one place's name, address parts and coordinates for the map's detail card. convertPoi2List
 * builds it from a POI search and convertPoiResult2Address from a stored search result.
 * getCalculateDistance and getCalculateRouteEntity both read the current position from
 * LocationManager2 at call time, so their answers change as the user moves. Coordinates stay 0
 * when a source has none.
 */
package com.zaltatro.mobile.map.model;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址: a place shown on the map with its detail card, from a POI search, a search result or a
 * point picked on the map.
 */
public class AddressData implements Serializable {

    private String poiId;
    private String name;
    private String address;
    private String district;
    private String provinceName;
    private String cityName;
    private double lat;
    private double lng;

    /**
     * Null input gives an empty list, not null; the list keeps the POIs' order, with one entry per
     * POI.
     */
    public static List<AddressData> convertPoi2List(List<PoiItem> pois) {
        List<AddressData> list = new ArrayList<>();
        if (pois == null) {
            return list;
        }
        for (PoiItem poi : pois) {
            AddressData data = new AddressData();
            data.poiId = poi.getPoiId();
            data.name = poi.getTitle();
            data.address = poi.getSnippet();
            data.district = poi.getAdName();
            data.provinceName = poi.getProvinceName();
            data.cityName = poi.getCityName();
            // A POI without a point keeps lat and lng at 0.
            if (poi.getLatLonPoint() != null) {
                data.lat = poi.getLatLonPoint().getLatitude();
                data.lng = poi.getLatLonPoint().getLongitude();
            }
            list.add(data);
        }
        return list;
    }

    /**
     * Copies field by field; the result's type and adCode are not carried over.
     */
    public static AddressData convertPoiResult2Address(PoiSearchResult result) {
        AddressData data = new AddressData();
        data.poiId = result.getPoiID();
        data.name = result.getName();
        data.address = result.getAddress();
        data.district = result.getDistrict();
        data.provinceName = result.getProvince();
        data.cityName = result.getCity();
        data.lat = result.getLatitude();
        data.lng = result.getLongitude();
        return data;
    }

    /**
     * 距离当前位置的直线距离,米; 0 without a valid current position.
     */
    public float getCalculateDistance() {
        LatLng current = LocationManager2.getCurrentLatLng();
        // Callers cannot tell this 0 from a real distance of 0 metres.
        if (!CoordinateUtils.isValidLatLng(current.latitude, current.longitude)) {
            return 0;
        }
        return AMapUtils.calculateLineDistance(current, new LatLng(lat, lng));
    }

    /**
     * A drive from the current position to this address.
     */
    public CalculateRouteEntity getCalculateRouteEntity() {
        // The current location is read once, so the origin and the start names describe the same
        // fix.
        GarronexLocation current = LocationManager2.getCurrentLocation();
        // The end city text is the district followed by the address, each null read as empty;
        // district D with a null address gives D, not Dnull.
        return new CalculateRouteEntity()
                .withOrigin(new NaviLatLng(current.getLatitude(), current.getLongitude()))
                .withDestination(new NaviLatLng(lat, lng))
                .setRouteType(CalculateRouteType.Drive)
                .setStartAddress(CoordinateUtils.getLocationName(current))
                .setStartCity(current.getAddress())
                .setEndAddress(name)
                .setEndCity((district == null ? "" : district) + (address == null ? "" : address));
    }

    public String getPoiId() {
        return poiId;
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

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
