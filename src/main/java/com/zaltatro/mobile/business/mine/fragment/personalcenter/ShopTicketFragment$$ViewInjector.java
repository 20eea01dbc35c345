/*
 * Looks up the shop-ticket RecyclerView by id in the inflated view and assigns it to the host
 * fragment's field.
 */
package com.zaltatro.mobile.business.mine.fragment.personalcenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;

public class ShopTicketFragment$$ViewInjector {
  public ShopTicketFragment$$ViewInjector(ShopTicketFragment host, View view) {
    host.mShopTicketRecyclerview = (RecyclerView) view.findViewById(R.id.mushroom_shop_recycler);
  }
}
