/* Stand-in for the AMap location SDK (com.amap.api.location): the device reports the position given by the
   system property "amap.location" ("lat,lng"; default the code's own map centre 39.90865,116.39751). See README "Maps". */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.Places;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int LOCATION_TYPE_GPS = 1;

    /**
     * The AOI name, street number, building ID, floor and detail stay empty, and the error code
     * stays success, unlike the real SDK, which fills these from each fix.
     */
    private String province = "", city = "", cityCode = "", district = "", adCode = "", address = "", poiName = "",
            aoiName = "", streetNum = "", description = "", buildingId = "", floor = "", locationDetail = "";
    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType = LOCATION_TYPE_GPS;
    private int satellites = 8;
    private int gpsAccuracyStatus = 1;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** The device's position now, with the city and address of the nearest known place. */
    public static AMapLocation fromDevice() {
        double lat = 39.90865, lng = 116.39751;
        String setting = System.getProperty("amap.location");
        if (setting != null && setting.contains(",")) {
            String[] parts = setting.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        }
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        Places.Place near = Places.nearest(lat, lng);
        location.province = near.province;
        location.city = near.city;
        location.cityCode = near.cityCode;
        location.district = near.district;
        location.adCode = near.adCode;
        location.poiName = near.name;
        location.address = (near.province.equals(near.city) ? "" : near.province) + near.city + near.district + near.address;
        location.description = "在" + near.name + "附近";
        return location;
    }

    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getDistrict() { return district; }
    public String getAdCode() { return adCode; }
    public String getAddress() { return address; }
    public String getPoiName() { return poiName; }
    public String getAoiName() { return aoiName; }
    public String getStreetNum() { return streetNum; }
    public String getDescription() { return description; }
    public String getBuildingId() { return buildingId; }
    public String getFloor() { return floor; }
    public String getLocationDetail() { return locationDetail; }
    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public int getLocationType() { return locationType; }
    public int getSatellites() { return satellites; }
    public int getGpsAccuracyStatus() { return gpsAccuracyStatus; }
}
