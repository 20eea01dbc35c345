/*
 * Response wrapper whose result holds a room number string and an int remaining time.
 */
package com.zaltatro.mobile.model.carbutler;

import com.zaltatro.mobile.model.BaseData2;

public class MotorcadeRoomIdData extends BaseData2 {

    public ResultBean result;

    public static class ResultBean {

        public int remainingTime;
        public String roomNo;
    }
}
