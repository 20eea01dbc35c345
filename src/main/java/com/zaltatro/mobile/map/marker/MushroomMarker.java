/*
 * Shows a friend's position with the fixed mushroom_click_marker_protrait_marker layout. The
 * constructor renders that layout into a bitmap at the item's lat/lng, and buildOptions sets
 * z-index 14 with a bottom-centre anchor.
 */
package com.zaltatro.mobile.map.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.carbutler.MapFriendData.MapFriendItem;

public class MushroomMarker extends MarkerOverlay {

    public MushroomMarker(BaseMapView mapView, MapFriendItem data) {
        super(mapView);
        LatLng latLng = new LatLng(data.lat, data.lng);
        View tempView = inflateView(mapView.getContext());
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(tempView);
        buildOptions(latLng, bitmap);
    }

    private static View inflateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mushroom_click_marker_protrait_marker,
                null);
        return view;
    }

    @Override
    protected void buildOptions(LatLng latLng, BitmapDescriptor bitmap) {
        super.buildOptions(latLng, bitmap);
        markerOptions.zIndex(14f);
        markerOptions.anchor(0.5f, 1f);
    }

    /**
     * Re-inflates the same fixed layout with the application context. The only field of data this
     * method uses is the whole item, which it stores as the tag; none of its contents reach the
     * view.
     */
    public void updateMarker(MapFriendItem data, Bitmap avatar, boolean isOnline) {
        Context context = BaseApp.getAppContext();
        View view = inflateView(context);
        setTag(data);
        setIconView(view);
    }
}
