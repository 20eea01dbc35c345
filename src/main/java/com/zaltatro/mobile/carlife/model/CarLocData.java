/*
 * Holds one vehicle location record in result, next to the errno and errmsg fields inherited from
 * BaseData2. The nested CarLoc holds the picture url, city, coordinates, place names, path id,
 * picture timestamp, upload time and status. CarLoc is Serializable on its own, apart from the
 * wrapper. Both classes give a one-line toString of their state.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class CarLocData extends BaseData2 {


    /**
     * Null until setResult is called; in that case toString prints "result=null".
     */
    private CarLoc result;

    /**
     * Static nested class, so it can be created without an outer instance, which the no-argument
     * constructor below allows.
     */
    public static class CarLoc implements Serializable {
        private String url;//车辆图片地址
        private String cityName;//城市
        /**
         * Both coordinates start at 0.0, so a record whose position was never set reads as
         * latitude 0, longitude 0 rather than as absent.
         */
        private double lng = 0.0;//经度
        private double lat = 0.0;//纬度
        private String locationName;//位置名称
        private String imgLocationName;//图片位置名称
        private String pathId;
        private long imgTimeStamp;//图片时间戳
        private String updateTime;//上传时间
        private int carStatus;

        public CarLoc() {

        }

        /**
         * pathId, imgTimeStamp, updateTime and carStatus have getters but no setters in this
         * class, unlike the fields further down.
         */
        public String getPathId() {
            return pathId;
        }

        public long getImgTimeStamp() {
            return imgTimeStamp;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getCarStatus() {
            return carStatus;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public String getImgLocationName() {
            return imgLocationName;
        }

        public void setImgLocationName(String imgLocationName) {
            this.imgLocationName = imgLocationName;
        }

        /**
         * Lists every CarLoc field and wraps strings in quotes, so a null string shows as 'null'.
         */
        @Override
        public String toString() {
            return "CarLoc{" +
                    "url='" + url + '\'' +
                    ", cityName='" + cityName + '\'' +
                    ", lng=" + lng +
                    ", lat=" + lat +
                    ", locationName='" + locationName + '\'' +
                    ", imgLocationName='" + imgLocationName + '\'' +
                    ", pathId='" + pathId + '\'' +
                    ", imgTimeStamp=" + imgTimeStamp +
                    ", updateTime='" + updateTime + '\'' +
                    ", carStatus=" + carStatus +
                    '}';
        }
    }

    public CarLoc getResult() {
        return result;
    }

    public void setResult(CarLoc result) {
        this.result = result;
    }

    /**
     * Nests the CarLoc text inside, together with errno and errmsg from the base class.
     */
    @Override
    public String toString() {
        return "CarLocData{" +
                "result=" + result +
                ", errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }
}
