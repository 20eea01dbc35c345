/*
 * Response wrapper whose result lists MotorcadeFriendData members.
 */
package com.zaltatro.mobile.model;

import java.util.List;

public class MotorcadeFriendBean extends BaseData {

    public ResultData result;

    public class ResultData {

        public List<MotorcadeFriendData> data;

    }

    /**
     * Static, unlike the inner ResultData, so entries can be built alone; isSelect defaults to
     * false.
     */
    public static class MotorcadeFriendData {
        public String name;
        public String headUrl;
        public String userId;
        public double distance;
        public int type;
        public double latitude;
        public double longitude;
        public int onLineStatus;
        public boolean isSelect;
    }

}
