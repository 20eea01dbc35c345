/*
 * Serializable batch of positions: a timestamp and, for each member, a user id with an ordered
 * list of latitude/longitude points, each tagged with a type string.
 */
package com.zaltatro.mobile.socket.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CoordinateStreamMsg extends MemberInfo implements Serializable {

    public long timestamp;
    public ArrayList<Member> members;

    public static class Member implements Serializable {

        public String userId;
        public ArrayList<Coordinate> coordinates;
    }

    public static class Coordinate implements Serializable {
        public double lat;
        public double lng;
        public String type;
    }
}
