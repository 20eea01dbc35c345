/*
 * Confirm-exchange screen. It receives a whole SpuDetailsResult through ARouter injection, renders
 * its image and prices, and on a pay tap tracks an event and calls
 * ConfirmOrderPresenter.submitExchange with that result. refresh, the RefreshView callback, opens
 * the order-state page with the product name. The loading callbacks only log.
 */
package com.zaltatro.mobile.bizmarket.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mitador.log.simplelog.SimpleLog
import com.jalnedor.base.glide.GlideHelper
import com.jalnedor.utilslib.CommonUtils
import com.jalnedor.utilslib.NumberUtils
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.base.activity.ZDBaseActivity
import com.zaltatro.mobile.bizmarket.R
import com.zaltatro.mobile.bizmarket.binding.ConfirmOrderBinding
import com.zaltatro.mobile.bizmarket.model.SpuDetailsResult
import com.zaltatro.mobile.bizmarket.presenter.ConfirmOrderPresenter
import com.zaltatro.mobile.bizmarket.view.RefreshView

/**
 * @Description: 确认兑换
 */
@Route(path = "/market/confirmorder")
class ConfirmOrderActivity: ZDBaseActivity(), RefreshView {
    @JvmField
    var spuDetailsResult: SpuDetailsResult? = null
    lateinit var confirmOrderPresenter: ConfirmOrderPresenter

    lateinit var binding:ConfirmOrderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=ConfirmOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection comes after setContentView but before renderSpuInfo, which reads the injected
        // spuDetailsResult.
        ARouter.getInstance().inject(this)
        //presenter
        confirmOrderPresenter = ConfirmOrderPresenter(this)
        lifecycle.addObserver(confirmOrderPresenter)
        renderSpuInfo()
        initListeners()
    }
    private fun renderSpuInfo() {
        SimpleLog.debug("TaskCenterActivity","spuDetailsResult:" + spuDetailsResult)
        // A null result or null spuInfo skips rendering entirely, leaving the layout's default
        // texts and image.
        spuDetailsResult?.run {
            spuInfo?.run {
                //商品图片 Glide走缓存
                val requestOptions = RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                // The outer this is named explicitly because inside run the receiver is spuInfo,
                // not the activity.
                GlideHelper.with(this@ConfirmOrderActivity)
                    .load(backImageUrl)
                    .apply(requestOptions)
                    .into(binding.ivExchangeRecordImage)
                binding.tvSpuName.text=spuName
                // A positive cash price picks the string resource that takes both cash and coin
                // arguments. Otherwise the coin-only resource is used.
                if (cashPrice > 0) {
                    binding.tvCoinPrice.text = getString(R.string.bizmarket_commodity_order_p_coin, NumberUtils.formatNumber(cashPrice), NumberUtils.formatNumber(coinPrice, "#.##"))
                } else {
                    binding.tvCoinPrice.text = getString(R.string.bizmarket_commodity_order, NumberUtils.formatNumber(coinPrice,"#.##"))
                }
                binding.tvCommodityNamesValue.text = getString(R.string.bizmarket_commodity_order_p, NumberUtils.formatNumber(originalCashPrice))
                binding.tvCommodityCoinPriceValue.text = getString(R.string.bizmarket_commodity_order,NumberUtils.formatNumber(originalCoinPrice,"#.##"))
                // The cash price is formatted with the "0.00" pattern, unlike the "#.##" pattern
                // used for coin amounts.
                binding.tvCommodityCoinPrice.text="￥" + NumberUtils.formatNumber( cashPrice, "0.00")
            }
        }
    }

    private fun initListeners() {
        binding.titleBar.leftImage.setOnClickListener {
            finish()
        }
        binding.tvAcbGotoPay.setOnClickListener {
            if(CommonUtils.isRapidClick()){
                return@setOnClickListener
            }
            EventTracker.track("80005018")//埋点
            // The result may be null here if injection or rendering found nothing; it is passed on
            // as is.
            confirmOrderPresenter.submitExchange(spuDetailsResult)
        }
    }

    override fun refresh() {
        //跳转支付完成后展示结果页
        ARouter.getInstance().build("/market/order_state")
            .withString("spuName",spuDetailsResult?.spuInfo?.spuName)
            .navigation()
    }

    override fun hideLoading() {
        SimpleLog.debug("TaskCenterActivity","renderErrorView")
    }

    override fun showLoading() {
        SimpleLog.error("TaskCenterActivity","renderContentView")
    }
}
