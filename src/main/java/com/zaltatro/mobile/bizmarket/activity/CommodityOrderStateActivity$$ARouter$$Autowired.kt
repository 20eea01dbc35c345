/*
 * Copies the spuName extra into CommodityOrderStateActivity when ARouter injects it.
 */
package com.zaltatro.mobile.bizmarket.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * @Description:    自动生成代码辅助类
 */
class `CommodityOrderStateActivity$$ARouter$$Autowired` : ISyringe {
    private var  serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as CommodityOrderStateActivity
        // With no extras bundle, a missing key or a null value, spuName keeps its default empty
        // string.
        substitute.spuName = if (null == substitute.intent.extras) substitute.spuName else substitute.intent.extras!!.getString("spuName", substitute.spuName)
    }
}
