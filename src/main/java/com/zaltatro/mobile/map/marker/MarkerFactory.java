/*
 * Static entry points that create each kind of marker for a map view. Every method returns null
 * instead of a marker when the map view is null or destroyed. All except the wave marker also
 * return null when their data is null, so callers must check the result.
 */
package com.zaltatro.mobile.map.marker;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.map.cluster.FriendGroup;
import com.zaltatro.mobile.model.OilStationData;
import com.zaltatro.mobile.model.carbutler.MapFriendData.MapFriendItem;

public class MarkerFactory {

    public static MarkerOverlay createFriendMarker(BaseMapView mapView,
            MapFriendItem data, Bitmap bitmap, boolean big) {
        if (data == null || mapView == null || mapView.isDestroyed()) {
            return null;
        }
        // The flag named big is passed as FriendMarker's online flag, which selects the big
        // portrait layout.
        return new FriendMarker(mapView, data, bitmap, big);
    }

    public static MarkerOverlay createMushroomMarker(
            BaseMapView mapView, MapFriendItem data) {
        if (data == null || mapView == null || mapView.isDestroyed()) {
            return null;
        }
        return new MushroomMarker(mapView, data);
    }

    public static MarkerOverlay createClusterMarker(BaseMapView mapView,
            FriendGroup cluster) {
        if (cluster == null || mapView == null || mapView.isDestroyed()) {
            return null;
        }
        return new ClusterMarker(mapView, cluster);
    }

    public static MarkerOverlay createWaveMarker(BaseMapView mapView,
            LatLng latLng) {
        if (mapView == null || mapView.isDestroyed()) {
            return null;
        }
        // latLng is not checked here; it goes straight into WaveMarker's options.
        return new WaveMarker(mapView, latLng);
    }

    /**
     * An oil station at its map (Tx) coordinates; a partner station (one the server lists) has its
     * own icon.
     */
    public static MarkerOverlay createStationMarker(BaseMapView mapView,
            OilStationData data, boolean partner) {
        if (data == null || mapView == null || mapView.isDestroyed()) {
            return null;
        }
        // This uses the plain MarkerOverlay constructor with a drawable, so station markers get
        // none of the zIndex or anchor overrides of the marker classes in this package.
        return new MarkerOverlay(mapView, new LatLng(data.getTxLatitude(), data.getTxLongitude()),
                partner ? R.drawable.icon_oil_partner_marker : R.drawable.icon_oil_marker);
    }
}
