/*
 * Holds the views of one privilege cell and sizes the cell from the screen width, so four cells
 * fit side by side across the screen.
 */
package com.zaltatro.mobile.business.vipcenter.adapter.vh;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.injector.annotations.From;
import com.jalnedor.utilslib.ScreenUtils;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.vipcenter.adapter.VipBaseAdapter;

public class VipPrivilegeVH extends VipBaseAdapter.ViewHolder {

    @From(R.id.mushroom_vip_id_privilege_amount)
    public TextView amount;
    @From(R.id.mushroom_vip_id_privilege_name)
    public TextView name;
    @From(R.id.mushroom_vip_id_privilege_divider)
    public View     divider;
    @From(R.id.mushroom_vip_id_private_hot)
    public ImageView hotImageView;

    public VipPrivilegeVH(View itemView) {
        super(itemView);
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(-2, -2);
        // Width is a quarter of the screen and height is three quarters of that width. On a
        // 1080-pixel screen this gives 270 by 202, because integer division drops the .5.
        p.width = ScreenUtils.getScreenWidth(itemView.getContext()) / 4;
        p.height = p.width * 3 / 4;
        itemView.setLayoutParams(p);
    }
}
