/*
 * View contract for a screen that receives a numeric status code and supplies the current
 * TelecomResult, which may be null.
 */
package com.zaltatro.mobile.carlife.bind.view

import com.zaltatro.mobile.base.presenter.PresenterView
import com.zaltatro.mobile.carlife.bind.model.UserIdCardInfoData

/**
 * 用户信息鉴权view,可以获得用户一些信息
 */
interface AuthStatusView : PresenterView {

    fun showStatusCode(code: Int)

    fun getResult(): UserIdCardInfoData.TelecomResult?

}
