/*
 * Copies the launching intent's spuId extra into CommodityDetailsActivity when ARouter injects it.
 */
package com.zaltatro.mobile.bizmarket.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * @Description:    自动生成代码辅助类
 */
class `CommodityDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var  serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as CommodityDetailsActivity
        // If the extra is absent, getLongExtra returns the field's current value, so spuId stays
        // 0.
        substitute.spuId = substitute.intent.getLongExtra("spuId", substitute.spuId)
    }
}
