/*
 * Groups friend items that share one map position and carries the MarkerOverlay set through
 * setCallback. Members are added one at a time through addMember or replaced all at once through
 * setMembers. getKey derives the key from member ids once there is more than one member, and
 * getTotalMsgNum adds up their message counts.
 */
package com.zaltatro.mobile.map.cluster;

import com.amap.api.maps.model.LatLng;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.model.carbutler.MapFriendData.MapFriendItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendGroup {
    private String key;
    private LatLng position;
    private List<MapFriendItem> members;
    private MarkerOverlay callback;

    // With more than one member the key is built from the sorted user ids
    public String getKey() {
        if (members != null && members.size() > 1) {
            // The sort happens in place, so getMembers returns the members reordered by userId
            // after any call. For example, ids c, a and b give the key abc.
            Collections.sort(members, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByUserId((MapFriendItem) o1, (MapFriendItem) o2);
                }

                public int compareByUserId(MapFriendItem o1, MapFriendItem o2) {
                    return o1.userId.compareTo(o2.userId);
                }
            });
            StringBuilder sb = new StringBuilder();
            for (MapFriendItem member : members) {
                sb.append(member.userId);
            }
            return sb.toString();
        }
        // With zero or one member, the key stored by setKey is returned, which is null until it is
        // set.
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }

    public FriendGroup(LatLng position) {
        this.position = position;
        this.members = new ArrayList<>();
    }

    void addMember(MapFriendItem friend) {
        members.add(friend);
    }

    int getMemberCount() {
        return members.size();
    }

    public LatLng getPosition() {
        return position;
    }
    void setCallback(MarkerOverlay callback) {
        this.callback = callback;
    }

    public MarkerOverlay getCallback() {
        return callback;
    }

    /**
     * Replaces the list reference itself, so later addMember calls write into the caller's list.
     */
    public void setMembers(List<MapFriendItem> members) {
        this.members = members;
    }

    public List<MapFriendItem> getMembers() {
        return members;
    }

    /**
     * Returns 0 for a null or empty member list; otherwise it returns the sum of each member's
     * msgNum.
     */
    public long getTotalMsgNum(){
        long currentMsgNum = 0;
        if (members!=null && !members.isEmpty()){
            for (MapFriendItem member : members) {
                try {
                    currentMsgNum += member.msgNum;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return currentMsgNum;
    }
}
