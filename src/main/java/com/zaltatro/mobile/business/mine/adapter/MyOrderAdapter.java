/*
 * Lists orders in one RecyclerView as a pending section followed by a completed section;
 * pendingCount says how many leading entries are pending. onBindViewHolder puts a section header
 * on the first row and on the row at index pendingCount, binds the order, and wires two click
 * targets. The pay button goes to OrderPayListener and the whole row goes to OrderItemListener.
 * updateOrders swaps the count and the list together and refreshes all rows.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.mine.MyOrderData;

import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter {
    private List<MyOrderData.OrderResult> orders;
    /**
     * Number of leading entries in orders that belong to the pending section; the completed
     * section starts at this index.
     */
    private int pendingCount = 0;
    private OrderPayListener payListener;
    private OrderItemListener itemListener;


    public OrderPayListener getPayListener() {
        return payListener;
    }

    public OrderItemListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(OrderItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setPayListener(OrderPayListener payListener) {
        this.payListener = payListener;
    }

    public MyOrderAdapter(int pendingCount, List<MyOrderData.OrderResult> orders) {
        this.orders = orders;
        this.pendingCount = pendingCount;
    }

    @Override
    public MyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_mine_item_my_order_payed, null);
        MyOrderViewHolder orderViewHolder = new MyOrderViewHolder(view);
        return orderViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final MyOrderViewHolder orderViewHolder = (MyOrderViewHolder) viewHolder;
        // Example with pendingCount 2 and four orders: row 0 gets the pending header, row 2 gets
        // the completed header, and rows 1 and 3 get none. With pendingCount 0, row 0 falls to the
        // second branch and gets the completed header.
        if (pendingCount > 0 && position == 0) {
            orderViewHolder.setOrderTitle("待完成订单", true);
        } else if (position == pendingCount) {
            orderViewHolder.setOrderTitle("已完成订单", true);
        } else {
            // Clears the header explicitly so a recycled holder doesn't keep one from an earlier
            // row.
            orderViewHolder.setOrderTitle("", false);
        }
        orderViewHolder.bindOrder(orders.get(position));

        orderViewHolder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPayListener() != null) {
                    // Looks the order up again at click time, using the position captured when the
                    // row was bound.
                    getPayListener().onOrderPay(orders.get(position));
                }
            }
        });
        orderViewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItemListener() != null) {
                    getItemListener().onOrderItemClick(orders.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * For headers to land on the right rows, the count must fit the list, for example pendingCount
     * no greater than orders.size().
     */
    public void updateOrders(int pendingCount, List<MyOrderData.OrderResult> orders) {
        this.pendingCount = pendingCount;
        this.orders = orders;
        notifyDataSetChanged();
    }

    public interface OrderPayListener {
        void onOrderPay(MyOrderData.OrderResult order);
    }

    public interface OrderItemListener {
        void onOrderItemClick(MyOrderData.OrderResult order);
    }

}
