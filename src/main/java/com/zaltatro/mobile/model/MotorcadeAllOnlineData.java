/*
 * Response wrapper that combines one motorcade's details with a list of member entries, each with
 * position, distance, type and online status.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;
import java.util.List;

public class MotorcadeAllOnlineData extends BaseData {

    public ResultBean result;

    public static class ResultBean  implements Serializable {

        public MotorcadeAllInfoBean motorcadeInfo;
        public List<DataBean> data;

        /**
         * command is a String here, and the times are longs.
         */
        public static class MotorcadeAllInfoBean implements Serializable {
            public int id;
            public int type;
            public String command;
            public String name;
            public String destination;
            public int groupChat;
            public long  createTime;
            public long  updateTime;
            public String userId;
            public int status;
        }

        /**
         * Coordinates are named lat and lng here, not latitude and longitude as in
         * MotorcadeFriendData.
         */
        public static class DataBean  implements Serializable {
            public String name;
            public String headUrl;
            public String userId;
            public double distance;
            public int type;
            public double lat;
            public double lng;
            public int onLineStatus;
            /**
             * Defaults to false; no code in this class sets it.
             */
            public boolean isSelect;
        }
    }
}
