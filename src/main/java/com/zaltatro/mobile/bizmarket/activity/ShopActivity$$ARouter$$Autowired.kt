/*
 * Fills ShopActivity.goRecord from the launching intent's "goRecord" boolean extra, keeping the
 * field's current value when the extra is absent, and looks up a SerializationService from
 * ARouter.
 */
package com.zaltatro.mobile.bizmarket.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 参数自动注入
 */
class `ShopActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if the injected object is not a ShopActivity.
        val target = `object` as ShopActivity
        target.goRecord = target.intent.getBooleanExtra("goRecord", target.goRecord)
    }
}
