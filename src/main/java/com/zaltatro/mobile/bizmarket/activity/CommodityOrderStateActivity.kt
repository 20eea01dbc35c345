/*
 * Shows the exchange result page for a product named by the injected spuName. Two buttons both
 * return to /market/center. They differ only in the goRecord flag and the tracked type value, "0"
 * or "1".
 */
package com.zaltatro.mobile.bizmarket.activity

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jalnedor.utilslib.CommonUtils
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.base.activity.ZDBaseActivity
import com.zaltatro.mobile.bizmarket.R
import com.zaltatro.mobile.bizmarket.binding.OrderStateBinding

/**
 * @Description: 兑换结果提示页面
 */
@Route(path = "/market/order_state")
class CommodityOrderStateActivity: ZDBaseActivity(){
    @JvmField
    var spuName:String=""
    lateinit var binding: OrderStateBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before updateTitle, which formats spuName into the title; otherwise
        // the title shows the empty default.
        ARouter.getInstance().inject(this)
        binding=OrderStateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        updateTitle()
        initListeners()
    }

    private fun updateTitle() {
        binding.tvCommodityName.text=getString(R.string.bizmarket_commodity_orderstate,spuName)
    }

    private fun initListeners() {
        binding.titleBar.leftImage.setOnClickListener {
            finish()
        }
        binding.tvGoShop.setOnClickListener {
            if(CommonUtils.isRapidClick()){
                return@setOnClickListener
            }
            EventTracker.trackPairs("80005019","type", "0")//埋点
            // CLEAR_TOP with SINGLE_TOP finishes activities above an existing center page. That
            // existing instance then receives the new intent instead of being recreated.
            ARouter.getInstance().build("/market/center")
                .withBoolean("goRecord",true)//type :true是跳转到兑换详情
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation()

        }
        binding.tvGoContinue.setOnClickListener {
            if(CommonUtils.isRapidClick()){
                return@setOnClickListener
            }
            EventTracker.trackPairs("80005019","type", "1")//埋点
           ARouter.getInstance().build("/market/center")
                .withBoolean("goRecord",false)//type :true是跳转到兑换详情
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation()
        }
    }

}
