/*
 * Builds the data for a personal-center screen: on lifecycle creation it requests the account's
 * user info and, without waiting for the reply, fills a fixed list of service entries and pushes
 * both to the attached view. A successful reply is kept in mineData, which the coin and card-bag
 * click handlers read later, so until then those handlers only show a toast. Each entry carries
 * either a targetUrl or one of the private ItemClick handlers defined here. A separate
 * loadUserStatus call writes the device and car status into UserSettings, which the real-name
 * handler reads when tapped.
 */
package com.zaltatro.mobile.business.mine.presenter

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.common.toast.ToastUtils
import com.mitador.log.simplelog.SimpleLog
import com.mitador.network.RequestOptions2
import com.jalnedor.utilslib.CommonUtils
import com.zaltatro.mobile.BaseApp
import com.zaltatro.mobile.R
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.api.ApiServices
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultCallback
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.presenter.BasePresenter
import com.zaltatro.mobile.business.mine.view.MineView
import com.zaltatro.mobile.carlife.binding.DeviceBinder
import com.zaltatro.mobile.helper.UserStatusLoader
import com.zaltatro.mobile.model.UserStatusData
import com.zaltatro.mobile.model.mine.MineDataResult
import com.zaltatro.mobile.model.mine.MyServiceData
import com.zaltatro.mobile.scheme.SchemeLauncher
import com.zaltatro.mobile.storage.prefs.UserSettings
import com.zaltatro.mobile.webview.WebViewClientActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PersonCenterNewPresenter(mineView: MineView?) : BasePresenter<MineView>(mineView) {


    /**
     * Last fetched account result. It is null until the user-info request succeeds, and a success
     * without a result sets it back to null.
     */
    private var mineData: MineDataResult.MineData? = null
    /**
     * Uses the presenter's context rather than the lambda's. Taps that CommonUtils reports as
     * rapid are dropped before any check.
     */
    private val coinCountClick: MyServiceData.ItemClick = MyServiceData.ItemClick { context ->
        if (CommonUtils.isRapidClick()) {
            return@ItemClick
        }
        mineData?.apply {
            // A present mineData with no wallet or an empty URL does nothing and shows no toast,
            // because apply still returns the non-null mineData and the elvis branch is skipped.
            if (this.wallet != null && !TextUtils.isEmpty(this.wallet.coinCountJumpUrl)) {
                EventTracker.track("400529")
                WebViewClientActivity.startActivity(
                    this@PersonCenterNewPresenter.context,
                    this.wallet.coinCountJumpUrl,
                    null,
                    true,
                    true
                )
            }
        } ?: run {
            // Reached only while mineData is null, meaning no successful response has arrived yet.
            ToastUtils.show("请稍等")
        }
    }
    /**
     * Mirrors coinCountClick but opens cardBagCountJumpUrl through SchemeLauncher and tracks no
     * event.
     */
    private val cardBagClick: MyServiceData.ItemClick = MyServiceData.ItemClick { context ->
        if (CommonUtils.isRapidClick()) {
            return@ItemClick
        }
        mineData?.apply {
            if (this.wallet != null && !TextUtils.isEmpty(this.wallet.cardBagCountJumpUrl)) {
                SchemeLauncher.openWebUrl(
                    this@PersonCenterNewPresenter.context,
                    this.wallet.cardBagCountJumpUrl
                )
            }
        } ?: run {
            ToastUtils.show("请稍等")
        }
    }

    /**
     * Needs no fetched data, so it works before the user-info request returns.
     */
    private val signInClick: MyServiceData.ItemClick = MyServiceData.ItemClick { context ->
        if (CommonUtils.isRapidClick()) {
            return@ItemClick
        }
        SchemeLauncher.launch(context, "zhidaoauto://phoenix/day_sign")
    }


    private val realNameClick: MyServiceData.ItemClick = MyServiceData.ItemClick { context ->
        if (CommonUtils.isRapidClick()) {
            return@ItemClick
        }
        // The device query needs a stored SN and a car status other than 0. Both come from
        // UserSettings, which UserStatusCallback fills, so before loadUserStatus succeeds they
        // hold whatever was stored earlier.
        if (!TextUtils.isEmpty(UserSettings.getSn()) && UserSettings.getUserCarStatus() != 0) {
            DeviceBinder.queryDevice(UserSettings.getIccid(), UserSettings.getSn())
        } else {
            ToastUtils.show("请绑定车机")
        }
        // The event is tracked in both branches, including when the tap was refused.
        EventTracker.track("82008001")
    }


    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        SimpleLog.debug("AuthenticationActivity", "AuthenticationPresenter--onCreate")
        // The request is asynchronous, so the service list below reaches the view before any user
        // info does.
        unsubscribeAll()
        loadServiceItems()

    }

    fun unsubscribeAll() {
        // The request goes out on the io scheduler and its result is delivered on the main thread,
        // where the view can be updated. No loading indicator is shown.
        val paramsBuilder: Map<String, Any> = CommonParams.ParamsBuilder(BaseApp.getAppContext()).build()
        val call = ApiServices.getAccountService().getNewUserInfo(paramsBuilder)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val options = RequestOptions2.create(context).setShowLoading(false)
        addSubscription(call.subscribe(object : ResultSubscriber<MineDataResult?>(options) {
            override fun onSuccess(mineDataResult: MineDataResult?) {
                // The result is stored before rendering so the click handlers see it even if the
                // view is gone.
                mineData = mineDataResult?.result
                renderMineData(mineDataResult?.result)
            }

            override fun onFailure(code: Int, message: String) {
                renderMineData(null)
            }

            // renderMineData returns at once for null, so this callback and onFailure leave the
            // view unchanged.
            override fun hideLoading() {
                renderMineData(null)
            }
        }))
    }


    companion object {
        /**
         * This value is both the coin entry's id and the id sent with updateWalletCoin, so
         * changing it changes both.
         */
        const val defaultId = 12L
    }

    private fun renderMineData(mineData: MineDataResult.MineData?) {
        // A result without a user updates nothing, including the wallet.
        if (mineData == null || mineData.user == null) return
        view?.apply {
            this.showUserInfo(mineData.user)
            this.updateWalletCoin(mineData.wallet, defaultId)
        }

    }


    /**
     * Builds twelve entries in a fixed order. The three entries with type 1 carry no image, text
     * or action and sit between groups, as the dashed comments mark. Only the coin entry has type
     * 0 and an explicit id.
     */
    fun loadServiceItems() {
        val list = mutableListOf<MyServiceData>()
        //冷币
        val myServiceData = MyServiceData()
        myServiceData.id = defaultId
        myServiceData.imageUrl = "2131165898"
        myServiceData.describe = this.context.getString(R.string.mushroom_mine_my_cold_coin)
        myServiceData.itemClick = coinCountClick
        myServiceData.serviceType = 7
        myServiceData.type = 0

        //卡包
        var item = MyServiceData()
        // No id is set here, so this entry keeps MyServiceData's default id; the same holds for
        // every entry except the coin entry.
        item.imageUrl = "2131165935"
        item.describe = this.context.getString(R.string.mushroom_mine_my_wallet)
        item.itemClick = cardBagClick
        item.serviceType = 1
        item.type = 2
        //卡券
        var item1 = MyServiceData()
        item1.imageUrl = "2131165871"
        item1.targetUrl = "zhidaoauto://phoenix/my_coupon_list"
        item1.describe = this.context.getString(R.string.mushroom_mine_ticket)
        item1.serviceType = 2
        item1.type = 2
        //订单
        var item2 = MyServiceData()
        item2.imageUrl = "2131165906"
        item2.targetUrl = "zhidaoauto://phoenix/my_order_list"
        item2.describe = this.context.getString(R.string.mushroom_mine_str_my_order)
        item2.serviceType = 3
        item2.type = 2
        //----------
        var item3 = MyServiceData()
        item3.type = 1


        //任务
        var item4 = MyServiceData()
        item4.imageUrl = "2131165929"
        item4.targetUrl = "zhidaoauto://phoenix/task_center_page"
        item4.describe = this.context.getString(R.string.mushroom_mine_task_center)
        item4.serviceType = 4
        item4.type = 2
        //签到
        var item5 = MyServiceData()
        item5.imageUrl = "2131165925"
        item5.describe = this.context.getString(R.string.mushroom_mine_sign_in_daily)
        item5.itemClick = signInClick
        item5.serviceType = 5
        item5.type = 2
        //----------
        var item6 = MyServiceData()
        item6.type = 1

        //车机绑定
        var item7 = MyServiceData()
        item7.imageUrl = "2131165855"
        item7.describe = this.context.getString(R.string.mushroom_mine_str_real_name)
        item7.itemClick = realNameClick
        item7.serviceType = 8
        item7.type = 2
        //实名认证
        var item8 = MyServiceData()
        item8.imageUrl = "2131165862"
        item8.targetUrl = "zhidaoauto://phoenix/license_verify_page"
        item8.describe = this.context.getString(R.string.mushroom_mine_str_certifies)
        // serviceType 8 is shared by the car-binding, verification and feedback entries, so it
        // does not tell them apart.
        item8.serviceType = 8
        item8.type = 2
        //----------
        var item9 = MyServiceData()
        item9.type = 1

        //反馈
        var item12 = MyServiceData()
        item12.imageUrl = "2131165879"
        item12.targetUrl = "zhidaoauto://phoenix/feedback"
        item12.describe = this.context.getString(R.string.str_feedback)
        item12.serviceType = 8
        item12.type = 2


        list.add(myServiceData)
        list.add(item)
        list.add(item1)
        list.add(item2)
        list.add(item3)
        list.add(item4)
        list.add(item5)
        list.add(item6)
        list.add(item7)
        list.add(item8)
        list.add(item9)
        list.add(item12)


        // With no attached view, the built list is discarded.
        view?.showServices(list)

    }


    fun loadUserStatus() {
        // The fetch result goes to UserStatusCallback. The subscription is registered through
        // addSubscription like the user-info request.
        addSubscription(
            UserStatusLoader.getInstance()
                .fetchStatus(context, false, UserStatusCallback())
        )
    }

    /**
     * A nested, non-inner class, so it has no access to the presenter and only writes to
     * UserSettings. Failures are ignored, which leaves the stored values as they were.
     */
    private class UserStatusCallback : ResultCallback<UserStatusData> {
        override fun onSuccess(data: UserStatusData?) {
            updateUserStatus(data)
        }

        override fun onFailed(code: Int, message: String) {

        }

        fun updateUserStatus(data: UserStatusData?) {
            if (data != null && data.result != null) {
                UserSettings.setIccid(data.result.iccid)
                UserSettings.setSn(data.result.sn)
                UserSettings.setVin(data.result.vin)
                UserSettings.setSimStatus(data.result.simStatus)
                UserSettings.setUserCarStatus(data.result.status)
                // Any machineType other than 0 is stored as 1; for example, 3 becomes 1.
                UserSettings.setMachineType(if (data.result.machineType == 0) 0 else 1)
            }
        }
    }

}
