/*
 * Holds one order row and fills it from a MyOrderData.OrderResult: type, status, order id,
 * creation time and amounts. The status type decides whether the pay view shows and what colour
 * the status takes. The order source decides whether amounts get a currency sign. setOrderTitle
 * separately shows or hides a section heading above the row.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.api.Injector;
import com.mitador.injector.annotations.From;
import com.jalnedor.utilslib.PrivacyMasker;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.mine.MyOrderData;

public class MyOrderViewHolder extends RecyclerView.ViewHolder {

    @From(R.id.zd_id_item_order_payed_name)
    TextView orderName;

    @From(R.id.zd_id_order_status)
    TextView payStatus;

    @From(R.id.zd_id_order_no)
    TextView orderNo;

    @From(R.id.zd_id_order_card_no)
    TextView cardNo;

    @From(R.id.zd_id_order_money)
    TextView orderMoney;

    @From(R.id.zd_id_order_pay)
    public TextView pay;

    @From(R.id.zd_id_item_order_title)
    TextView orderTitle;

    @From(R.id.zd_id_oil_no)
    TextView oilTxt;

    @From(R.id.item_my_order_content)
    public View main;

    @From(R.id.zd_id_order_money1)
    TextView orderMoney1;

    public MyOrderViewHolder(View view) {
        super(view);
        Injector.inject(this, view);
    }

    public void setOrderTitle(String title, boolean isShow) {
        orderTitle.setText(title);
        // GONE also removes the heading's space; the text is set either way.
        orderTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void bindOrder(MyOrderData.OrderResult order) {
        // A null order returns at once and leaves the previous binding in place.
        if (order == null) {
            return;
        }
        orderName.setText(order.getType());
        payStatus.setText(order.getOrderStatus());
        // Status type "0" shows the pay view with a blue status. Any other value, null included,
        // hides the pay view and greys the status.
        if (TextUtils.equals(order.getOrderStatusType(), "0")) {
            pay.setVisibility(View.VISIBLE);
            payStatus.setTextColor(0xff2B9AFC);
        } else {
            pay.setVisibility(View.GONE);
            payStatus.setTextColor(0xff999999);
        }
        orderNo.setText(PrivacyMasker.valueOrDefault(order.getOrderId(), ""));
        // oilTxt receives the creation time.
        oilTxt.setText(PrivacyMasker.valueOrDefault(order.getCreatedTime(), ""));

        // Source "1" shows amounts as given. Any other source prefixes "¥", so an order sum of 50
        // shows as "¥50". Both money views get the actual payment.
        if (!TextUtils.isEmpty(order.getSource()) && order.getSource().equals("1")){
            cardNo.setText(PrivacyMasker.valueOrDefault(order.getOrderSum(), ""));
            orderMoney.setText(PrivacyMasker.valueOrDefault(order.getActualPay(), ""));
            orderMoney1.setText(PrivacyMasker.valueOrDefault(order.getActualPay(), ""));
        }else {
            cardNo.setText("¥" + PrivacyMasker.valueOrDefault(order.getOrderSum(), ""));
            orderMoney.setText("¥" + PrivacyMasker.valueOrDefault(order.getActualPay(), ""));
            orderMoney1.setText("¥" + PrivacyMasker.valueOrDefault(order.getActualPay(), ""));
        }

    }
}
