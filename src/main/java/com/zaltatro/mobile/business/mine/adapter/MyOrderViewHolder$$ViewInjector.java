/*
 * Binds the ten views of an order row. The constructor looks up each layout id under the given
 * root and stores the result in the matching MyOrderViewHolder field. Nine are cast to TextView,
 * while main is kept as a plain View, so any view type works for that id. An id that is not found
 * leaves its field null.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.view.View;

import com.zaltatro.mobile.R;

public class MyOrderViewHolder$$ViewInjector {
    public MyOrderViewHolder$$ViewInjector(final MyOrderViewHolder target, View root) {
        target.orderName = (android.widget.TextView) root.findViewById(R.id.zd_id_item_order_payed_name);
        target.payStatus = (android.widget.TextView) root.findViewById(R.id.zd_id_order_status);
        target.orderNo = (android.widget.TextView) root.findViewById(R.id.zd_id_order_no);
        target.cardNo = (android.widget.TextView) root.findViewById(R.id.zd_id_order_card_no);
        target.orderMoney = (android.widget.TextView) root.findViewById(R.id.zd_id_order_money);
        target.pay = (android.widget.TextView) root.findViewById(R.id.zd_id_order_pay);
        target.orderTitle = (android.widget.TextView) root.findViewById(R.id.zd_id_item_order_title);
        target.oilTxt = (android.widget.TextView) root.findViewById(R.id.zd_id_oil_no);
        target.main = root.findViewById(R.id.item_my_order_content);
        target.orderMoney1 = (android.widget.TextView) root.findViewById(R.id.zd_id_order_money1);
    }
}
