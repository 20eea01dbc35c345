/*
 * Response wrapper whose result holds one ParkingMonitor. detail has package access, so code in
 * other packages reads it through getDetail.
 */
package com.zaltatro.mobile.carlife.bind.model;

import com.zaltatro.mobile.carlife.model.ParkingMonitor;
import com.zaltatro.mobile.model.BaseData2;

public class ParkingMonitorData extends BaseData2 {

    public ParkingMonitorResult result;

    public class ParkingMonitorResult {

        ParkingMonitor detail;

        public ParkingMonitor getDetail() {
            return detail;
        }
    }
}
