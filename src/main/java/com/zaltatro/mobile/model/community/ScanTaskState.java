/*
 * Holds a scan task's response. ScanTaskState wraps a single ScanTaskResult, which carries a
 * target URL, two long timing values, a success count and a success flag. The outer type adds only
 * this result slot to what it inherits, and every field is read and written through plain getters
 * and setters with no checks.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class ScanTaskState extends BaseData2 {

    /**
     * Stays null until setResult is called.
     */
    private ScanTaskResult result;

    public ScanTaskResult getResult() {
        return result;
    }

    public void setResult(ScanTaskResult result) {
        this.result = result;
    }

    /**
     * Serializable, so the result can be written to an object stream. Numeric fields that were
     * never set read as 0, and the flag reads as false.
     */
    public static class ScanTaskResult implements Serializable {

        private String appJumpTaskCoreUrl;

        private long duration;

        private long timeStamp;

        private int successFrequency;

        private boolean isSuccess;

        public String getAppJumpTaskCoreUrl() {
            return appJumpTaskCoreUrl;
        }

        public void setAppJumpTaskCoreUrl(String appJumpTaskCoreUrl) {
            this.appJumpTaskCoreUrl = appJumpTaskCoreUrl;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public int getSuccessFrequency() {
            return successFrequency;
        }

        public void setSuccessFrequency(int successFrequency) {
            this.successFrequency = successFrequency;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setIsSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }

}
