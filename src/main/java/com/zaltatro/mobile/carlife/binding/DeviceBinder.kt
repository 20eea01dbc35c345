/*
 * Drives car-device binding: loading the user's status, querying a device by ICCID, binding from a
 * scanned QR code, and activating. The query and bind entry points share one pipeline. They look
 * up the ICCID agency code, then flatMap into a second request on the io scheduler, and deliver
 * results on the main thread to a private ResultSubscriber subclass. Each call creates a
 * Ref.BooleanRef that the flatMap step sets when the lookup result equals SUCCESS_RESULT_CODE. The
 * callback reads that flag only after the step has run, and uses it to choose between activation
 * and the real-name screens. Bound device identifiers and car status are persisted in
 * UserSettings, and later checks read them back from there.
 */
package com.zaltatro.mobile.carlife.binding

import android.text.TextUtils
import com.common.toast.ToastUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.mitador.network.RequestOptions2
import com.jalnedor.utilslib.ActivityStack
import com.zaltatro.map.config.LocationManager2
import com.zaltatro.mobile.AppEnvironment
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.api.ApiErrorCode
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.carlife.bind.activity.IdCardInfoActivity
import com.zaltatro.mobile.carlife.bind.activity.IdCardVerifyActivity
import com.zaltatro.mobile.carlife.bind.model.OpenStateData
import com.zaltatro.mobile.carlife.model.RealNameAuthStatusData
import com.zaltatro.mobile.linkage.LinkageManager
import com.zaltatro.mobile.model.BindingDeviceData
import com.zaltatro.mobile.model.StringData
import com.zaltatro.mobile.model.UserStatusData
import com.zaltatro.mobile.qrcode.DeviceBindQrFilter
import com.zaltatro.mobile.scheme.SchemeLauncher
import com.zaltatro.mobile.storage.prefs.UserSettings
import kotlin.jvm.internal.Ref
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.HashMap

/**
 * 设备相关操作（激活、绑定、查询信息）
 *
 */
object DeviceBinder {

    const val STATE_ERROR = -1
    /**
     * These status codes are matched against UserSettings.getUserCarStatus(); UserStatusCallback
     * also tests the literal values 3 and 5 alongside them.
     */
    const val STATE_IDLE = 0
    const val STATE_BOUND = 1
    const val STATE_PENDING = 2

    /**
     * 查询设备的上线状态，绑定状态
     */
    fun fetchDeviceInfo(from: String?) {
        val params = RequestOptions2.create(AppEnvironment.getAppContext())
            .setShowLoading(true)
            .setMessage("正在获取信息...")
        // UserStatusCallback receives the loading options and the caller's source; it stores the
        // returned fields and chooses which screen, if any, to open.
        CarLifeApiProvider.getUserInfo(UserStatusCallback(from, params))
    }

    /**
     * 绑定机器时查询设备信息
     *
     * @param sn    设备SN号
     */
    fun queryDevice(iccid: String, sn: String) {
        val params = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
            .put("iccid", iccid)
            .build()
        // Written by checkRealNameStatus on the io thread and read by
        // RealNameCheckCallback.onSuccess on the main thread, so both sides share this one holder.
        val simTypeNew = Ref.BooleanRef()
        // When checkRealNameStatus returns Observable.empty(), the chain emits no item, so the
        // real-name status request is never made.
        val subscription = CarLifeApiProvider.getAuthApi().getIccidAgencyCode(params)
            .flatMap { data -> checkRealNameStatus(simTypeNew, data) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val option = RequestOptions2.create(ActivityStack.getTopActivity())
            .setShowLoading(true)
            .setMessage("正在查询设备...")
        subscription.subscribe(
            RealNameCheckCallback(simTypeNew, sn, iccid, option)
        )
    }

    /**
     * Gatekeeps the second request. A null response, or a null result, shows a toast and returns
     * empty. Any non-null result, matching or not, continues to the real-name query, but only a
     * result equal to SUCCESS_RESULT_CODE sets the flag. For example, result "12" sets the flag to
     * true, while any other non-null value leaves it false and still queries.
     */
    private fun checkRealNameStatus(
        simTypeNew: Ref.BooleanRef,
        data: StringData?
    ): Observable<RealNameAuthStatusData?>? {
        if (data == null) {
            ToastUtils.show(null)
            return Observable.empty()
        } else if (data.result == null) {
            ToastUtils.show(data.errmsg)
            return Observable.empty()
        } else if (data.result == SUCCESS_RESULT_CODE) {
            simTypeNew.element = true
        }
        val params = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
            .build()
        return CarLifeApiProvider.getAuthApi().getRealNameAuthStatus(params)
    }

    /**
     * 绑定设备
     *
     * @param rawResult     二维码的raw_result
     */
    fun bindDevice(rawResult: String?) {
        // A non-empty stored SN means a device is already bound, so no request is sent.
        if (!TextUtils.isEmpty(UserSettings.getSn())) {
            ToastUtils.show("您已经绑定了车机")
            return
        }
        // The QR payload is parsed into a parameter map, and binding stops unless that map carries
        // the required keys.
        val params = DeviceBindQrFilter.parseParams(rawResult)
        if (!DeviceBindQrFilter.hasRequiredParams(params)) {
            ToastUtils.show("绑定信息获取有误！")
            return
        }
        val simTypeNew = Ref.BooleanRef()
        // The whole parsed QR map, not just the ICCID, is sent to the agency-code lookup.
        val queryParams = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
            .putAll(params)
            .build()
        val subscription = CarLifeApiProvider.getAuthApi().getIccidAgencyCode(queryParams)
            .flatMap { data -> requestBinding(simTypeNew, params, data) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val option = RequestOptions2.create(AppEnvironment.getAppContext())
            .setShowLoading(true)
            .setMessage("正在绑定设备...")
        subscription.subscribe(
            BindDeviceCallback(params, simTypeNew, option)
        )
    }

    /**
     * Applies the same null and result checks as checkRealNameStatus, then calls bindCar with the
     * QR parameters plus caller=oper.
     */
    private fun requestBinding(
        simTypeNew: Ref.BooleanRef,
        params: HashMap<String, Any>?,
        data: StringData?
    ): Observable<BindingDeviceData?>? {
        if (data == null) {
            ToastUtils.show(null)
            return Observable.empty()
        } else if (data.result == null) {
            ToastUtils.show(data.errmsg)
            return Observable.empty()
        } else if (data.result == SUCCESS_RESULT_CODE) {
            simTypeNew.element = true
        }
        val bindParams = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
            .putAll(params)
            .put("caller", "oper")
            .build()
        return CarLifeApiProvider.getAuthApi().bindCar(bindParams)
    }

    /**
     * 激活设备
     */
    private fun requestActivation(sn: String, iccid: String) {
        // Reached from two places: BindDeviceCallback after a bind when the flag is set, and
        // RealNameCheckCallback when the stored status is STATE_BOUND.
        val params = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
            .put("sn", sn)
            .put("iccid", iccid)
            .build()
        val activationSubscription = CarLifeApiProvider.getAuthApi().activate(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val activationOption = RequestOptions2.create(AppEnvironment.getAppContext())
            .setMessage("正在激活设备...")
        activationSubscription.subscribe(
                ActivateDeviceCallback(activationOption)
        )
    }

    /**
     * 处理用户状态查询结果
     */
    private class UserStatusCallback constructor(
        private val source: String?,
        options: RequestOptions2
    ) : ResultSubscriber<UserStatusData?>(
        options
    ) {
        /**
         * An empty server message falls back to a generic retry prompt.
         */
        override fun onFailure(code: Int, message: String) {
            super.onFailure(code, message)
            val toast =
                if (TextUtils.isEmpty(message)) "获取信息失败,请重试" else message
            ToastUtils.show(toast)
        }

        override fun onSuccess(data: UserStatusData?) {
            super.onSuccess(data)
            // A null response or a non-zero errno leaves UserSettings untouched and opens nothing.
            if (data == null || data.errno != 0) {
                return
            }
            //存储相关信息
            UserSettings.setIccid(data.result.iccid)
            UserSettings.setSn(data.result.sn)
            UserSettings.setVin(data.result.vin)
            UserSettings.setSimStatus(data.result.simStatus)
            UserSettings.setUserCarStatus(data.result.status)
            // Any non-zero machine type is stored as 1, so, for example, 3 becomes 1.
            UserSettings.setMachineType(if (data.result.machineType != 0) 1 else 0)
            // Car license status is written as 2 only when both license statuses are 2; otherwise
            // the previously stored value stays.
            if (data.result.driverLicnseStatus == 2 && data.result.vehicleLicnseStatus == 2) {
                UserSettings.setCarLicenseStatus(2)
            }
            // The routing reads the values just written to UserSettings. Status 1, 3 or 5 opens
            // IdCardVerifyActivity. Status 2 opens IdCardInfoActivity. Any other status does
            // nothing. For example, status 3 with SIM status 2 passes source "2" whatever the
            // caller gave.
            if (TextUtils.isEmpty(UserSettings.getSn()) || UserSettings.getUserCarStatus() == STATE_IDLE) {
                ToastUtils.show("请绑定车机")
            } else if (UserSettings.getUserCarStatus() != 5 && UserSettings.getUserCarStatus() != STATE_BOUND && UserSettings.getUserCarStatus() != 3) {
                if (UserSettings.getUserCarStatus() == STATE_PENDING) {
                    IdCardInfoActivity.start(AppEnvironment.getAppContext())
                }
            } else {
                var newSource = source
                if (UserSettings.getSimStatus() == 2) {
                    newSource = "2"
                }
                IdCardVerifyActivity.startWithSource(AppEnvironment.getAppContext(), newSource)
            }
        }
    }

    /**
     * Keeps the parsed QR map and the flag that the flatMap step filled in, so that onSuccess can
     * save the identifiers and decide whether to activate.
     */
    private class BindDeviceCallback constructor(
        private val params: HashMap<String, Any>?,
        private val simTypeNew: Ref.BooleanRef,
        options: RequestOptions2
    ) : ResultSubscriber<BindingDeviceData?>(options) {
        override fun onFailure(errno: Int, message: String) {
            super.onFailure(errno, message)
            // Error codes 271089 and 271090 use a fixed fallback text only when the server message
            // is empty; any other code shows the server message unchanged.
            when (errno) {
                ApiErrorCode.ERROR_NETWORK -> ToastUtils.show("绑定设备失败")
                271089 -> ToastUtils.show(
                    if (TextUtils.isEmpty(message)) "SN未完工录入，请联系售后" else message
                )
                271090 -> ToastUtils.show(
                    if (TextUtils.isEmpty(message)) "SN信息错误，请联系售后" else message
                )
                else -> ToastUtils.show(message)
            }
        }

        override fun onSuccess(data: BindingDeviceData?) {
            super.onSuccess(data)
            // Identifiers come from the QR map rather than the response; a missing key is stored
            // as the text "null", since Kotlin's toString on null returns that.
            if (params != null && params.isNotEmpty()) {
                UserSettings.setVin(params["vin"].toString())
                UserSettings.setCarDeviceImei(params["imei"].toString())
                UserSettings.setIccid(params["iccid"].toString())
                UserSettings.setSn(params["sn"].toString())
            }
            try {
                EventTracker.trackPairs(
                        "82000004", "sn", UserSettings.getSn(), "lat",
                        LocationManager2.getInstance().latitude.toString(), "lng",
                        LocationManager2.getInstance().longitude.toString()
                )
            } catch (e: Exception) {
                // 埋点异常不影响绑定流程
            }
            // This refresh runs only after the new SN and IDs have been saved.
            LinkageManager.getInstance().linkageHandler.refresh()
            // With the flag set, binding continues straight into activation; otherwise the flow
            // ends on the authorization page opened with from=1.
            if (simTypeNew.element) {
                requestActivation(params!!["sn"].toString(), params["iccid"].toString())
            } else {
                ToastUtils.show("绑定成功")
                SchemeLauncher.launch(
                        AppEnvironment.getAppContext(),
                        "zhidaoauto://phoenix/myauth?from=1"
                )
            }
        }
    }

    private class ActivateDeviceCallback constructor(options: RequestOptions2) :
        ResultSubscriber<OpenStateData?>(options) {
        /**
         * Every activation failure shows the same real-name prompt, whatever the error code.
         */
        override fun onFailure(errno: Int, message: String) {
            super.onFailure(errno, message)
            ToastUtils.show("激活失败请到我的进行实名认证")

        }

        /**
         * After successful activation, the app routes to /authentication/main.
         */
        override fun onSuccess(data: OpenStateData?) {
            super.onSuccess(data)
            ARouter.getInstance()
                    .build("/authentication/main")
                    .navigation()
        }
    }

    private class RealNameCheckCallback constructor(
        private val simTypeNew: Ref.BooleanRef, private val sn: String,
        private val iccid: String, options: RequestOptions2
    ) : ResultSubscriber<RealNameAuthStatusData?>(options) {
        override fun onFailure(errno: Int, message: String) {
            super.onFailure(errno, message)
        }

        /**
         * With the flag set, a bound device is activated and any other status goes to the
         * authentication route. Without the flag, a real-name status of 2 opens
         * IdCardInfoActivity, and anything else, including a null result, opens the authorization
         * page with from=2.
         */
        override fun onSuccess(data: RealNameAuthStatusData?) {
            super.onSuccess(data)
            if (simTypeNew.element) {
                if (UserSettings.getUserCarStatus() == STATE_BOUND) {
                    requestActivation(sn, iccid)
                } else {
                    ARouter.getInstance()
                            .build("/authentication/main")
                            .navigation()
                }
            } else {
                if (data != null && data.result != null && data.result.status != null && data.result.status == 2) {
                    IdCardInfoActivity.start(AppEnvironment.getAppContext())
                } else {
                    SchemeLauncher.launch(
                            AppEnvironment.getAppContext(),
                            "zhidaoauto://phoenix/myauth?from=2"
                    )
                }
            }
        }

    }

    /**
     * Compared as a string with StringData.result in both flatMap steps; only an exact match sets
     * the flag.
     */
    const val SUCCESS_RESULT_CODE = "12"
}
