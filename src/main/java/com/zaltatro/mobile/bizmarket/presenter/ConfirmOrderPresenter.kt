/*
 * Places an exchange order and, when money is due, starts a WeChat app payment. submitExchange
 * sends the first SKU of the given SPU to the exchange endpoint. processExchange then either
 * refreshes the view for a zero-pay order or passes the payOrderNo to requestPayInfo, which checks
 * for WeChat, fetches the pay package and hands it to launchWechatPay. The presenter is registered
 * with the default EventBus from onCreate to onDestroy, so pay results posted there refresh the
 * view. Every request runs on the io scheduler, is observed on the main thread and is tracked with
 * addSubscription.
 */
package com.zaltatro.mobile.bizmarket.presenter

import androidx.lifecycle.LifecycleOwner
import com.common.toast.ToastUtils
import com.mitador.log.simplelog.SimpleLog
import com.mitador.network.RequestOptions2
import com.mitador.network.utils.GsonUtil
import com.zaltatro.mobile.AppEnvironment
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.bizmarket.api.ApiServiceFactory
import com.zaltatro.mobile.bizmarket.model.Exchange
import com.zaltatro.mobile.bizmarket.model.PayInfo
import com.zaltatro.mobile.bizmarket.model.PayMiddleData
import com.zaltatro.mobile.bizmarket.model.SpuDetailsResult
import com.zaltatro.mobile.bizmarket.view.RefreshView
import com.zaltatro.mobile.webview.FuncCommonPay
import com.zaltatro.payment.channel.PayChannelChecker
import com.zaltatro.payment.model.PayData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ConfirmOrderPresenter(view: RefreshView) : BasePresenter<RefreshView>(view) {


    /**
     * Registration follows the base onCreate and is paired with the unregister in onDestroy.
     * Without that unregister, the default EventBus would keep a reference to this presenter after
     * its owner is destroyed.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus calls this for each CommonPayResult posted while the presenter is registered. Code
     * 0 refreshes the view, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareEvent(result: FuncCommonPay.CommonPayResult) {
       if (result.code == 0){
           view?.refresh()
       }
    }

    /**
     * A null item does nothing. An item whose skuDetailInfo list is empty shows a toast and sends
     * no request. Only the first SKU in the list is ordered.
     */
    fun submitExchange(item: SpuDetailsResult?) {
        if (item != null) {
            if (!item.spuInfo.skuDetailInfo.isEmpty()) {
                val sku = item.spuInfo.skuDetailInfo[0]
                // The same sku.id is sent as both skuId and priceId. The amounts come from the
                // SPU's cashPrice and coinPrice, and orderEndpoint and channelId are fixed values.
                val params = CommonParams.ParamsBuilder(context)
                        .put("skuId", sku.id)
                        .put("priceId", sku.id)
                        .put("spuId", item.spuInfo.spuId)
                        .put("cashAmount", item.spuInfo.cashPrice)
                        .put("coinAmount", item.spuInfo.coinPrice)
                        .put("orderEndpoint", "appMall")
                        .put("channelId", 3)
                        .build()
                val observable = ApiServiceFactory.getApiService().exchange(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

                val options = RequestOptions2.create(context).setMessage("加载中")
                addSubscription(observable.subscribe(object : ResultSubscriber<Exchange>(options) {
                    override fun onSuccess(data: Exchange?) {
                        super.onSuccess(data)
                        // The condition implies data is non-null, so the data!! below cannot
                        // throw.
                        if (data?.result != null) {
                            view?.showLoading()
                            processExchange(data!!)
                            SimpleLog.debug("CommodityDetailsPresenter", data.toString())
                        } else if (data != null) {
                            onFailure(data.errno, data.errmsg)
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
            } else {
                ToastUtils.show("没有找到规格信息")
            }
        }
    }

    /**
     * Routes on result.isZeroPay: when it is true nothing is left to pay, so the view is refreshed
     * at once; otherwise payOrderNo goes on to requestPayInfo.
     */
    private fun processExchange(data: Exchange) {
        when {
            data.result.isZeroPay -> {//0元
                view?.refresh()
            }
            else -> requestPayInfo(data.result.payOrderNo)
        }

    }

    /**
     * Stops with a toast before any request when WeChat is not installed, checked against the
     * application context. payOrderNo is nullable and goes into the params as given, with payType
     * fixed to the WeChat app value.
     */
    private fun requestPayInfo(payOrderNo: String?) {
        if (!PayChannelChecker.getInstance().isWechatInstalled(AppEnvironment.getAppContext())) {
            ToastUtils.show("请您先安装微信APP")
            return
        }

        val params = CommonParams.ParamsBuilder(context)
                .put("payType", "wxpay_app")
                .put("payOrderNo", payOrderNo)
                .build()
        // This request goes to the trade service, not the market API service that the other calls
        // in these presenters use.
        val observable = ApiServiceFactory.getTradeService().getPayPackage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val options = RequestOptions2.create(context).setShowLoading(true).setMessage("获取支付信息中")
        addSubscription(observable.subscribe(object : ResultSubscriber<PayInfo>(options) {
            override fun onSuccess(data: PayInfo?) {
                super.onSuccess(data)
                // Success means a non-null result. That condition implies data is non-null.
                if (data?.result != null) {
                    launchWechatPay(data!!)
                    SimpleLog.debug("CommodityDetailsPresenter", data.toString())
                } else if (data != null) {
                    onFailure(data.errno, data.errmsg)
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

    /**
     * Parses result.app_package as JSON into PayMiddleData, and shows a toast and stops when that
     * parse yields null.
     */
    private fun launchWechatPay(data: PayInfo) {
        val middleData = GsonUtil.fromJson(data.result.app_package, PayMiddleData::class.java)

        if (middleData == null) {
            ToastUtils.show("支付参数为空")
            return
        }
        val middleParams = GsonUtil.fromJson(middleData.payParam, PayMiddleData::class.java)
        // The payParam string is parsed again as PayData.PayParam, and that object is handed to
        // PayChannelChecker.pay with the application context.
        val payParams = GsonUtil.fromJson(middleData.payParam, PayData.PayParam::class.java)
        PayChannelChecker.getInstance().pay(AppEnvironment.getAppContext(), payParams)
    }
}
