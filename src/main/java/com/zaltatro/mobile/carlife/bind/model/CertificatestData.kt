/*
 * Holds the ID card data collected on the upload screen: the inherited TelecomResult fields, plus
 * a content Uri or a file path of the chosen picture for each side. setData copies a server record
 * in, and setUrl merges each upload response and reports whether both sides are done.
 */
package com.zaltatro.mobile.carlife.bind.model

import android.net.Uri
import android.webkit.URLUtil

/**
 * 证件上传页面获取数据类
 */
class CertificatestData : UserIdCardInfoData.TelecomResult() {

    var informationUri: Uri? = null

    var informationPath: String? = null

    var nationalEmblemUri: Uri? = null

    var nationalEmblemPath: String? = null

    /**
     * Copies only the picture URL, identity, device and status fields. videoUrl and the four Uri
     * and path fields are left untouched, and a null argument changes nothing.
     */
    fun setData(userIdCardInfoData: UserIdCardInfoData.TelecomResult?) {
        userIdCardInfoData?.let {
            imgUrlFront = it.imgUrlFront
            imgUrlReverse = it.imgUrlReverse
            idNum = it.idNum
            name = it.name
            userId = it.userId
            iccid = it.iccid
            sn = it.sn
            authStatus = it.authStatus
        }
    }

    /**
     * 设置图片地址并且标记
     *
     * @param idCardInfoData 服务器返回的消息
     * @param picType 图片类型
     */

    fun setUrl(idCardInfoData: IdCardInfoData, picType: Int): Boolean {
        when (picType) {
            0 -> {
                imgUrlFront = idCardInfoData.result.imgUrlFront
                idNum = idCardInfoData.result.idNum
                name = idCardInfoData.result.name
            }
            1 -> {
                imgUrlReverse = idCardInfoData.result.imgUrlReverse
            }

        }
        // True only once both sides hold http or https URLs. For example, front uploaded and then
        // reverse uploaded gives true, while one side alone gives false; a picType other than 0 or
        // 1 changes nothing but is still checked.
        return URLUtil.isNetworkUrl(imgUrlFront) && URLUtil.isNetworkUrl(imgUrlReverse)
    }

}
