/*
 * Callbacks for taps on a single friend's marker or a cluster marker with its members, and for
 * clusters being cleared.
 */
package com.zaltatro.mobile.map.cluster;

import com.amap.api.maps.model.Marker;
import com.zaltatro.mobile.model.carbutler.MapFriendData;

import java.util.List;

public interface MarkerListener {
    void onFriendMarkerPicked(Marker marker, MapFriendData.MapFriendItem friend);

    void onClusterMarkerPicked(Marker marker, List<MapFriendData.MapFriendItem> members);

    void onClusterCleared();
}
