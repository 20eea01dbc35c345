/*
 * Fills the four view fields of a VipPrivilegeVH by looking up each id in the item view;
 * findViewById leaves a field null if the layout lacks that id.
 */
package com.zaltatro.mobile.business.vipcenter.adapter.vh;

import android.view.View;

import com.zaltatro.mobile.R;

public class VipPrivilegeVH$$ViewInjector {

    public VipPrivilegeVH$$ViewInjector(VipPrivilegeVH holder, View itemView) {
        holder.amount = itemView.findViewById(R.id.mushroom_vip_id_privilege_amount);
        holder.name = itemView.findViewById(R.id.mushroom_vip_id_privilege_name);
        holder.divider = itemView.findViewById(R.id.mushroom_vip_id_privilege_divider);
        holder.hotImageView = itemView.findViewById(R.id.mushroom_vip_id_private_hot);
    }
}
