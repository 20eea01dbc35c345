/*
 * Shows one RecyclerView row per Order from a fixed list. Each row gets its creation time, product
 * image, name, price and market price. The adapter keeps no state besides an optional click
 * listener, and the rows register no click handlers of their own.
 */
package com.zaltatro.mobile.bizmarket.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.jalnedor.base.glide.GlideHelper
import com.jalnedor.utilslib.DateTimeUtils
import com.jalnedor.utilslib.NumberUtils
import com.zaltatro.mobile.bizmarket.binding.ExchangeRecordItemBinding
import com.zaltatro.mobile.bizmarket.model.Order

/**
 * The list is read by position and never copied, so changes to it only show after the caller
 * notifies the adapter.
 */
class OrderAdapter(private val orders: List<Order>) :
    RecyclerView.Adapter<OrderAdapter.OrderViewHolder>() {
    private var listener: OrderClickListener? = null

    class OrderViewHolder(var binding: ExchangeRecordItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ExchangeRecordItemBinding.inflate(inflater, parent, false)
        return OrderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val data = orders[position]
        // createTime is treated as epoch milliseconds and shown to the second, for example 2-digit
        // month, day, hour, minute and second.
        holder.binding.recordTime.text =
            DateTimeUtils.formatMillisWithPattern(data.createTime, "yyyy-MM-dd HH:mm:ss")

        // dontAnimate stops Glide fading in images, so a recycled row doesn't flash its old image
        // into the new one.
        val requestOptions = RequestOptions().dontAnimate()
        GlideHelper.with(holder.itemView.context)
            .load(data.backImageUrl)
            .apply(requestOptions)
            .into(holder.binding.recordImage)
        holder.binding.spuName.text = data.spuName
        // A positive cashAmount gives a mixed price, cash in yuan plus coins. Zero or negative
        // cash shows the coin amount alone. Coins use the "#.##" pattern, which keeps up to two
        // decimals.
        if (data.cashAmount > 0) {
            holder.binding.coinPrice.text =
                NumberUtils.formatNumber(data.cashAmount) + "元+" + NumberUtils.formatNumber(
                    data.coinAmount, "#.##"
                ) + "金币"
        } else {
            holder.binding.coinPrice.text =
                NumberUtils.formatNumber(data.coinAmount, "#.##") + "金币"
        }
        // The market price is always shown with the "市场价 ¥" label, whatever the payment mix.
        holder.binding.cashPrice.text =
            "市场价 ¥" + NumberUtils.formatNumber(data.marketPrice)
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    fun setListener(listener: OrderClickListener?) {
        this.listener = listener
    }

    interface OrderClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
