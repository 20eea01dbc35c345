/*
 * View contract used by AuthenticationPresenter: it receives the step screen with the loaded
 * TelecomResult, the completed state, loading changes and error display.
 */
package com.zaltatro.mobile.carlife.bind.view

import com.zaltatro.mobile.base.presenter.PresenterView
import com.zaltatro.mobile.carlife.bind.model.FragmentType
import com.zaltatro.mobile.carlife.bind.model.UserIdCardInfoData

/**
 * auth基类view
 */
interface AuthenticationView : PresenterView {

    fun showError()

    fun showCompleted()

    fun setLoading(loading: Boolean)

    fun showStatus(type: FragmentType, result: UserIdCardInfoData.TelecomResult?)

}
