/*
 * Restores ConfirmOrderActivity's spuDetailsResult from a string extra. It uses ARouter's
 * SerializationService, which it looks up afresh on every inject call.
 */
package com.zaltatro.mobile.bizmarket.activity

import android.util.Log
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.zaltatro.mobile.bizmarket.model.SpuDetailsResult

/**
 * @Description:    自动生成代码辅助类
 */
class `ConfirmOrderActivity$$ARouter$$Autowired` : ISyringe {
    private var  serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as ConfirmOrderActivity
        // When no SerializationService is registered, the field is left unchanged and only an
        // error is logged.
        if (serializationService!= null) {
            // The anonymous TypeWrapper subclass captures the full generic type, so the parser
            // knows which class to build from the string.
            substitute.spuDetailsResult = serializationService!!.parseObject<SpuDetailsResult>(substitute.intent.getStringExtra("spuDetailsResult"),
                object : TypeWrapper<com.zaltatro.mobile.bizmarket.model.SpuDetailsResult>() {}.type)
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'spuDetailsResult' in class 'ConfirmOrderActivity' ," + " then you should implement 'SerializationService' to support object auto inject!")
        }

    }
}
