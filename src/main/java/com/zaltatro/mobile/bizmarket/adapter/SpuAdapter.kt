/*
 * Shows a grid or list of SpuInfo products with image, name, price and market price. Tapping a row
 * logs a tracking event and opens the product detail screen through ARouter. The spu id goes along
 * as the "spuId" extra. Rapid repeat taps are dropped before any tracking or navigation happens.
 */
package com.zaltatro.mobile.bizmarket.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jalnedor.base.glide.GlideHelper
import com.jalnedor.utilslib.CommonUtils
import com.jalnedor.utilslib.NumberUtils
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.bizmarket.binding.CommodityItemBinding
import com.zaltatro.mobile.bizmarket.model.SpuData

class SpuAdapter(private val spuList: List<SpuData.SpuInfo>) : RecyclerView.Adapter<SpuAdapter.SpuViewHolder>() {

    class SpuViewHolder(var binding: CommodityItemBinding) : RecyclerView.ViewHolder(binding.root) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpuViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = CommodityItemBinding.inflate(inflater, parent, false)
        return SpuViewHolder(binding)
    }

    override fun getItemCount() = spuList.size
    override fun onBindViewHolder(holder: SpuViewHolder, position: Int) {
        val spuData = spuList[position]
        // RESOURCE caches the decoded, transformed image on disk, so scrolling back reuses it
        // without decoding again. dontAnimate avoids a fade on recycled rows.
        val requestOptions = RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        GlideHelper.with(holder.itemView.context)
            .load(spuData.backImageUrl)
            .apply(requestOptions)
            .into(holder.binding.ivCommodityImage)
        holder.binding.tvCommodityNames.text = spuData.spuName

        // Mixed pricing works as in the order list. Positive cashPrice shows cash plus coins, and
        // anything else shows coins only.
        if (spuData.cashPrice > 0) {
            holder.binding.tvCommodityCoinPrice.text =
                NumberUtils.formatNumber(spuData.cashPrice) + "元+" + NumberUtils.formatNumber(
                    spuData.coinPrice,
                    "#.##"
                ) + "金币"
        } else {
            holder.binding.tvCommodityCoinPrice.text =
                NumberUtils.formatNumber(spuData.coinPrice, "#.##") + "金币"
        }
        holder.binding.tvCommodityOriginalCashPrice.text =
            "市场价 ¥" + NumberUtils.formatNumber(spuData.originalCashPrice)
        // The listener is replaced on each bind and captures this row's spuData, so a recycled
        // view always opens the item it currently shows.
        holder.binding.root.setOnClickListener { view: View -> openDetails(spuData, view) }
    }

    private fun openDetails(spueData: SpuData.SpuInfo, view: View) {
        // isRapidClick filters double taps, so the event isn't logged twice and the detail screen
        // doesn't open twice.
        if (CommonUtils.isRapidClick()) {
            return
        }
        EventTracker.trackPairs("80005016", "type", "0")
        // The destination reads the product id from the Long extra "spuId".
        ARouter.getInstance().build("/market/details").withLong("spuId", spueData.id).navigation()
    }
}
