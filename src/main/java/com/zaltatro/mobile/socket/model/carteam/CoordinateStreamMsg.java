/*
 * Snapshot of car-team positions at a timestamp: a list of members, each with a user id and a list
 * of typed latitude and longitude points.
 */
package com.zaltatro.mobile.socket.model.carteam;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 实时坐标数据流。
 */
public class CoordinateStreamMsg extends BaseCarTeamInfo implements Serializable {
    public String gmeChannelId;
    public long carTeamId;
    public long timestamp;
    public ArrayList<Member> members;

    public static class Coordinate implements Serializable {
        public String type;
        public double lat;
        public double lng;
    }

    /**
     * One member's coordinates list can hold several points, told apart by their type string.
     */
    public static class Member implements Serializable {
        public String userId;
        public ArrayList<Coordinate> coordinates;
    }
}
