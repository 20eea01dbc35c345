/*
 * Loads the user's verification record for the stored ICCID and device SN once its lifecycle owner
 * is created, and tells the AuthenticationView which step screen to show. The request runs on the
 * IO scheduler and delivers on the main thread, with a loading dialog driven by ResultSubscriber.
 * The subscription is registered through addSubscription of BasePresenter, and every view call is
 * guarded by a null check on view.
 */
package com.zaltatro.mobile.carlife.bind.presenter

import androidx.lifecycle.LifecycleOwner
import com.mitador.log.simplelog.SimpleLog
import com.mitador.network.RequestOptions2
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.carlife.bind.model.FragmentType
import com.zaltatro.mobile.carlife.bind.model.UserIdCardInfoData
import com.zaltatro.mobile.carlife.bind.view.AuthenticationView
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider
import com.zaltatro.mobile.storage.prefs.UserSettings
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 用户信息鉴权的后台逻辑类
 */
class AuthenticationPresenter(view: AuthenticationView) : BasePresenter<AuthenticationView>(view) {

    /**
     * The request is sent once per creation; requestUserInfo is public, so it can also be called
     * directly to fetch again.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        SimpleLog.debug("AuthenticationActivity", "AuthenticationPresenter--onCreate")
        requestUserInfo()
    }

    fun requestUserInfo() {
        // The record is requested by the ICCID and SN saved in UserSettings.
        val params = CommonParams.ParamsBuilder(getContext())
                .put("iccid", UserSettings.getIccid())
                .put("sn", UserSettings.getSn())
                .build()

        val apiObservable = CarLifeApiProvider.getAuthApi()
                .getUserIdCardInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val options = RequestOptions2.create(getContext())
                .setShowLoading(true)
                .setMessage("正在获取信息...")

        val subscription = apiObservable.subscribe(object : ResultSubscriber<UserIdCardInfoData>(options) {

            override fun onSuccess(userIdCardInfoData: UserIdCardInfoData) {
                if (view != null) {
                    // A null result means there is no record yet, so the first step, Certificates,
                    // is shown with a null result.
                    when (userIdCardInfoData.result == null) {
                        true -> {
                            view!!.showStatus(FragmentType.Certificates, userIdCardInfoData.result)
                            view!!.setLoading(false)
                        }
                        false -> {
                            userIdCardInfoData.result?.let {
                                // Status 11 (SUCCESS_AUTH) bypasses getStatus, which would give
                                // Complete, and shows CompleteSuccess followed by showCompleted.
                                // setLoading(false) is not called on this path.
                                if (it.authStatus != null && it.authStatus == UserIdCardInfoData.SUCCESS_AUTH) {
                                    view!!.showStatus(FragmentType.CompleteSuccess, userIdCardInfoData.result)
                                    view!!.showCompleted()
                                } else {
                                    // Other statuses go through getStatus; for example, 5 yields
                                    // LiveMonitor or Complete depending on the video timestamp.
                                    view!!.showStatus(it.getStatus(), userIdCardInfoData.result)
                                    view!!.setLoading(false)
                                }
                            }
                        }
                    }
                }
            }

            // The parent handles the failure first, then the view switches to its error state.
            override fun onFailure(code: Int, message: String) {
                super.onFailure(code, message)
                if (view != null) {
                    view!!.showError()
                }
            }

            // Whenever ResultSubscriber hides its loading dialog, the view is also told showError.
            override fun hideLoading() {
                super.hideLoading()
                if (view != null) {
                    view!!.showError()
                }
            }
        })
        addSubscription(subscription)
    }

    /**
     * Only logs after the base class has run its destroy handling.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        SimpleLog.debug("AuthenticationActivity", "AuthenticationPresenter---onDestroy")
    }

}
