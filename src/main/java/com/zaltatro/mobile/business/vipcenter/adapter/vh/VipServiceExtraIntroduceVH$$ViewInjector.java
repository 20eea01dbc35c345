/*
 * Fills all seven view fields of a VipServiceExtraIntroduceVH by looking up ids in the item view.
 * The title uses the same id as the title in VipServiceIntroduceVH, while every other id belongs
 * only to the extra-introduce layout, so this holder needs a layout that contains all of them.
 */
package com.zaltatro.mobile.business.vipcenter.adapter.vh;

import android.view.View;

import com.zaltatro.mobile.R;

public class VipServiceExtraIntroduceVH$$ViewInjector {

    public VipServiceExtraIntroduceVH$$ViewInjector(VipServiceExtraIntroduceVH holder, View itemView) {
        holder.title = itemView.findViewById(R.id.mushroom_vip_id_service_introduce_title);
        holder.content = itemView.findViewById(R.id.mushroom_vip_id_service_extra_introduce_content);
        holder.introduceIcon = itemView.findViewById(R.id.mushroom_vip_id_service_extra_introduce_icon);
        holder.moreContent = itemView.findViewById(R.id.mushroom_vip_id_service_extra_introduce_more);
        holder.moreIcon = itemView.findViewById(R.id.mushroom_vip_id_service_extra_introduce_more_icon);
        holder.divider = itemView.findViewById(R.id.mushroom_vip_id_service_extra_introduce_divider);
        holder.introduce = itemView.findViewById(R.id.mushroom_vip_id_service_extra_introduce);
    }
}
