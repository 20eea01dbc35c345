/*
 * Looks up the eight views of a RightTicketVH by id in the given view and assigns them to its
 * fields. The result type of findViewById is inferred from each field, so no casts are written,
 * unlike MyServiceVH's injector.
 */
package com.zaltatro.mobile.business.mine.adapter.viewholder;

import android.view.View;

import com.zaltatro.mobile.R;

public class RightTicketVH$$ViewInjector {

    public RightTicketVH$$ViewInjector(RightTicketVH holder, View view) {
        holder.memberTypeTv = view.findViewById(R.id.mushroom_member_type_tv);
        holder.mUsedNumTv = view.findViewById(R.id.mushroom_used_num_tv);
        holder.mAllNumTv = view.findViewById(R.id.mushroom_all_num_tv);
        holder.mRootLayout = view.findViewById(R.id.mushroom_root_layout);
        holder.mUsedNumLayout = view.findViewById(R.id.mushroom_used_num_layout);
        holder.memberBriefTv = view.findViewById(R.id.mushroom_member_brief_tv);
        holder.mRightTicketBgImage = view.findViewById(R.id.mushroom_right_ticket_bg_image);
        holder.mLineView = view.findViewById(R.id.mushroom_division_line);
    }
}
