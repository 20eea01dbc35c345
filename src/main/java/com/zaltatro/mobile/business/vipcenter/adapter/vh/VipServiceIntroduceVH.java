/*
 * Holds the title and content text views of one plain introduce row in a RecyclerView.
 */
package com.zaltatro.mobile.business.vipcenter.adapter.vh;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class VipServiceIntroduceVH extends RecyclerView.ViewHolder {
    @From(R.id.mushroom_vip_id_service_introduce_title)
    public TextView title;
    @From(R.id.mushroom_vip_id_service_introduce_content)
    public TextView content;

    public VipServiceIntroduceVH(View itemView) {
        super(itemView);
        // Fields are injected right after super, so callers can read them as soon as the holder
        // exists.
        Injector.inject(this, itemView);
    }
}
