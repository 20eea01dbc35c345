/*
 * Builds a map marker for an AddressData position: the constructor inflates
 * layout_oil_nopartner_window, puts icon_address_marker into its zd_id_oil_icon image, renders the
 * view into a bitmap and hands position and bitmap to buildOptions, which this class overrides to
 * set draw order and anchor.
 */
package com.zaltatro.mobile.map.marker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.model.AddressData;

public class AddressMarker extends MarkerOverlay {

    public AddressMarker(BaseMapView mapView, AddressData data) {
        super(mapView);
        LatLng latLng = new LatLng(data.getLat(), data.getLng());
        View tempView = inflateView(mapView.getContext());
        ImageView iv_oil = (ImageView) tempView
                .findViewById(R.id.zd_id_oil_icon);
        iv_oil.setImageResource(R.drawable.icon_address_marker);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(tempView);
        buildOptions(latLng, bitmap);
    }

    private static View inflateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_oil_nopartner_window,
                null);
        return view;
    }

    @Override
    protected void buildOptions(LatLng latLng, BitmapDescriptor bitmap) {
        super.buildOptions(latLng, bitmap);
        // A z-index of 14 matches the cluster, friend and mushroom markers. The anchor (0.5, 1)
        // puts the bottom-centre of the icon on the coordinate, so the icon's lower tip marks the
        // address.
        markerOptions.zIndex(14f);
        markerOptions.anchor(0.5f, 1f);
    }
}
