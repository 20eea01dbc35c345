/*
 * Holds the views of one drive trail row and fills the time, start and destination texts from a
 * trail record. The constructor also gives the row full width, wrapped height, a 10dp top margin
 * and 15dp side margins, so callers can inflate the row without a parent.
 */
package com.zaltatro.mobile.carlife.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.model.DriveTrailBaseData.DriveTrailBaseInfo;

public class DriveTrailViewHolder extends RecyclerView.ViewHolder {

    public TextView timeText;
    public TextView startText;
    public TextView targetText;


    public RelativeLayout container;
    public Button deleteButton;


    public DriveTrailViewHolder(View itemView) {
        super(itemView);

        timeText = (TextView) itemView.findViewById(R.id.zdc_id_drive_trail_time);
        startText = (TextView) itemView.findViewById(R.id.zdc_id_drive_trail_start);
        targetText = (TextView) itemView.findViewById(R.id.zdc_id_drive_trail_target);
        container = (RelativeLayout) itemView.findViewById(R.id.layout);
        deleteButton = (Button) itemView.findViewById(R.id.btn_delete);

        // These params replace whatever the inflated root carried, since the row is inflated
        // without a parent.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DisplayUtils.dip2px(itemView.getContext(), 10.0F);
        layoutParams.leftMargin = DisplayUtils.dip2px(itemView.getContext(), 15.0F);
        layoutParams.rightMargin = DisplayUtils.dip2px(itemView.getContext(), 15.0F);
        itemView.setLayoutParams(layoutParams);
    }

    public void bind(DriveTrailBaseInfo trail) {
        // A null trail leaves the texts untouched, so a recycled row keeps showing the previous
        // trail's values.
        if (trail != null) {
            timeText.setText(trail.getStartTime());
            startText.setText(trail.getFrom());
            targetText.setText(trail.getTo());
        }
    }
}
