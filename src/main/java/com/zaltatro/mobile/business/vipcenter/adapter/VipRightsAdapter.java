/*
 * List adapter for VIP rights rows; it works like VipPrivilegeAdapter but adds a usage line.
 * createViewHolder delegates to bindRights, which reuses the tagged VipRightsVH when a convertView
 * is given. It then sets the divider, name and colored amount, and shows or hides the used-count
 * text based on the total count.
 */
package com.zaltatro.mobile.business.vipcenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.vipcenter.adapter.vh.VipRightsVH;
import com.zaltatro.mobile.model.vipcenter.VipCenterData;

import java.util.List;

public class VipRightsAdapter extends VipBaseAdapter {

    public VipRightsAdapter(List list) {
        super(list);
    }

    protected VipRightsVH bindRights(
        View convertView, LayoutInflater inflater, Context context, int position
    ) {
        VipCenterData.VipRights rights = (VipCenterData.VipRights)getItem(position);

        VipRightsVH holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mushroom_vip_item_rights, null);
            holder = new VipRightsVH(convertView);
        } else {
            holder = (VipRightsVH)convertView.getTag();
        }

        // Same four-row divider cycle as the privilege list: the divider is hidden on every fourth
        // row and on the last row.
        holder.divider.setVisibility((position % 4 < 3 && position != getCount() - 1)
            ? View.VISIBLE : View.GONE);

        if (rights == null) return holder;
        holder.name.setText(rights.rightsName);
        try {
            holder.amount.setTextColor(Color.parseColor(rights.vipRightsNameColor));
        } catch (Exception e) {}
        holder.amount.setText(rights.rightsContent);
        // totalCount is a string. If it parses to 0 or less, the usage line is hidden. If it is
        // positive, the line shows the used count over the total; for example, 2 used of "5" gives
        // the label reading used 2/5. Null or non-numeric text raises NumberFormatException, which
        // also hides the line. INVISIBLE keeps the row height the same in every case.
        try {
            if (Integer.valueOf(rights.totalCount) <= 0) {
                //如果特权的总数为0 就隐藏使用特权信息
                holder.usedInfo.setVisibility(View.INVISIBLE);
            } else {
                holder.usedInfo.setVisibility(View.VISIBLE);
                holder.usedInfo.setText(String.format("已使用%d/%s", rights.getUserCount(),
                    rights.totalCount));
            }
        } catch (NumberFormatException e) {
            holder.usedInfo.setVisibility(View.INVISIBLE);
        }
        return holder;
    }

    /**
     * Replaces the list by reference, without copying it, and redraws the list view.
     */
    public void setRights(List<VipCenterData.VipRights> rights) {
        this.items = rights;
        notifyDataSetChanged();
    }

    @Override protected VipBaseAdapter.ViewHolder createViewHolder(
        View view,
        LayoutInflater layoutInflater,
        Context context,
        int i
    ) {
        return bindRights(view, layoutInflater, context, i);
    }
}
