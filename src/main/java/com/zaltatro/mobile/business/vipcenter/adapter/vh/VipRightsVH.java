/*
 * Holds the views of one rights cell and makes the cell a square whose side is a quarter of the
 * screen width.
 */
package com.zaltatro.mobile.business.vipcenter.adapter.vh;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mitador.injector.annotations.From;
import com.jalnedor.utilslib.ScreenUtils;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.vipcenter.adapter.VipBaseAdapter;

public class VipRightsVH extends VipBaseAdapter.ViewHolder {

    @From(R.id.mushroom_vip_id_rights_amount)
    public TextView amount;
    @From(R.id.mushroom_vip_id_rights_name)
    public TextView name;
    @From(R.id.mushroom_vip_id_rights_used_info)
    public TextView usedInfo;
    @From(R.id.mushroom_vip_id_rights_divider)
    public View     divider;

    public VipRightsVH(View itemView) {
        super(itemView);
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(-2, -2);
        // Both sides get the same value, for example 1080 / 4 = 270 pixels on a 1080-pixel-wide
        // screen. The -2 wrap values passed to the constructor are overwritten here.
        p.width = p.height = ScreenUtils.getScreenWidth(itemView.getContext()) / 4;
        itemView.setLayoutParams(p);
    }
}
