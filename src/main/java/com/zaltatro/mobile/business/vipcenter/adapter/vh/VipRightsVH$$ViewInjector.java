/*
 * Fills the name, amount, used-info and divider fields of a VipRightsVH from the views with the
 * matching ids in the item view.
 */
package com.zaltatro.mobile.business.vipcenter.adapter.vh;

import android.view.View;

import com.zaltatro.mobile.R;

public class VipRightsVH$$ViewInjector {

    public VipRightsVH$$ViewInjector(VipRightsVH holder, View itemView) {
        holder.name = itemView.findViewById(R.id.mushroom_vip_id_rights_name);
        holder.amount = itemView.findViewById(R.id.mushroom_vip_id_rights_amount);
        holder.usedInfo = itemView.findViewById(R.id.mushroom_vip_id_rights_used_info);
        holder.divider = itemView.findViewById(R.id.mushroom_vip_id_rights_divider);
    }
}
