/*
 * Fetches commodity details for a view. loadSpuDetails asks for the SPU info of a spuId and hands
 * it to the view, while loadSkuDetails posts a skuId to the assessCapital endpoint behind a
 * loading message. Both build params from the presenter's context, run the request on the io
 * scheduler, deliver it on the Android main thread and register it through addSubscription. Each
 * reply goes to an anonymous ResultSubscriber whose onSuccess sends a reply without a usable
 * result to its own onFailure with the server's errno and errmsg.
 */
package com.zaltatro.mobile.bizmarket.presenter

import com.common.toast.ToastUtils
import com.mitador.log.simplelog.SimpleLog
import com.mitador.network.RequestOptions2
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.bizmarket.api.ApiServiceFactory
import com.zaltatro.mobile.bizmarket.model.SpuDetailsData
import com.zaltatro.mobile.bizmarket.view.SpuDetailsView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Takes a SpuDetailsView, which the base class exposes as the nullable view used in the callbacks.
 */
class CommodityDetailsPresenter(view: SpuDetailsView) : BasePresenter<SpuDetailsView>(view) {

    fun loadSpuDetails( spuId: Long) {
        SimpleLog.error("CommodityDetailsPresenter", "loadData")
        val params = CommonParams.ParamsBuilder(context)
                .put("spuId", spuId)
                .build()
        val observable = ApiServiceFactory.getApiService().getSpuInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val options = RequestOptions2.create(this)
        // Options here are created from the presenter itself, while loadSkuDetails creates them
        // from context with a loading message.
        addSubscription(observable.subscribe(object : ResultSubscriber<SpuDetailsData>(options) {
            override fun onSuccess(data: SpuDetailsData?) {
                super.onSuccess(data)
                // A non-null result counts as success; a reply whose result is null is treated as
                // a server error and routed to onFailure; a null reply does nothing.
                if (data?.result != null) {
                    view?.showSpuDetails(data.result!!)
                    view?.showLoading()
                    SimpleLog.debug("CommodityDetailsPresenter", data.toString())
                }else if (data != null){
                    onFailure(data.errno,data.errmsg)
                    view?.hideLoading()
                }
            }

             override fun onFailure(code: Int, message: String) {
                super.onFailure(code, message)
                view?.hideLoading()
            }

            // Each call to the subscriber's hideLoading is also forwarded to the view.
            override fun hideLoading() {
                super.hideLoading()
                view?.hideLoading()
            }
        }))

    }

    fun loadSkuDetails( skuId: Int) {
        SimpleLog.error("CommodityDetailsPresenter", "loadData")
        val params = CommonParams.ParamsBuilder(context)
                .put("skuId", skuId)
                .build()
        val observable = ApiServiceFactory.getApiService().assessCapital(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val options = RequestOptions2.create(context).setShowLoading(true).setMessage("检测中")
        addSubscription(observable.subscribe(object : ResultSubscriber<SpuDetailsData>(options) {
            override fun onSuccess(data: SpuDetailsData?) {
                super.onSuccess(data)
                // Success here accepts either a non-null result or a reply with code 0, so a reply
                // with no result body still counts when its code is 0.
                if (data?.result != null  || (data != null && data.code == 0)) {
                    view?.showError()
                    SimpleLog.debug("CommodityDetailsPresenter", data.toString())
                }else if (data != null){
                    onFailure(data.errno,data.errmsg)
                    view?.hideLoading()
                }
            }

            override fun onFailure(code: Int, message: String) {
                super.onFailure(code, message)
                ToastUtils.show(message)
            }

            // Each call to the subscriber's hideLoading shows a fixed error toast after the base
            // handling.
            override fun hideLoading() {
                super.hideLoading()
                ToastUtils.show("网络错误")
            }
        }))

    }
}
