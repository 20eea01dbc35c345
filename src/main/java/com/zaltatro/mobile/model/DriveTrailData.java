/*
 * Response wrapper for a driven trail: result holds a list of ZDLatLng points. A caller can filter
 * them with isRightLatLng and convert them to map-library LatLng objects with toGaodeLatLng.
 */
package com.zaltatro.mobile.model;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class DriveTrailData extends BaseData {
    private DriveTrailResult result;

    public DriveTrailResult getResult() {
        return result;
    }

    public void setResult(DriveTrailResult result) {
        this.result = result;
    }

    public static class DriveTrailResult implements Serializable{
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
         * Builds a new LatLng on every call, latitude first.
         */
        public LatLng toGaodeLatLng(){
            return new LatLng(lat, lng);
        }

        /**
         * False when either coordinate is exactly 0, which covers a point whose fields were never
         * set; lat 0 with lng 116.4 also gives false.
         */
        public boolean isRightLatLng() {
            return lat != 0 && lng != 0;
        }
    }
}
