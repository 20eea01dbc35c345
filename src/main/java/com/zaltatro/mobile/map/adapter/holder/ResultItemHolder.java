/*
 * Binds one POI search result into a fixed-height row. The icon and whether the address line shows
 * depend on whether the result has a POI id. The address line joins the distance from the current
 * location, the district and the address. The constructor looks up the row's views and sets its
 * layout, and bindResult fills them for each result.
 */
package com.zaltatro.mobile.map.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.model.PoiSearchResult;

public class ResultItemHolder extends RecyclerView.ViewHolder {
    View divider;
    ImageView icon;
    TextView name;
    TextView address;
    ImageView addButton;

    public ResultItemHolder(View view) {
        super(view);

        divider = view.findViewById(R.id.zdc_id_vertical_divider);
        icon = view.findViewById(R.id.zdc_id_search_icon);
        name = view.findViewById(R.id.zdc_id_search_name);
        address = view.findViewById(R.id.zdc_id_search_address);
        addButton = view.findViewById(R.id.zdc_id_add_address);

        // Full width, with a 60dp height that overrides WRAP_CONTENT and a 0.5dp top gap. This
        // replaces the layout params lost by inflating without a parent.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtils.dp2px(view.getContext(), 0.5f);
        params.height = DisplayUtils.dp2px(view.getContext(), 60f);
        view.setLayoutParams(params);
    }

    public void bindResult(PoiSearchResult result) {
        // The divider and the add button are hidden on every bind, whatever the result.
        divider.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        if (result != null) {

            // A result with a POI id gets the result icon and a visible address line. One without
            // a POI id gets the search icon and no address line.
            if (!TextUtils.isEmpty(result.getPoiID())) {
                icon.setImageResource(R.drawable.ic_search_result_icon);
                address.setVisibility(View.VISIBLE);
            } else {
                icon.setImageResource(R.drawable.icon_item_search);
                address.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(result.getName())) {
                name.setText(result.getName());
            } else {
                name.setVisibility(View.GONE);
            }

            StringBuilder str = new StringBuilder();
            // The distance is added only when both the current location and the result have valid
            // coordinates. It is the straight-line distance, formatted with the M and KM units.
            if (CoordinateUtils.isValidLatLng(LocationManager2.getInstance().getLatitude(), LocationManager2.getInstance().getLongitude())
                    && CoordinateUtils.isValidLatLng(result.getLatitude(), result.getLongitude())) {
                str.append(CoordinateUtils.formatDistance(AMapUtils.calculateLineDistance(LocationManager2.getCurrentLatLng(),
                        new LatLng(result.getLatitude(), result.getLongitude())), "M", "KM"));
            }
            // Example: with no valid location, district D and address A, the line reads " | DA".
            // The separator is added whenever a district exists, and the address follows with no
            // separator.
            if (!TextUtils.isEmpty(result.getDistrict())) {
                str.append(" | ");
                str.append(result.getDistrict());
            }
            if (!TextUtils.isEmpty(result.getAddress())) {
                str.append(result.getAddress());
            }
            address.setText(str.toString());
        }
    }
}
