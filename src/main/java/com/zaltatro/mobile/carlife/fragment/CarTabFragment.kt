/*
 * Shows the car-binding state. On resume, on visibility changes and on refresh clicks it asks
 * CarTabPresenter to load user status, and the presenter answers through showUserStatus,
 * showNetworkError or showVerifyFailed. A good result is saved to UserSettings. If the device is
 * not yet bound, the bind view is shown and a 5-second poll may be chained, up to 100 times. Once
 * sn is set and simStatus is 2, a CarCenterEvent is posted instead. onResume relies on the
 * presenter that onActivityCreated creates and adds as a lifecycle observer.
 */
package com.zaltatro.mobile.carlife.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalnedor.utilslib.CommonUtils
import com.jalnedor.utilslib.StatusBarUtil
import com.jalnedor.utilslib.UiThreadUtils
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.carlife.R
import com.mitador.ui.views.TitleBar
import com.zaltatro.mobile.carlife.widget.CarBindStateView
import com.zaltatro.mobile.carlife.model.event.CarCenterEvent
import com.zaltatro.mobile.carlife.presenter.CarTabPresenter
import com.zaltatro.mobile.carlife.view.CarTabView
import com.zaltatro.mobile.model.UserStatusData
import com.zaltatro.mobile.scheme.SchemeLauncher
import com.zaltatro.mobile.storage.prefs.UserSettings
import org.greenrobot.eventbus.EventBus
import rx.Subscription

class CarTabFragment : CarBaseFragment(), CarTabView {
    // Views of the layout, looked up on use.
    private val zdc_id_car_bind_view: CarBindStateView get() = requireView().findViewById(R.id.zdc_id_car_bind_view)
    private val title_bar: TitleBar get() = requireView().findViewById(R.id.title_bar)
    private val root_view: View get() = requireView().findViewById(R.id.root_view)


    companion object {

        /**
         * 自动轮询重试次数上限
         */
        const val MAX_RETRY_COUNT = 100

        /**
         * 自动轮询时间间隔 单位：毫秒
         */
        const val REFRESH_INTERVAL_MS = 5 * 1000L

        // Attaches an empty argument bundle; the fragment reads no arguments.
        fun newInstance(): CarTabFragment {
            val args = Bundle()
            val fragment = CarTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var context: Context

    /**
     * Counts polls since the last reset. It is reset by stopPolling(true) and onDestroy, and
     * pollCarStatus stops once it reaches MAX_RETRY_COUNT.
     */
    private var retryCount = 0

    private var subscription: Subscription? = null

    private lateinit var carTabPresenter: CarTabPresenter

    /**
     * The first onResume always loads status; later resumes load only when the cached simStatus is
     * not 2.
     */
    private var isFirstResume = true

    /**
     * 定时刷新车机状态的任务
     */
    private val pollTask = Runnable {
        pollCarStatus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_car_tab, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initLayout()
        bindClickListeners()
        carTabPresenter = CarTabPresenter(this)
        lifecycle.addObserver(carTabPresenter)
    }

    private fun bindClickListeners() {
        zdc_id_car_bind_view.setBtnRefreshClickListener { v: View ->
            onRefreshClick(v)
        }
        zdc_id_car_bind_view.setBtnBindAuthClickListener { v: View ->
            onBindClick(v)
        }
    }

    /**
     * Forces a reload with true and logs the stored sn when one exists.
     */
    private fun onRefreshClick(v: View) {
        carTabPresenter?.loadUserStatus(true)
        if (!TextUtils.isEmpty(UserSettings.getSn())) {
            EventTracker.trackPairs("82000003", "sn", UserSettings.getSn())
        }
    }

    /**
     * With no stored sn, opens the QR-scan scheme. Otherwise it cancels polling and resets the
     * retry count.
     */
    private fun onBindClick(v: View) {
        if (CommonUtils.isRapidClick()) {
            return
        }
        EventTracker.track("20000001")
        if (TextUtils.isEmpty(UserSettings.getSn())) {
            EventTracker.track("82000001")
            SchemeLauncher.launch(getContext(), "zhidaoauto://phoenix/scan_qrcode")
        } else {
            stopPolling(true)
            EventTracker.trackPairs("82000002", "sn", UserSettings.getSn())
        }
    }

    /**
     * 定时轮询车机状态
     */
    private fun pollCarStatus() {
        // Each poll only runs once; the next poll is posted by showUserStatus. So 100 retries at 5
        // s each end the chain after about 500 s plus request time.
        if (retryCount >= MAX_RETRY_COUNT) {
            return
        }
        retryCount++
        carTabPresenter?.loadUserStatus(false)
    }

    private fun initLayout() {
        // Pads the root view by the status bar height so the title bar sits below it.
        val statusBarH = StatusBarUtil.getStatusBarHeightSafe(context)
        root_view?.setPadding(0, statusBarH, 0, 0)
        title_bar.setLeftIconVisible(false)
    }

    override fun onResume() {
        super.onResume()
        // For example, if a later resume finds simStatus 2 cached, no request is made.
        if (UserSettings.getSimStatus() != 2 || isFirstResume) {
            carTabPresenter.loadUserStatus(true)
        }
        isFirstResume = false
    }

    fun onVisibilityChanged(isVisibleToUser: Boolean) {
        setUserVisibleHint(isVisibleToUser)
        // Returns before touching views or the presenter when there is no activity.
        if (getActivity() == null) {
            return
        }
        zdc_id_car_bind_view.updateScanImage(isVisibleToUser)
        carTabPresenter.loadUserStatus(false)
    }

    override fun onStop() {
        super.onStop()
        // Resets the count, so after coming back polling can run the full 100 retries again.
        stopPolling(true)
    }

    private fun showBindStatus(result: UserStatusData) {
        zdc_id_car_bind_view.updateBindState(result.result.remark)
        // Reads the sn that showUserStatus has just stored.
        if (TextUtils.isEmpty(UserSettings.getSn())) {
            title_bar.setTitle("车机绑定")
        } else {
            title_bar.setTitle(resources.getString(R.string.bind_device_goto_authen))
        }
    }

    private fun postCarCenterEvent() {
        EventBus.getDefault().post(CarCenterEvent())
    }

    private fun startPolling() {
        // Posts one delayed run of pollTask; nothing is scheduled when isDead is true.
        if (!isDead) {
            UiThreadUtils.postDelayed(pollTask, REFRESH_INTERVAL_MS)
        }
    }

    private fun stopPolling(resetRetryCount: Boolean) {
        if (resetRetryCount) {
            retryCount = 0
        }
        UiThreadUtils.removeCallbacks(pollTask)
    }

    override fun onDestroy() {
        super.onDestroy()
        retryCount = 0
        subscription?.let {
            if (!it.isUnsubscribed) {
                subscription?.unsubscribe()
            }
        }
        // The count is already zeroed above, so false avoids resetting it twice.
        stopPolling(false)
    }

    override fun showUserStatus(result: UserStatusData?) {
        // Ignores late presenter callbacks once the fragment is detached, dead or being removed.
        if (!isAdded || isDead || isRemoving) return
        if (result != null && result.errno == 0) {
            UserSettings.setIccid(result.result.iccid)
            UserSettings.setSn(result.result.sn)
            UserSettings.setVin(result.result.vin)
            UserSettings.setSimStatus(result.result.simStatus)
            UserSettings.setUserCarStatus(result.result.status)
            // A machineType of 0 stays 0 and any other value is stored as 1.
            UserSettings.setMachineType(if (result.result.machineType == 0) 0 else 1)
            // Sets the license status only when both statuses are 2; otherwise the stored value is
            // left as it was.
            if (result.result.driverLicnseStatus == 2 && result.result.vehicleLicnseStatus == 2) {
                UserSettings.setCarLicenseStatus(2)
            }
            // For example, sn "A" with simStatus 1 shows the bind state and polls. With simStatus
            // -1 it shows the state without polling. An empty sn never polls. sn "A" with
            // simStatus 2 posts the event.
            if (TextUtils.isEmpty(result.result.sn) || result.result.simStatus != 2) {
                showBindStatus(result)
                if (!TextUtils.isEmpty(result.result.sn) && result.result.simStatus != -1) {
                    startPolling()
                }
            } else {
                postCarCenterEvent()
            }
        } else {
            // A null result or a non-zero errno shows the bind-error text.
            zdc_id_car_bind_view.setTxtContent(getString(R.string.car_bind_state_error))
            zdc_id_car_bind_view.setBindErrorVisible(View.VISIBLE)
            title_bar.setTitle("车机绑定")
        }
    }

    override fun showNetworkError() {
        if (isDead || isDetached || isRemoving) return
        zdc_id_car_bind_view.setTxtContent(getString(R.string.str_car_loc_got_fail))
        zdc_id_car_bind_view.setBindErrorVisible(View.VISIBLE)
        title_bar.setTitle("车机绑定")
    }

    override fun showVerifyFailed() {
        if (isDead || isDetached || isRemoving) return
        zdc_id_car_bind_view.setTxtContent(getString(R.string.car_bind_state_error))
        zdc_id_car_bind_view.setBindErrorVisible(View.VISIBLE)
        title_bar.setTitle("获取车机信息失败")
    }

    /**
     * The presenter's loading callbacks have no effect in this view.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

}
