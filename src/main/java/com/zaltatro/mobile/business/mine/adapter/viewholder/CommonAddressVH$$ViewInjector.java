/*
 * Looks up the five address-row views by id in the given view and stores each one in the matching
 * CommonAddressVH field, using the same ids as that holder's @From annotations.
 */
package com.zaltatro.mobile.business.mine.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class CommonAddressVH$$ViewInjector {

    public CommonAddressVH$$ViewInjector(CommonAddressVH holder, View view) {
        holder.icon = view.findViewById(R.id.item_common_address_icon);
        holder.title = view.findViewById(R.id.item_common_address_title);
        holder.addressDes = view.findViewById(R.id.item_common_address_des);
        holder.delete = view.findViewById(R.id.item_common_address_delete);
        holder.line = view.findViewById(R.id.view_line);
    }
}
