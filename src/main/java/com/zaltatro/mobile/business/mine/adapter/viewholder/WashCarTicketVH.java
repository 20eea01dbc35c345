/*
 * Keeps the image, type, date, status image and used-status views of one row, naming each by
 * resource id with @From. The constructor stores the row in the superclass, then has
 * Injector.inject fill the five fields from it.
 */
package com.zaltatro.mobile.business.mine.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

/**
 * 洗车券ViewHolder
 */

public class WashCarTicketVH extends RecyclerView.ViewHolder {

    @From(R.id.mushroom_ticket_image)
    public ImageView mTicketImage;
    @From(R.id.mushroom_ticket_type_tv)
    public TextView mTicketTypeTv;
    @From(R.id.mushroom_ticket_date_tv)
    public TextView mTicketDateTv;
    @From(R.id.mushroom_ticket_status_image)
    public ImageView mTicketStatusImage;
    @From(R.id.mushroom_used_status_tv)
    public TextView mUsedStatusTv;

    public WashCarTicketVH(View itemView) {
        super(itemView);
        Injector.inject(this, itemView);
    }
}
