/*
 * Fills the five view fields of a WashCarTicketVH from a row view by resource id, casting each
 * findViewById result to the field's type. The pairs are the same as the @From annotations on
 * WashCarTicketVH.
 */
package com.zaltatro.mobile.business.mine.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class WashCarTicketVH$$ViewInjector {
    public WashCarTicketVH$$ViewInjector(com.zaltatro.mobile.business.mine.adapter.viewholder.WashCarTicketVH target, View view) {
        target.mTicketImage = (ImageView)view.findViewById(R.id.mushroom_ticket_image);
        target.mTicketTypeTv = (TextView)view.findViewById(R.id.mushroom_ticket_type_tv);
        target.mTicketDateTv = (TextView)view.findViewById(R.id.mushroom_ticket_date_tv);
        target.mTicketStatusImage = (ImageView)view.findViewById(R.id.mushroom_ticket_status_image);
        target.mUsedStatusTv = (TextView)view.findViewById(R.id.mushroom_used_status_tv);
    }
}
