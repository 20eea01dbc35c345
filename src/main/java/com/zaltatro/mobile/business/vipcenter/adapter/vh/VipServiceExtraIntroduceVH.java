/*
 * Holds the views of one richer introduce row in a RecyclerView. Each annotated field is paired
 * with the view id named in its @From annotation, and the fields are filled once when the holder
 * is created.
 */
package com.zaltatro.mobile.business.vipcenter.adapter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class VipServiceExtraIntroduceVH extends RecyclerView.ViewHolder {

    @From(R.id.mushroom_vip_id_service_introduce_title)
    public TextView  title;
    @From(R.id.mushroom_vip_id_service_extra_introduce_content)
    public TextView  content;
    @From(R.id.mushroom_vip_id_service_extra_introduce_icon)
    public ImageView introduceIcon;
    @From(R.id.mushroom_vip_id_service_extra_introduce_more)
    public TextView  moreContent;
    @From(R.id.mushroom_vip_id_service_extra_introduce_more_icon)
    public ImageView moreIcon;
    @From(R.id.mushroom_vip_id_service_extra_introduce)
    public View      introduce;
    @From(R.id.mushroom_vip_id_service_extra_introduce_divider)
    public View      divider;

    public VipServiceExtraIntroduceVH(View itemView) {
        super(itemView);
        // Injection runs right after super, so the fields are ready as soon as the holder is
        // built. An id missing from the layout leaves its field without a view.
        Injector.inject(this, itemView);
    }
}
