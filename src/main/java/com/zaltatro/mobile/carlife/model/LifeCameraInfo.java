/*
 * Holds a camera report under result in two parts. cameraInfo is a timestamped CameraInfoData with
 * two integer fields. isOnlineInfo is a timestamped pair of string lists named onlines and
 * offlines. Every nested class is Serializable, so the whole tree can be passed as one object.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class LifeCameraInfo extends BaseData2 {

    private LifeCameraInfoResult result;

    public LifeCameraInfoResult getResult() {
        return result;
    }

    public void setResult(LifeCameraInfoResult result) {
        this.result = result;
    }

    public static class LifeCameraInfoResult implements Serializable {

        private CameraInfoDataResult cameraInfo;

        /**
         * Its accessors are named getIsOnlineInfo and setIsOnlineInfo, after the field name.
         */
        private OnlineInfo isOnlineInfo;

        public CameraInfoDataResult getCameraInfo() {
            return cameraInfo;
        }

        public void setCameraInfo(CameraInfoDataResult cameraInfo) {
            this.cameraInfo = cameraInfo;
        }

        public OnlineInfo getIsOnlineInfo() {
            return isOnlineInfo;
        }

        public void setIsOnlineInfo(OnlineInfo isOnlineInfo) {
            this.isOnlineInfo = isOnlineInfo;
        }
    }

    public static class CameraInfoDataResult implements Serializable {
        /**
         * Separate from the timestamp in OnlineInfo; each part carries its own.
         */
        private long timestamp;
        private CameraInfoData cameraStatus;

        public CameraInfoData getCameraStatus() {
            return cameraStatus;
        }

        public void setCameraStatus(CameraInfoData cameraStatus) {
            this.cameraStatus = cameraStatus;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    public static class CameraInfoData implements Serializable {
        private int C_1;
        private int C_2;

        public int getC_1() {
            return C_1;
        }

        public void setC_1(int c1) {
            C_1 = c1;
        }

        public int getC_2() {
            return C_2;
        }

        public void setC_2(int c2) {
            C_2 = c2;
        }

    }

    public static class OnlineInfo implements Serializable {
        private long timestamp;
        private List<String> onlines;
        private List<String> offlines;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * Declared as List<?> although the field and setter use List<String>, so callers get
         * elements typed as Object and must cast them.
         */
        public List<?> getOnlines() {
            return onlines;
        }

        public void setOnlines(List<String> onlines) {
            this.onlines = onlines;
        }

        public List<String> getOfflines() {
            return offlines;
        }

        public void setOfflines(List<String> offlines) {
            this.offlines = offlines;
        }

    }
}
