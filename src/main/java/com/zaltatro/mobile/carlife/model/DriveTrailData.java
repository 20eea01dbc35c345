/*
 * Holds a driving trail as a list of latitude/longitude points under result.data. Each ZDLatLng
 * can turn itself into an AMap LatLng and can report whether both of its coordinates are non-zero.
 */
package com.zaltatro.mobile.carlife.model;

import com.amap.api.maps.model.LatLng;
import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class DriveTrailData extends BaseData2 {

    private DriveTrailResult result;

    public DriveTrailResult getResult() {
        return result;
    }

    public void setResult(DriveTrailResult result) {
        this.result = result;
    }

    public static class DriveTrailResult implements Serializable {
        private List<ZDLatLng> data;

        public List<ZDLatLng> getData() {
            return data;
        }

        public void setData(List<ZDLatLng> data) {
            this.data = data;
        }
    }

    public static class ZDLatLng implements Serializable {

        private double lat;
        private double lng;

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

        /**
         * Passes lat first, the argument order the AMap LatLng constructor takes.
         */
        public LatLng toGaodeLatLng() {
            return new LatLng(lat, lng);
        }

        /**
         * Returns false if either coordinate is exactly zero; for example lat 0 with lng 116.4
         * returns false.
         */
        public boolean isRightLatLng() {
            return lat != 0 && lng != 0;
        }
    }
}
