/*
 * View contract for a result screen that can refresh itself and supplies its TelecomResult, which
 * may be null.
 */
package com.zaltatro.mobile.carlife.bind.view

import com.zaltatro.mobile.base.presenter.PresenterView
import com.zaltatro.mobile.carlife.bind.model.UserIdCardInfoData

/**
 * 鉴权结果view
 */
interface TelecomResultView : PresenterView {

    fun refresh()

    fun getTelecomResult(): UserIdCardInfoData.TelecomResult?

}
