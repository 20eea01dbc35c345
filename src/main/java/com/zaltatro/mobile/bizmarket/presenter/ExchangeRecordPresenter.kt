/*
 * Loads exchange records page by page, starting with a first load in onCreate. pageIndex holds the
 * page to request next. loadPage defaults to that value, stores whatever page it is given and asks
 * for 8 records per page. pageIndex moves forward only when the view's handleRecords returns true,
 * so the view decides whether a page counts as taken, and a caller can pass 1 to start again from
 * the top.
 */
package com.zaltatro.mobile.bizmarket.presenter

import androidx.lifecycle.LifecycleOwner
import com.common.toast.ToastUtils
import com.mitador.log.simplelog.SimpleLog
import com.mitador.network.RequestOptions2
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.bizmarket.api.ApiServiceFactory
import com.zaltatro.mobile.bizmarket.model.ExchangeRecordModel
import com.zaltatro.mobile.bizmarket.view.ExchangeRecordView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ExchangeRecordPresenter(view: ExchangeRecordView) : BasePresenter<ExchangeRecordView>(view) {

    /**
     * One-based page number for the next request. It starts at 1 and only grows after the view
     * accepts a page.
     */
    private var pageIndex = 1

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        SimpleLog.debug("AuthenticationActivity","AuthenticationPresenter--onCreate")
        loadPage()
    }

    /**
     * Calling loadPage() with no argument asks again for the current pageIndex. Passing a page
     * overwrites pageIndex before the params are built.
     */
    fun loadPage(page: Int = pageIndex) {
        pageIndex = page
        SimpleLog.error("CommodityDetailsPresenter", "loadData")
        val params = CommonParams.ParamsBuilder(context)
                .put("pageIndex", pageIndex)
                .put("pageSize", 8)
                .build()
        val observable = ApiServiceFactory.getApiService().getExchangeRecords(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val options = RequestOptions2.create(this)
        addSubscription(observable.subscribe(object : ResultSubscriber<ExchangeRecordModel>(options) {
            override fun onSuccess(data: ExchangeRecordModel?) {
                super.onSuccess(data)
                if (data?.result != null) {
                    view?.showLoading()
                    // page is the argument this request was made with, not the current pageIndex.
                    // A first-page reply calls showError and shows a toast when orderList is
                    // empty.
                    if (page == 1){
                        view?.showError()
                        if (data.result.orderList.isEmpty()){
                            ToastUtils.show("暂无数据")
                        }

                    }
                    // Example: after page 1 is handled and handleRecords returns true, pageIndex
                    // goes from 1 to 2, so the next loadPage() asks for page 2; a false return
                    // leaves it at 1.
                    if (view?.handleRecords(data.result)!!) {
                        pageIndex++
                    }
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

            override fun hideLoading() {
                super.hideLoading()
                 ToastUtils.show("网络错误")
            }
        }))

    }
 }
