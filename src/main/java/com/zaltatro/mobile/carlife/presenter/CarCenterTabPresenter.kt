/*
 * Presenter for the car-center tab: each load method builds CommonParams, calls one
 * CarLifeApiProvider.getAuthApi() endpoint on the IO scheduler, delivers on the Android main
 * thread and registers the subscription with addSubscription. Results go to the CarCenterView
 * through ResultSubscriber callbacks, and failures are shown as toasts. unsubscribeAll fetches the
 * car base info, turns nullable numbers into display strings with "- -" placeholders, and posts a
 * CarCenterEvent from its failure, success and hideLoading callbacks. loadUserFlow skips its
 * request when the value stored under a per-user key equals today's date.
 */
package com.zaltatro.mobile.carlife.presenter

import com.common.toast.ToastUtils
import com.mitador.network.RequestOptions2
import com.jalnedor.storage.preference.UserFlowRecorder
import com.jalnedor.utilslib.DateTimeUtils
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider
import com.zaltatro.mobile.carlife.model.CarCenterData
import com.zaltatro.mobile.carlife.model.IsVipResultData
import com.zaltatro.mobile.carlife.model.UserCarInfoResultData
import com.zaltatro.mobile.carlife.model.UserFlowResultData
import com.zaltatro.mobile.carlife.model.event.CarCenterEvent
import com.zaltatro.mobile.carlife.model.fence.UserId
import com.zaltatro.mobile.carlife.view.CarCenterView
import com.zaltatro.mobile.storage.prefs.UserSettings
import com.zaltatro.utils.common.GsonUtils
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Date

class CarCenterTabPresenter(view: CarCenterView) : BasePresenter<CarCenterView>(view) {

    /**
     * Suffix appended to the user id by getTipStatus to form the per-user storage key.
     */
    private val tipKey = "showTips"

    /**
     * Despite its name, this requests the car base info for the current user and fills the
     * car-center panel from it.
     */
    fun unsubscribeAll() {
        // The "data" parameter carries the user id wrapped in UserId and serialised to JSON.
        val params = CommonParams.ParamsBuilder(context)
                .put("data", GsonUtils.toJson(UserId(UserSettings.getUserId()))).build()
        addSubscription(CarLifeApiProvider.getAuthApi().getCarBaseInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultSubscriber<CarCenterData>(RequestOptions2.create(this)) {

                    // On failure every figure falls back to "- -", the slogan is built from "- -"
                    // for days and mileage, and hasOdb is reported as false.
                    override fun onFailure(code: Int, message: String?) {
                        super.onFailure(code, message)
                        // The same event is posted in all three callbacks, so listeners hear of
                        // each outcome of this request.
                        EventBus.getDefault().post(CarCenterEvent())
                        ToastUtils.showToast(message)
                        view?.showCarCenter("- -", "- -", "- -", context.getString(R.string.str_car_center_welcome_slogan, "- -", "- -"), false)
                    }

                    override fun onSuccess(response: CarCenterData) {
                        super.onSuccess(response)
                        EventBus.getDefault().post(CarCenterEvent())
                        // A response with a null result posts the event but leaves the view
                        // untouched.
                        response.result?.let {
                            // Unlike the other figures, an estimated range of 0.0 is treated like
                            // null: 0.0 gives "- -", while 320.5 gives "320.5".
                            val dayLimit = if (it.currentContinue != null && it.currentContinue != 0.0) {
                                "${it.currentContinue}"
                            } else {
                                "- -"
                            }
                            // A null fuel value gives "- -", exactly 0.0 gives "0" rather than
                            // "0.0", and 12.5 gives "12.5"; the battery and mileage blocks below
                            // follow the same rule.
                            val fuelSurplus: String = if (it.fuelOilL != null) {
                                if (it.fuelOilL == 0.0) {
                                    "0"
                                } else {
                                    "${it.fuelOilL.toString()}"
                                }
                            } else {
                                "- -"
                            }
                            val batteryLeft: String = if (it.batteryVol != null) {
                                if (it.batteryVol == 0.0) {
                                    "0"
                                } else {
                                    "${it.batteryVol.toString()}"
                                }
                            } else {
                                "- -"
                            }
                            // keepDays is a non-null Int, so zero or negative values become "0"
                            // and there is no "- -" case; for example, 45 gives "45".
                            val days = if (it.keepDays <= 0) {
                                "0"
                            } else {
                                "${it.keepDays}"
                            }
                            val mileage = if (it.totalDistance != null) {
                                if (it.totalDistance == 0.0) {
                                    "0"
                                } else {
                                    "${it.totalDistance.toString()}"
                                }
                            } else {
                                "- -"
                            }
                            // The slogan takes the kept days and the mileage, so keepDays 30 and
                            // totalDistance 1520.5 are formatted in as "30" and "1520.5".
                            val text = context.getString(R.string.str_car_center_welcome_slogan, days, mileage)
                            view?.showCarCenter(dayLimit, fuelSurplus, batteryLeft, text, it.hasOdb)
                        }

                    }

                    // Besides the base hide, this posts the event and pushes the placeholder
                    // values and hasOdb false to the view.
                    override fun hideLoading() {
                        super.hideLoading()
                        EventBus.getDefault().post(CarCenterEvent())
                        view?.showCarCenter("- -", "- -", "- -", context.getString(R.string.str_car_center_welcome_slogan, "- -", "- -"), false)
                    }
                }))
    }

    /**
     * Sends only the common parameters and hands the nullable response straight to the view;
     * failures only toast.
     */
    fun loadUserCarInfo() {
        val params = CommonParams.ParamsBuilder(context)
                .build()
        addSubscription(CarLifeApiProvider.getAuthApi().getUserCarInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultSubscriber<UserCarInfoResultData>(RequestOptions2.create(this)) {

                    override fun onFailure(code: Int, message: String?) {
                        super.onFailure(code, message)
                        ToastUtils.showToast(message)
                    }

                    override fun onSuccess(data: UserCarInfoResultData?) {
                        super.onSuccess(data)
                        view?.showCarInfo(data)
                    }

                    override fun hideLoading() {
                        super.hideLoading()
                    }
                }))
    }

    /**
     * Same pattern as loadUserCarInfo for the VIP check: common parameters only, a nullable result
     * passed to showVipStatus, and a toast on failure.
     */
    fun loadVipStatus() {
        val params = CommonParams.ParamsBuilder(context)
                .build()
        addSubscription(CarLifeApiProvider.getAuthApi().checkUserVip(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultSubscriber<IsVipResultData>(RequestOptions2.create(this)) {

                    override fun onFailure(code: Int, message: String?) {
                        super.onFailure(code, message)
                        ToastUtils.showToast(message)
                    }

                    override fun onSuccess(data: IsVipResultData?) {
                        super.onSuccess(data)
                        view?.showVipStatus(data)
                    }

                    override fun hideLoading() {
                        super.hideLoading()
                    }
                }))
    }

    // Storage key for the tip state of the current user
    fun getTipStatus(): String {
        return UserSettings.getUserId() + tipKey
    }

    fun loadUserFlow() {
        // Today's date in yyyy-MM-dd form is compared with the string stored under the per-user
        // tip key.
        val ymd = DateTimeUtils.formatDateWithPattern(Date(), "yyyy-MM-dd")
        // Skip when today's date is already stored under the tip key
        if(ymd == UserFlowRecorder.getInstance(context).getString(getTipStatus())){
            return
        }
        // Unlike the other requests, this one identifies the device by the stored sn instead of by
        // the user id.
        val params = CommonParams.ParamsBuilder(context)
                .put("sn", UserSettings.getSn())
                .build()
        addSubscription(CarLifeApiProvider.getAuthApi().getChargeTips(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultSubscriber<UserFlowResultData>(RequestOptions2.create(this)) {

                    override fun onFailure(code: Int, message: String?) {
                        super.onFailure(code, message)
                        ToastUtils.showToast(message)
                    }

                    override fun onSuccess(data: UserFlowResultData?) {
                        super.onSuccess(data)
                        // popup 0 means there is nothing to show; a missing result shows nothing
                        // either.
                        if (data == null || data.result == null || data.result.popup == 0) {
                            return
                        }
                        view?.showFlow(data.result)
                    }
                }))
    }
}
