/*
 * Registers ARouter's SerializationService at "/market/json" and backs every conversion with the
 * one Gson instance from GsonUtils. init does nothing, so the methods work without any setup.
 */
package com.zaltatro.mobile.bizmarket

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import com.alibaba.android.arouter.facade.service.SerializationService
import com.zaltatro.utils.common.GsonUtils
import java.lang.reflect.Type

@Route(path = "/market/json")
class SerializationServiceImpl : SerializationService {
    override fun init(context: Context?) {}


    override fun <T : Any?> json2Object(text: String, clazz: Class<T>): T {
        return GsonUtils.getGson().fromJson(text, clazz)
    }

    override fun object2Json(instance: Any): String {
        return GsonUtils.getGson().toJson(instance)
    }

    /**
     * Takes a reflect Type instead of a Class, so generic targets such as a parameterized list
     * keep their type arguments.
     */
    override fun <T : Any?> parseObject(input: String, clazz: Type): T {
        return GsonUtils.getGson().fromJson(input, clazz)
    }

}
