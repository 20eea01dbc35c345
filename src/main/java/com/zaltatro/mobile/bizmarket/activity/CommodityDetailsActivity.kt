/*
 * Shows one product's details and opens its confirm-exchange page. onCreate injects spuId through
 * ARouter, creates a CommodityDetailsPresenter that observes the lifecycle, and asks it to load
 * details while the state layout shows loading. The presenter reports back through SpuDetailsView.
 * showSpuDetails fills the image, name, spec and prices, and stores the result and an sku id.
 * showLoading and hideLoading switch between the content and the network-error view. The buy
 * button sends the stored sku id to loadSkuDetails. showError forwards the stored result to the
 * confirm-order route.
 */
package com.zaltatro.mobile.bizmarket.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mitador.log.simplelog.SimpleLog
import com.jalnedor.base.glide.GlideHelper
import com.jalnedor.utilslib.CommonUtils
import com.jalnedor.utilslib.NumberUtils
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.base.activity.ZDBaseActivity
import com.zaltatro.mobile.bizmarket.binding.CommodityDetailsBinding
import com.zaltatro.mobile.bizmarket.model.SpuDetailsResult
import com.zaltatro.mobile.bizmarket.presenter.CommodityDetailsPresenter
import com.zaltatro.mobile.bizmarket.view.SpuDetailsView

/**
 * @Description: 商品详情
 */
@Route(path = "/market/details")
class CommodityDetailsActivity: ZDBaseActivity(), SpuDetailsView {
    /**
     * Set by showSpuDetails and read by showError; it stays null until details have loaded once.
     */
    var spuDetailsResult: SpuDetailsResult?=null
    /**
     * 获取SPU id
     */
    @JvmField
    var spuId: Long = 0//获取spu id
    /**
     * 选中的sku id
     */
    var selectedSkuPosition: Int = 0

    lateinit var commodityDetailsPresenter: CommodityDetailsPresenter

    lateinit var binding: CommodityDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before loadSpuDetails below; otherwise the request is sent with the
        // default spuId of 0.
        ARouter.getInstance().inject(this)
        binding= CommodityDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //presenter
        commodityDetailsPresenter=CommodityDetailsPresenter(this)
        // Registering the presenter as a lifecycle observer lets it receive this activity's
        // lifecycle events.
        lifecycle.addObserver(commodityDetailsPresenter)
        commodityDetailsPresenter.loadSpuDetails(spuId)
        showLoading2()
        initListeners()
    }
    private fun showLoading2() {
        binding.stateLayout.showLoading()
    }

    private fun initListeners() {
        binding.titleBar.leftImage.setOnClickListener {
            finish()
        }
        // A retry shows loading again and repeats the same request with the unchanged spuId.
        binding.stateLayout.setOnReloadListener {
            binding.stateLayout.showLoading()
            commodityDetailsPresenter.loadSpuDetails(spuId)
        }
        binding.llGotoBuy.setOnClickListener {
            // A tap that CommonUtils.isRapidClick reports as rapid is ignored, so no sku request
            // is sent for it.
            if(CommonUtils.isRapidClick()){
                return@setOnClickListener
            }
            commodityDetailsPresenter.loadSkuDetails(selectedSkuPosition)
        }
    }

    /**
     * 显示商品详情成功的回调
     */
    override fun showSpuDetails(result: SpuDetailsResult) {
        spuDetailsResult=result
        //商品图片 Glide走缓存
        val requestOptions = RequestOptions()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        GlideHelper.with(this)
            .load(result.spuInfo.backImageUrl)
            .apply(requestOptions)
            .into(binding.ivImage)
        binding.tvCommoditySpuName.text=result.spuInfo.spuName
        // 遍历sku详情信息
        var skuNames = ""
        for (infoList in result.spuInfo.skuDetailInfo) {
            skuNames += infoList.skuName
        }
        //spu详情
        for (sku in result.spuInfo.skuDetailInfo){
            selectedSkuPosition = sku.id
        }
        binding.tvCommoditySpuSpec.text=skuNames
        // A positive cash price shows cash and coins joined by "元+". Zero or a negative price
        // shows only the coin amount followed by "金币".
        if (result.spuInfo.cashPrice>0){
            binding.tvCommodityPayCoin.text=NumberUtils.formatNumber(result.spuInfo.cashPrice) + "元+" + NumberUtils.formatNumber(result.spuInfo.coinPrice,"#.##") + "金币"
        }else{
            binding.tvCommodityPayCoin.text=NumberUtils.formatNumber(result.spuInfo.coinPrice,"#.##") + "金币"
        }
        binding.tvCommodityPayMoney.text="市场价 ¥" + NumberUtils.formatNumber(result.spuInfo.originalCashPrice)
        binding.tvCommodityPayMoney.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG   //中划线
        binding.tvCommodityExplain.text=result.spuInfo.spuProperty.usingInfo//使用说明
    }

    override fun showError() {
        // Does nothing until showSpuDetails has stored a result. Otherwise it tracks the event and
        // passes the whole result as an object, which ConfirmOrderActivity's injector parses back
        // through SerializationService.
        spuDetailsResult?.run {
            EventTracker.track("80005017")//埋点
            ARouter.getInstance().build("/market/confirmorder").withObject("spuDetailsResult", this).navigation()
        }
    }

    /**
     * Hides the buy bar and product info and shows the network-error view, whose reload listener
     * retries the load.
     */
    override fun hideLoading() {
        SimpleLog.debug("TaskCenterActivity","renderErrorView")
        binding.llGotoBuy.visibility= View.GONE
        binding.ncvSpuInfo.visibility=View.GONE
        binding.stateLayout.showNetworkError()
    }

    /**
     * Reveals the buy bar and product info and hides every state view of the state layout.
     */
    override fun showLoading() {
        SimpleLog.error("TaskCenterActivity","renderContentView")
        binding.llGotoBuy.visibility= View.VISIBLE
        binding.ncvSpuInfo.visibility=View.VISIBLE
        binding.stateLayout.hideAll()
    }
}
