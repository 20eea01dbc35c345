/*
 * Fills the title and content fields of a VipServiceIntroduceVH from the item view by id.
 */
package com.zaltatro.mobile.business.vipcenter.adapter.vh;

import android.view.View;

import com.zaltatro.mobile.R;

public class VipServiceIntroduceVH$$ViewInjector {

    public VipServiceIntroduceVH$$ViewInjector(VipServiceIntroduceVH holder, View itemView) {
        holder.title = itemView.findViewById(R.id.mushroom_vip_id_service_introduce_title);
        holder.content = itemView.findViewById(R.id.mushroom_vip_id_service_introduce_content);
    }
}
