package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a list of ParkingMonitor items directly in result. ParkingMonitorListData is a separate
 * Serializable holder that keeps such a list under monitorList.
 */
public class ParkingMonitorResultData extends BaseData2 implements Serializable {

    /**
     * The list sits at the top level of result, with no wrapper object around it.
     */
    private List<ParkingMonitor> result;

    public List<ParkingMonitor> getResult() {
        return result;
    }

    public void setResult(List<ParkingMonitor> result) {
        this.result = result;
    }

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
