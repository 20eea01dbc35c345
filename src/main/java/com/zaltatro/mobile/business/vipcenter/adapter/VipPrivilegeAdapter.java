/*
 * List adapter for VIP privilege rows, built on VipBaseAdapter with a raw element type, so each
 * item is cast to VipPrivilege when it is bound. createViewHolder delegates to bindPrivilege. On
 * first use, bindPrivilege inflates a row and creates its VipPrivilegeVH; after that it reuses the
 * holder from the view's tag, then fills in the divider, hot marker, name and colored amount.
 */
package com.zaltatro.mobile.business.vipcenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.vipcenter.adapter.vh.VipPrivilegeVH;
import com.zaltatro.mobile.model.vipcenter.VipCenterData;

import java.util.List;

public class VipPrivilegeAdapter extends VipBaseAdapter {

    public VipPrivilegeAdapter(List list) {
        super(list);
    }

    protected VipPrivilegeVH bindPrivilege(
        View convertView, LayoutInflater inflater, Context context, int position
    ) {
        VipCenterData.VipPrivilege privilege = (VipCenterData.VipPrivilege)getItem(position);

        VipPrivilegeVH holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mushroom_vip_item_privilege, null);
            holder = new VipPrivilegeVH(convertView);
        } else {
            holder = (VipPrivilegeVH)convertView.getTag();
        }

        // The divider follows a cycle of four: it is shown at positions 0, 1 and 2 of each cycle
        // and hidden at position 3, and it is also hidden on the last row. For example, with 6
        // items, positions 3 and 5 have no divider.
        holder.divider.setVisibility(
            (position % 4 < 3 && position != getCount() - 1) ? View.VISIBLE : View.GONE);

        // The divider is set before this null check, so even an empty slot gets the right divider.
        if (privilege == null) return holder;
        // Only the tab name privilegeRefueling shows the hot image. Other rows use INVISIBLE
        // rather than GONE, so every row keeps the same layout space. tabName must be non-null
        // here.
        if (privilege.tabName.equals("privilegeRefueling")) {
            holder.hotImageView.setVisibility(View.VISIBLE);
        } else {
            holder.hotImageView.setVisibility(View.INVISIBLE);
        }
        holder.name.setText(privilege.rightsName);
        try {
            holder.amount.setTextColor(Color.parseColor(privilege.vipRightsNameColor));
        } catch (Exception e) {}
        holder.amount.setText(privilege.rightsContent);
        return holder;
    }

    /**
     * Replaces the list by reference and redraws the list view.
     */
    public void setPrivileges(List<VipCenterData.VipPrivilege> privileges) {
        this.items = privileges;
        notifyDataSetChanged();
    }

    @Override protected VipBaseAdapter.ViewHolder createViewHolder(
        View view,
        LayoutInflater layoutInflater,
        Context context,
        int i
    ) {
        return bindPrivilege(view, layoutInflater, context, i);
    }
}
