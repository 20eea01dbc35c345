/*
 * Parking monitor response whose result is a bare list of ParkingMonitor entries, read and written
 * through a plain getter and setter.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;
import java.util.List;

public class ParkingMonitorResultData extends BaseData implements Serializable {

    private List<ParkingMonitor> result;

    public List<ParkingMonitor> getResult() {
        return result;
    }

    public void setResult(List<ParkingMonitor> result) {
        this.result = result;
    }

    /**
     * Holds its own monitorList; result above is a List directly, not this wrapper.
     */
    public static class ParkingMonitorListData implements Serializable {
        private List<ParkingMonitor> monitorList;

        public List<ParkingMonitor> getMonitorList() {
            return monitorList;
        }

        public void setMonitorList(List<ParkingMonitor> monitorList) {
            this.monitorList = monitorList;
        }
    }
}
