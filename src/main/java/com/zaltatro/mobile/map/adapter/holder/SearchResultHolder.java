/*
 * Holds one row of the address search list and binds it in one of three modes: a POI search
 * result, a fixed map-pick row or a fixed current-location row. The constructor looks up the row's
 * views and fixes the row's size. The caller chooses which bind method to call for each position.
 */
package com.zaltatro.mobile.map.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.model.PoiSearchResult;

public class SearchResultHolder extends RecyclerView.ViewHolder {
    public View divider;
    public ImageView icon;
    public TextView name;
    public TextView address;
    public ImageView addButton;
    public TextView destination;

    public SearchResultHolder(View itemView) {
        super(itemView);

        divider = itemView.findViewById(R.id.zdc_id_vertical_divider);
        icon = itemView.findViewById(R.id.zdc_id_search_icon);
        name = itemView.findViewById(R.id.zdc_id_search_name);
        address = itemView.findViewById(R.id.zdc_id_search_address);
        addButton = itemView.findViewById(R.id.zdc_id_add_address);
        destination = itemView.findViewById(R.id.zd_id_search_result_dest);

        // Full width and 60dp tall with a 0.5dp top gap, the same as the other search rows.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtils.dp2px(itemView.getContext(), 0.5f);
        params.height = DisplayUtils.dp2px(itemView.getContext(), 60f);
        itemView.setLayoutParams(params);
    }




    /**
     * Hides the divider and the destination tag first. The tag is shown again only when the
     * keyword is non-empty and equals the result name exactly, including case and spacing.
     */
    public void bindSearchResult(PoiSearchResult result, String keyWords, int relatedNum) {
        divider.setVisibility(View.GONE);
        destination.setVisibility(View.GONE);
        if (result != null) {
            if (!TextUtils.isEmpty(keyWords) && !TextUtils.isEmpty(result.getName())) {
                if(keyWords.equals(result.getName())) {
                    destination.setVisibility(View.VISIBLE);
                }
            }
            icon.setImageResource(R.drawable.ic_search_result_icon);
            if (!TextUtils.isEmpty(result.getName())) {
                name.setText(result.getName());
            } else {
                name.setVisibility(View.GONE);
            }
            // The address line shows the district followed directly by the address. It is hidden
            // when the address is empty, even if a district exists.
            if (!TextUtils.isEmpty(result.getAddress())) {
                address.setText(result.getDistrict() + result.getAddress());
                address.setVisibility(View.VISIBLE);
            } else {
                address.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fixed row for picking a point on the map: result icon and a fixed label, with no divider,
     * address line or add button.
     */
    public void bindPickPoint() {
        destination.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        icon.setImageResource(R.drawable.ic_search_result_icon);
        name.setText("地图选点");
        address.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    /**
     * Fixed row for the current location: location icon and a fixed label, with the divider shown,
     * unlike the other two modes.
     */
    public void bindCurrentLocation() {
        destination.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.ic_current_addr);
        name.setText("当前位置");
        address.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }
}
