/*
 * Checks the user's status for the car tab through CarLifeApiProvider.getUserInfo, shows a loading
 * indicator with a verifying message only when asked, and sends each outcome to one of three
 * CarTabView methods.
 */
package com.zaltatro.mobile.carlife.presenter

import com.mitador.network.RequestOptions2
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider
import com.zaltatro.mobile.carlife.view.CarTabView
import com.zaltatro.mobile.model.UserStatusData

class CarTabPresenter(view: CarTabView) : BasePresenter<CarTabView>(view) {

    fun loadUserStatus(isLoading: Boolean) {
        addSubscription(CarLifeApiProvider.getUserInfo(object : ResultSubscriber<UserStatusData>(RequestOptions2.create(context).setMessage("验证中").setShowLoading(isLoading)) {

            // A failure reported by the server leads to showVerifyFailed.
            override fun onFailure(code: Int, message: String) {
                super.onFailure(code, message)
                view?.showVerifyFailed()
            }

            // A thrown error, as opposed to a server failure code, leads to showNetworkError.
            override fun onError(e: Throwable) {
                super.onError(e)
                view?.showNetworkError()
            }

            // The status, which may be null, is passed through unchanged.
            override fun onSuccess(data: UserStatusData?) {
                super.onSuccess(data)
                view?.showUserStatus(data)
            }
        }))
    }
}
