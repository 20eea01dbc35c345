package com.zaltatro.mobile.carlife.bind.view

import com.zaltatro.mobile.base.presenter.PresenterView
import com.zaltatro.mobile.carlife.bind.model.UserIdCardInfoData

/**
 * 上传证件页面view
 */
interface CertificatesView : PresenterView {

    /**
     *  图片上传失败，重新上传
     */

    fun showRetry(type: Int)

    /**
     * 显示选择的证件图片
     *
     * @param picture 图片路径或Uri
     * @param side 照片正反面,国徽面/人像面
     */
    fun <T> showPicture(picture: T, side: Int)

    /**
     * 获取ocr返回的人员信息
     * 信息返回姓名（name），身份证号（idNum）
     */
    fun showPersonInfo(name: String?, idNum: String?)

    /**
     * 证件提交成功后返回的证件信息
     */
    fun showResult(result: UserIdCardInfoData.TelecomResult)

    /**
     * 图片验证结果
     *
     * 图片验证 :国徽面和人像面都已上传成功
     */
    fun setPictureValid(valid: Boolean)


}
