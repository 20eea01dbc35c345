/*
 * Holds the views of one RightTicketVH row: a background image, the root layout, the member type
 * and brief texts, a used-count layout with used and total count texts, and a divider line. The
 * constructor passes itself and the row to Injector.inject to fill the @From fields, and the class
 * does no binding itself.
 */
package com.zaltatro.mobile.business.mine.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class RightTicketVH extends RecyclerView.ViewHolder {

    @From(R.id.mushroom_right_ticket_bg_image)
    public ImageView mRightTicketBgImage;
    @From(R.id.mushroom_root_layout)
    public RelativeLayout mRootLayout;
    @From(R.id.mushroom_member_type_tv)
    public TextView memberTypeTv;
    @From(R.id.mushroom_member_brief_tv)
    public TextView memberBriefTv;
    @From(R.id.mushroom_used_num_layout)
    public LinearLayout mUsedNumLayout;
    @From(R.id.mushroom_used_num_tv)
    public TextView mUsedNumTv;
    @From(R.id.mushroom_all_num_tv)
    public TextView mAllNumTv;
    @From(R.id.mushroom_division_line)
    public View mLineView;

    public RightTicketVH(View itemView) {
        super(itemView);
        Injector.inject(this, itemView);
    }

}
