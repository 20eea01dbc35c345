/*
 * Builds request parameters and fires calls on the shared ApiServices endpoints, with one method
 * per server action. Most methods start from CommonParams.ParamsBuilder on the application context
 * and add their own keys. They then either apply ResultSubscriber.transformer() or move work to
 * the io scheduler and delivery to the Android main thread before subscribing. The ad and article
 * loaders return their Subscription to the caller. uploadClientId and reportAppStatus supply their
 * own subscribers to act on the outcome.
 */
package com.zaltatro.mobile.api

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.mitador.network.RequestOptions2
import com.zaltatro.mobile.AppEnvironment
import com.zaltatro.mobile.model.ADTypeData
import com.zaltatro.mobile.model.AdvertisingData
import com.zaltatro.mobile.model.BaseData2
import com.zaltatro.mobile.model.VersionUpdateResultData
import com.zaltatro.mobile.model.common.ADResultData
import com.zaltatro.mobile.model.common.AppBbsArticle
import com.zaltatro.mobile.model.community.MessageCenterData
import com.zaltatro.mobile.storage.prefs.UserSettings
import com.zaltatro.mobile.utils.SystemUtils

import java.util.HashMap

import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 提供 Api 的接口
 */

object ApiRepository {
    /**
     * Numeric flags for the request; a triggered version check sends isTrigger as FLAG_ON, which
     * is 1.
     */
    private const val FLAG_OFF = 0
    private const val FLAG_ON = 1

    /**
     * 检查版本
     */
    fun checkVersion(subscriber: Subscriber<in VersionUpdateResultData>?, isTrigger: Boolean) {
        val params = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
        // When isTrigger is false, the key is left out of the parameters rather than sent with a
        // value.
        if (isTrigger) {
            params.put("isTrigger", FLAG_ON)
        }

        // Threading for this call comes from ResultSubscriber.transformer(), not from the explicit
        // subscribeOn/observeOn used by the other methods.
        ApiServices.getPrimaryService()
                .checkVersion(params.build())
                .compose(ResultSubscriber.transformer())
                .subscribe(subscriber)
    }

    /**
     * 将推送 id 上传
     */
    fun uploadClientId(clientId: String?) {
        // TextUtils.isEmpty returns true for null, so passing this check means clientId is
        // non-null and the later !! cannot throw.
        if (UserSettings.isLoggedIn() && !TextUtils.isEmpty(clientId)) { // 处于登录状态且 clientId 有值才执行操作
            val params = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                    .put("clientId", clientId)
                    .put("appKey", SystemUtils.getMetaData(AppEnvironment.getAppContext(), "PUSH_APPKEY"))
                    .build()

            val requestObservable = ApiServices.getPrimaryService()
                    .uploadClientId(params)
                    .compose(ResultSubscriber.transformer())

            // PushIdSubscriber writes clientId to AppSettings in onSuccess, so the id is recorded
            // only once the server accepts the upload.
            val subscriber = PushIdSubscriber(clientId!!, RequestOptions2.create(AppEnvironment.getAppContext()))
            requestObservable.subscribe(subscriber)
        }
    }

    fun loadMessageCenter(subscriber: Subscriber<in MessageCenterData>?) {
        val params = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .build()
        // The network call runs on the io scheduler and the subscriber is called on the main
        // thread. The Subscription is not returned, so a caller cannot cancel this request through
        // this method.
        ApiServices.getPrimaryService()
                .getMessageCenter(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }
    /**
     * 请求广告资源
     */
    fun loadAdvertising(subscriber: Subscriber<in AdvertisingData>?, modelType: Int): Subscription {
        val params = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("modelType", modelType)
                .build()
        // The returned Subscription lets the caller unsubscribe before the response arrives.
        val subscription = ApiServices.getPrimaryService()
                .getAdvertising(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        return subscription
    }

    /**
     * 根据appid请求广告
     */
    fun loadAdByAppId(subscriber: Subscriber<in ADTypeData>?, appId: String?): Subscription {
        val params = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("appId", appId)
                .build()
        // Unlike loadAdvertising, this request goes to the account service.
        return ApiServices.getAccountService()
                .getAdvertisingByAppId(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    /**
     * 根据广告类型调用
     */
    fun loadTypedAd(subscriber: Subscriber<in ADResultData>?, modelType: Int): Subscription {
        // Screen size is sent in pixels and density in dpi, all read from the application
        // context's display metrics. For example, a 1080x1920 screen at 480 dpi sends screenWidth
        // 1080, screenHeight 1920 and screenDensity 480.
        val params = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("modelType", modelType)
                .put("userId", UserSettings.getUserId())
                .put("screenWidth",AppEnvironment.getAppContext().resources.displayMetrics.widthPixels)
                .put("screenHeight",AppEnvironment.getAppContext().resources.displayMetrics.heightPixels)
                .put("screenDensity", AppEnvironment.getAppContext().resources.displayMetrics.densityDpi)
                .put("brand", Build.BRAND)
                .build()
        return ApiServices.getAccountService()
                .getTypedAdvertising(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    /**
     * 获得 BBS 文章
     */
    fun loadBbsArticle(subscriber: Subscriber<in AppBbsArticle>?): Subscription {
        // A plain map is used here instead of CommonParams.ParamsBuilder, so the request map holds
        // only metaKey.
        val params = HashMap<String, Any>()
        params.put("metaKey", "appBbsArticle")
        return ApiServices.getRewardService()
                .getAppBbsArticle(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    /**
     * 上传当前应用状态
     */
    fun reportAppStatus(appStatus: Int) {
        val params = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("appStatus", appStatus)
                .build()
        // The Subscription is dropped, and the result is handled only by AppStatusSubscriber,
        // which logs the status on success.
        val requestObservable = ApiServices.getPrimaryService()
                .reportAppStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        requestObservable.subscribe(AppStatusSubscriber(appStatus,
                RequestOptions2.create(AppEnvironment.getAppContext())))
    }
    /**
     * 提交任务完成工单
     */
    fun submitTask(context: Context, taskId: Int, subscriber: Subscriber<in BaseData2>) {
        // Uses the caller's context rather than the application context; the signature matches
        // TaskService.submitTask.
        val params = CommonParams.ParamsBuilder(context)
                .put("taskId", taskId)
                .build()
        ApiServices.getRewardService()
                .submitTask(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }
}
