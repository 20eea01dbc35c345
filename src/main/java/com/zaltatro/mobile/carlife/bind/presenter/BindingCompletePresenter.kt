/*
 * Polls the car-life auth status until the server reports one of three final real-name statuses,
 * then passes that status to the view. unsubscribeAll builds the request from the view's result
 * and the stored iccid and sn, runs it on the IO scheduler, holds each result three seconds, and
 * handles it on the main thread. The retry error code and any other status both call
 * unsubscribeAll again, so each round adds another subscription through addSubscription.
 */
package com.zaltatro.mobile.carlife.bind.presenter

import com.mitador.network.RequestOptions2
import com.mitador.ui.helper.SimpleToast
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.carlife.bind.fragment.BindingLiveMonitorFragment
import com.zaltatro.mobile.carlife.bind.model.AuthStatusData
import com.zaltatro.mobile.carlife.bind.view.AuthStatusView
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.storage.prefs.UserSettings
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class BindingCompletePresenter(view: AuthStatusView) : BasePresenter<AuthStatusView>(view) {

    fun unsubscribeAll() {
        val observable = CarLifeApiProvider.getAuthApi()
                .checkAuthStatus(CommonParams.ParamsBuilder(context)
                        .put("activeSource", 0)
                        .put("idNum", view.getResult()?.idNum)
                        .put("name", view.getResult()?.name)
                        .put("iccid", UserSettings.getIccid())
                        .put("sn", UserSettings.getSn())
                        .build())
                .subscribeOn(Schedulers.io())
                .delay(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        addSubscription(observable.subscribe(object : ResultSubscriber<AuthStatusData>(RequestOptions2.create(context)) {
            override fun onFailure(code: Int, message: String) {
                super.onFailure(code, message)
                // A failure with retryErrorCode sends the request again without a message; any
                // other code shows the server message as a long toast.
                if (code == retryErrorCode) {
                    unsubscribeAll()
                }else{
                    SimpleToast.showLong(context, message)
                }
            }
            // Each call shows the same long toast after the base hideLoading behaviour has run.
            override fun hideLoading() {
                super.hideLoading()
                SimpleToast.showLong(context, "失败请重试")
            }
            override fun onSuccess(data: AuthStatusData?) {
                data?.result?.let {
                    // Only 10, 11 and 8 end polling. A null status makes the inner let return
                    // null, and null == true is false, so it is polled again like any other value.
                    if (it.realNameStatus?.let { it == 10 || it == 11 || it == 8 } == true) {
                        // Resets the timestamp that BindingLiveMonitorPresenter sets after a
                        // successful video check.
                        BindingLiveMonitorFragment.Factory.videoTimestamp = 0
                        view.showStatusCode(it.realNameStatus!!)
                    } else {
                        // Any other status is queried again
                        unsubscribeAll()
                    }
                }
            }
        }))
    }
    companion object {
        // Error code on which the status request is repeated
        const val retryErrorCode = 270061
        const val tag = "BindingCompletePresenter"
    }
}
