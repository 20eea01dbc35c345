/*
 * View contract for the car tab's user status check and its two error outcomes.
 */
package com.zaltatro.mobile.carlife.view

import com.zaltatro.mobile.base.presenter.PresenterView
import com.zaltatro.mobile.model.UserStatusData

interface CarTabView : PresenterView {
    fun showNetworkError()

    fun showVerifyFailed()

    fun showUserStatus(status: UserStatusData?)
}
