/*
 * Models one page of trip history: the BaseData2 envelope wraps a result whose data list holds one
 * DriveTrailBaseInfo per trip. The result and trip classes implement Serializable, so they can be
 * put into a Bundle or Intent as they are.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

/**
 * One page of trips: result.data holds the trips, newest first.
 */
public class DriveTrailBaseData extends BaseData2 {

    private DriveTrailBaseResult result;

    public DriveTrailBaseResult getResult() {
        return result;
    }

    public static class DriveTrailBaseResult implements Serializable {
        /**
         * Stays null when the reply carries no data field; it is not an empty list by default.
         */
        private List<DriveTrailBaseInfo> data;

        public List<DriveTrailBaseInfo> getData() {
            return data;
        }
    }

    /**
     * One trip. The values come as the server formats them, so they are shown as they are.
     */
    public static class DriveTrailBaseInfo implements Serializable {
        /**
         * Every trip value is kept as a String, and nothing here parses it into a number, so the
         * units are whatever the server's text contains.
         */
        private String pathId;
        private String distance;
        private String startTime;
        private String avgSpeed;
        private String usedTime;
        private String from;
        private String to;

        public String getPathId() {
            return pathId;
        }

        public String getDistance() {
            return distance;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getAvgSpeed() {
            return avgSpeed;
        }

        public String getUsedTime() {
            return usedTime;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }
    }
}
