/*
 * Runs a car dashboard tab. After the activity is created it sizes a few views, registers a
 * presenter as a lifecycle observer, and starts a chain of animations: the car icon slides in, a
 * scan sweeps down and back, connector lines and values are revealed, and the end of the battery
 * animation builds the bottom sheet and plays a bounce on it. The presenter returns data through
 * the CarCenterView callbacks. These store results in fields that later steps read: the flow tip
 * shows after the bounce ends or when the page becomes visible, and live play checks camera info
 * fetched separately over Rx. Menu and shortcut taps all go through navigate, which opens
 * activities or scheme links. resetViews replays the sequence once pendingRefresh is true, and
 * onDestroy cancels the animators and the camera subscription.
 */
package com.zaltatro.mobile.carlife.fragment

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LayoutAnimationController
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.mitador.analytics.log.LogUtil
import com.mitador.network.RequestOptions
import com.mitador.ui.BaseFragment
import com.mitador.ui.helper.SimpleToast
import com.jalnedor.storage.preference.UserFlowRecorder
import com.jalnedor.utilslib.DateTimeUtils
import com.jalnedor.utilslib.DisplayUtils
import com.jalnedor.utilslib.StatusBarUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.bugly.crashreport.CrashReport
import com.common.toast.ToastUtils
import com.zaltatro.mobile.api.UrlConfig
import com.zaltatro.mobile.AppEnvironment
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.dialog.ConfirmDialog
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.widget.ImageViewClipBounds
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.mobile.carlife.activity.CarLocationFragmentActivity
import com.zaltatro.mobile.carlife.activity.DriveTrailFragmentActivity
import com.zaltatro.mobile.carlife.activity.ElectronicFenceActivity
import com.zaltatro.mobile.carlife.activity.ParkingMonitorFragmentActivity
import com.zaltatro.mobile.carlife.activity.VideoManagerFragmentActivity
import com.zaltatro.mobile.carlife.adapter.BottomMenuAdapter
import com.zaltatro.mobile.carlife.adapter.CarCenterFunctionAdapter
import com.zaltatro.mobile.carlife.animation.AnimationPresets
import com.zaltatro.mobile.carlife.binding.FenceApiProvider
import com.zaltatro.mobile.carlife.model.BizType
import com.zaltatro.mobile.carlife.model.CarCenterBottomMenuItem
import com.zaltatro.mobile.carlife.model.IsVipResultData
import com.zaltatro.mobile.carlife.model.LifeCameraInfo
import com.zaltatro.mobile.carlife.model.UserCarInfoResultData
import com.zaltatro.mobile.carlife.model.UserFlowResultData
import com.zaltatro.mobile.carlife.model.event.BottomBehaviorEvent
import com.zaltatro.mobile.carlife.presenter.CarCenterTabPresenter
import com.zaltatro.mobile.carlife.util.LivePlayNotifyStore
import com.zaltatro.mobile.carlife.view.CarCenterView
import com.zaltatro.mobile.scheme.SchemeLauncher
import com.zaltatro.mobile.storage.prefs.UserSettings
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Date

/**
 * Implements CarCenterView so the presenter can push results back. Every view property below calls
 * requireView(), so reading one before onCreateView or after onDestroyView throws instead of
 * returning null.
 */
class CarCenterFragment : BaseFragment(), CarCenterView {
    // Views of the layout, looked up on use.
    private val ivCareIconScan: ImageViewClipBounds get() = requireView().findViewById(R.id.ivCareIconScan)
    private val rvFunction: RecyclerView get() = requireView().findViewById(R.id.rvFunction)
    private val upTag: View get() = requireView().findViewById(R.id.upTag)
    private val rlCarRemainingValue: View get() = requireView().findViewById(R.id.rlCarRemainingValue)
    private val rlCarBatteryValue: View get() = requireView().findViewById(R.id.rlCarBatteryValue)
    private val ivCareIcon: ImageView get() = requireView().findViewById(R.id.ivCareIcon)
    private val tvCarRemaining: TextView get() = requireView().findViewById(R.id.tvCarRemaining)
    private val rechargeInfoContainer: View get() = requireView().findViewById(R.id.rechargeInfoContainer)
    private val ivLineCarLifeRight: ImageViewClipBounds get() = requireView().findViewById(R.id.ivLineCarLifeRight)
    private val ivLineCarLifeLeft: ImageViewClipBounds get() = requireView().findViewById(R.id.ivLineCarLifeLeft)
    private val ivCareIconScanLine: ImageView get() = requireView().findViewById(R.id.ivCareIconScanLine)
    private val addCarText: TextView get() = requireView().findViewById(R.id.addCarText)
    private val tvDetailMessage: TextView get() = requireView().findViewById(R.id.tvDetailMessage)
    private val tvCarBattery: TextView get() = requireView().findViewById(R.id.tvCarBattery)
    private val lineToLife3: View get() = requireView().findViewById(R.id.lineToLife3)
    private val tvCurrentLife: TextView get() = requireView().findViewById(R.id.tvCurrentLife)
    private val tvCarRemainingValue: TextView get() = requireView().findViewById(R.id.tvCarRemainingValue)
    private val tvCarBatteryValue: TextView get() = requireView().findViewById(R.id.tvCarBatteryValue)
    private val bottomInnerContainer: View get() = requireView().findViewById(R.id.bottomInnerContainer)
    private val tvCurrentLifeLabel2: TextView get() = requireView().findViewById(R.id.tvCurrentLifeLabel2)
    private val tvCurrentLifeLabel1: TextView get() = requireView().findViewById(R.id.tvCurrentLifeLabel1)
    private val lvFunctionDividerLine: View get() = requireView().findViewById(R.id.lvFunctionDividerLine)
    private val lvFunction: RecyclerView get() = requireView().findViewById(R.id.lvFunction)
    private val ivShade: View get() = requireView().findViewById(R.id.ivShade)
    private val bottomSheet: View get() = requireView().findViewById(R.id.bottomSheet)
    private val addCarIcon: ImageView get() = requireView().findViewById(R.id.addCarIcon)
    private val addCarContainer: View get() = requireView().findViewById(R.id.addCarContainer)
    private val tvTitleRight: TextView get() = requireView().findViewById(R.id.tvTitleRight)
    private val tvNoOdbConnect: TextView get() = requireView().findViewById(R.id.tvNoOdbConnect)
    private val rechargeInfo: TextView get() = requireView().findViewById(R.id.rechargeInfo)
    private val recharge: TextView get() = requireView().findViewById(R.id.recharge)
    private val clCatCenter: View get() = requireView().findViewById(R.id.clCatCenter)
    private val carCenterBottom: View get() = requireView().findViewById(R.id.carCenterBottom)
    private val bottomScrollView: View get() = requireView().findViewById(R.id.bottomScrollView)
    private val bottomOuterContainer: View get() = requireView().findViewById(R.id.bottomOuterContainer)


    private val TAG = "==CarCenterFragmentTab=="
    private lateinit var carCenterTabPresenter: CarCenterTabPresenter
    private var mainAnimatorSet: AnimatorSet? = null
    private var scanAnimator: ValueAnimator? = null
    private var bottomSheetAnimator: ObjectAnimator? = null
    private var batteryAnimatorSet: AnimatorSet? = null
    private var leftLineAnimator: ValueAnimator? = null
    private var rightLineAnimator: ValueAnimator? = null
    private var appContext: Context? = null
    private var userCarInfo: UserCarInfoResultData? = null
    private var isVipResult: IsVipResultData? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Set when the bottom-sheet bounce ends and cleared only by resetViews. It decides whether
     * resetViews replays anything and whether showFlow shows its dialog at once.
     */
    private var pendingRefresh = false
    private var scanFinished = false
    private var loadingDialog: ConfirmDialog? = null
    /**
     * Kept so onDestroy can unsubscribe the camera request in flight; each fetchLifeCameraInfo
     * call replaces it.
     */
    private var lifeCameraSubscriber: ResultSubscriber<LifeCameraInfo>? = null
    /**
     * Cached camera state read by the live-play branch of navigate. onResume and
     * onPageVisibilityChanged(true) set it to null, so a fresh response is needed before live play
     * can continue.
     */
    private var lifeCameraInfo: LifeCameraInfo? = null
    /**
     * Also acts as the first-run flag for setupBottomSheet: while it is empty, the items,
     * adapters, behavior and listeners have not been built yet.
     */
    private val menuItems = ArrayList<CarCenterBottomMenuItem>()
    private var menuAdapter: BottomMenuAdapter? = null
    private var functionAdapter: CarCenterFunctionAdapter? = null
    /**
     * Last flow result from showFlow, kept so the tip can be retried when the page becomes visible
     * or the bounce ends.
     */
    private var userFlowResult: UserFlowResultData.UserFlowResult? = null
    /**
     * Set only after the flow dialog is actually shown, so the tip appears at most once per
     * fragment instance.
     */
    private var flowTipShown = false

    /**
     * Order matters: index i matches branch i of the rvFunction click handler (0 car location, 1
     * send location, 2 drive trail, 3 video manager). The list size also sets the bounce start
     * delay: (4 - 1) * 300 = 900 ms.
     */
    private val functionIcons: List<Int> = arrayListOf(
            R.drawable.car_life_find_car_selector,
            R.drawable.car_life_send_location_selector,
            R.drawable.car_life_drive_trail_selector,
            R.drawable.car_life_video_manager_selector
    )

    companion object {
        const val STATE_COLLAPSED = 0
        const val STATE_EXPANDED = 1

        fun newInstance(): CarCenterFragment {
            val args = Bundle()
            val fragment = CarCenterFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Used for navigation and dialogs. Several of those calls use appContext!!, so they depend
        // on onAttach having run.
        appContext = context
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_car_center_tab, container, false)
    }

    // Initialize animations and presenter
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 覆盖标题部分，沉浸到状态栏
        val statusBarHeight = StatusBarUtil.getStatusBarHeightSafe(activity)
        carCenterBottom?.setPadding(0, statusBarHeight, 0, 0)

        //主动更改高度
        if (lineToLife3 != null) {
            val lp = lineToLife3?.getLayoutParams()
            if (lp != null) {
                // One quarter of the screen width minus 20dp, plus 19dp. Example: 1080px wide at
                // density 3 gives (1080 - 60) / 4 + 57 = 312px.
                lp.height = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, 20f)) / 4  + DisplayUtils.dp2px(activity, 19f)
            }
        }

        //小车适配
        ivCareIcon.post {
            // Posted so the bounds are read after layout. The shrink below runs only when the
            // recharge container's bottom overlaps lineToLife3's top.
            try {
                if (rechargeInfoContainer.getBottom() > lineToLife3.getTop()) {
                    val h: Int = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, 20f)) / 4  + DisplayUtils.dp2px(activity, 40f)
                    // The overflow is measured against a line one grid row (width-based height
                    // plus 40dp) above lineToLife3's bottom.
                    val chaoChu = rechargeInfoContainer.getBottom() - (lineToLife3.getBottom() - h )
                    val heightLp = ivCareIcon?.getLayoutParams()?.height
                    val widthLp = ivCareIcon?.getLayoutParams()?.width
                    if (heightLp != null) {
                        // Shrinks the height by twice the overflow and keeps the aspect ratio, and
                        // the scan overlay is given the same size so the sweep covers the icon.
                        // Example: 400x300 with an overflow of 30 gives h1 = 240 and w1 = 400 *
                        // 240 / 300 = 320.
                        val h1 = heightLp - chaoChu * 2
                        val w1 = widthLp!! * h1 / heightLp
                        ivCareIcon?.getLayoutParams()?.height = h1
                        ivCareIcon?.getLayoutParams()?.width = w1

                        ivCareIconScan?.getLayoutParams()?.height = h1
                        ivCareIconScan?.getLayoutParams()?.width = w1
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG,"小车需要适配大小"+ e.message)
            }

        }

        // The presenter observes the lifecycle. initPresenter then drops earlier subscriptions and
        // requests flow data, which comes back through showFlow.
        carCenterTabPresenter = CarCenterTabPresenter(this)
        lifecycle.addObserver(carCenterTabPresenter)
        initPresenter()

        startCarIconAnimation()
    }

    /**
     * Each stage starts from the previous stage's end listener. The icon rises 1500px while fading
     * in (800ms). The scan line then moves down to the overlay height (400ms) while the overlay
     * clip grows, moves back to 0 (500ms) while the clip shrinks, and hides before
     * startLineAnimations runs. Exceptions from that last call are swallowed, which stops the
     * chain before the bottom sheet is built.
     */
    private fun startCarIconAnimation() {

        // 先做车辆图标的位移动画;
        mainAnimatorSet = AnimatorSet()
        val iconSlide = ObjectAnimator.ofFloat(ivCareIcon, "translationY", 1500f, 0f)
        val iconFade = ObjectAnimator.ofFloat(ivCareIcon, "alpha", 0f, 1f)
        mainAnimatorSet?.playTogether(iconSlide, iconFade)
        mainAnimatorSet?.duration = 800  // 动画时长
        mainAnimatorSet?.start()

        mainAnimatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)


                if (ivCareIconScan != null) {
                    // slideDistance starts at 1300 but is replaced by the overlay's measured
                    // height before the first sweep, so the line travels exactly across the
                    // overlay.
                    slideDistance = ivCareIconScan.getHeight().toFloat()
                    ivCareIconScanLine?.setVisibility(View.VISIBLE)
                    ivCareIconScan?.setVisibility(View.VISIBLE)
                }
                //扫描动画
                ivCareIconScanLine?.animate()
                        ?.translationY(slideDistance)
                        ?.setDuration(400)
                        ?.setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                super.onAnimationStart(animation)
                                // The clip grows over 400ms, matching the line's 400ms move, so
                                // the revealed area follows the line down.
                                animateScanHeight(true, ivCareIconScan.height)
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                if (ivCareIconScan != null) {
                                    // Toggles the target. After the downward sweep the distance is
                                    // positive, so it becomes 0 and the line returns to the top; a
                                    // replay sets it back to the height at the first stage.
                                    slideDistance = if (slideDistance > 0f) 0f else ivCareIconScan.getHeight().toFloat()
                                    //扫描动画
                                    ivCareIconScanLine?.animate()
                                            ?.translationY(slideDistance)
                                            ?.setDuration(500)
                                            ?.setListener(object : AnimatorListenerAdapter() {
                                                override fun onAnimationStart(animation: Animator) {
                                                    super.onAnimationStart(animation)
                                                    // The 400ms shrink runs against the 500ms return, so
                                                    // the overlay is fully clipped about 100ms before
                                                    // the line arrives.
                                                    animateScanHeight(false, ivCareIconScan.height)
                                                }

                                                override fun onAnimationEnd(animation: Animator) {
                                                    super.onAnimationEnd(animation)
                                                    ivCareIconScanLine?.apply {
                                                        // The view's ViewPropertyAnimator keeps the last
                                                        // listener set on it, and onDestroyView clears that
                                                        // listener separately.
                                                        animate().cancel()
                                                        visibility = View.INVISIBLE
                                                        ivCareIconScan?.visibility = View.INVISIBLE
                                                        try {
                                                            startLineAnimations()
                                                        } catch (localException: Exception) {
                                                        }
                                                    }
                                                }
                                            })
                                            ?.start()
                                }
                            }
                        })
                        ?.start()
            }
        })
    }

    /**
     * Called from the battery animator's end. The first call (menuItems empty) builds the menu
     * items, adapters, behavior and callbacks. Later calls, such as replays from resetViews, only
     * re-show the shortcut row and replay its layout animation with a 0.3 stagger instead of 0.1.
     */
    fun setupBottomSheet() {
        if (menuItems.size == 0) {
            val routePlan = CarCenterBottomMenuItem("行车轨迹", R.drawable.icon_car_life_bottom_sheet_driving_trajectory, 0, "")
            val carAlbum = CarCenterBottomMenuItem("影像管理", R.drawable.icon_car_life_bottom_sheet_vedio_manager, 1, "")
            val carLive = CarCenterBottomMenuItem("停车监控", R.drawable.icon_car_life_bottom_sheet_stop_monitoring, 2, "")
            menuItems.add(routePlan)
            menuItems.add(carAlbum)

            // Parking monitor is added only when UserSettings.getMachineType() returns 1, so the
            // sheet holds two or three entries.
            if (UserSettings.getMachineType() == 1) {
                menuItems.add(carLive)
            }
            menuAdapter = BottomMenuAdapter(menuItems, activity)
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            upTag?.setVisibility(View.GONE)


            // Above 12 entries (three rows of four), the scroll area is sized to five rows: (width
            // - 20dp) / 4 * 5 + 40dp.
            if(menuItems.size > 12){
                bottomScrollView.getLayoutParams().height = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, 20f)) / 4 * 5  + DisplayUtils.dp2px(activity, 40f)
            }

            // The peek height shows one grid row. At 1080px and density 3: (1080 - 60) / 4 + 120 =
            // 375px.
            val height: Int = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, 20f)) / 4  + DisplayUtils.dp2px(activity, 40f)
            bottomSheetBehavior?.setPeekHeight(height)

            menuAdapter?.setListener(object : BottomMenuAdapter.OnItemClickListener {

                override fun onItemClick(i: Int, view: View) {
                    // Dispatches on the item's type field, not its position, so leaving out
                    // parking monitor does not shift the other mappings.
                    when (menuItems.get(i).type) {
                        0 -> navigate(BizType.TYPE_DRIVE_TRAIL)
                        1 -> navigate(BizType.TYPE_VIDEO_MANAGER)
                        2 -> navigate(BizType.TYPE_PARKING_MONITOR)
                        3 -> navigate(BizType.TYPE_LIVE_PLAY)
                    }
                }
            })

            upTag.setOnClickListener { view ->
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }

            // Four columns, matching the quarter-width row height used for the peek and scroll
            // sizes.
            lvFunction?.setLayoutManager(GridLayoutManager(activity, 4))
            bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                @SuppressLint("SwitchIntDef")
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Posts BottomBehaviorEvent(true) on expand and false on collapse for other
                    // subscribers; dragging, settling and other states post nothing.
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED // 3
                        -> {
                            upTag?.setVisibility(View.GONE)
                            EventBus.getDefault().post(BottomBehaviorEvent(true))
                        }

                        BottomSheetBehavior.STATE_COLLAPSED // 4
                        -> {
                            upTag?.setVisibility(View.GONE)
                            EventBus.getDefault().post(BottomBehaviorEvent(false))
                        }
                    }
                }


                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // 背景渐变
                    ivShade?.alpha = slideOffset
                    ivShade?.visibility = View.GONE
                    activity?.let {
                        bottomOuterContainer.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                    }
                    upTag?.setVisibility(View.GONE)
                }
            })

            clCatCenter.setOnClickListener { view ->
                //重置状态
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }

            if(rvFunction != null){
                // Turned off so the horizontal row does not send nested-scroll events to the
                // enclosing bottom sheet.
                rvFunction?.setNestedScrollingEnabled  (false)
                rvFunction?.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
                functionAdapter = CarCenterFunctionAdapter(functionIcons)
                functionAdapter?.listener = object : CarCenterFunctionAdapter.OnFunctionClickListener {

                    override fun onItemClick(i: Int) {
                        when (i) {
                            0 -> navigate(BizType.TYPE_CAR_LOCATION)
                            1 -> navigate(BizType.TYPE_SEND_LOCATION_TO_CAR)
                            2 -> navigate(BizType.TYPE_DRIVE_TRAIL)
                            3 -> navigate(BizType.TYPE_VIDEO_MANAGER)
                        }
                    }
                }
                rvFunction?.setAdapter(functionAdapter)

                bottomInnerContainer?.setVisibility(View.VISIBLE)

                //启动动画
                val animation: LayoutAnimationController = LayoutAnimationController(AnimationPresets.createDropBounceShort())
                // The delay is a fraction of the child animation's duration, inserted between each
                // successive item's start.
                animation.delay = 0.1f  // 动画开始之间的延迟
                animation.order = LayoutAnimationController.ORDER_NORMAL
                rvFunction?.setLayoutAnimation(animation)
                functionAdapter?.notifyDataSetChanged()
                // Scheduling after notifyDataSetChanged makes the next layout pass run the
                // per-child animation on the rebound items.
                rvFunction?.scheduleLayoutAnimation()
            }

            // The menu adapter is attached last, after its click listener has been set.
            lvFunction?.setAdapter(menuAdapter)
        } else {
            if(rvFunction != null){
                bottomInnerContainer?.setVisibility(View.VISIBLE)
                //启动动画
                val animation: LayoutAnimationController = LayoutAnimationController(AnimationPresets.createDropBounceShort())
                animation.delay = 0.3f  // 动画开始之间的延迟
                animation.order = LayoutAnimationController.ORDER_NORMAL
                rvFunction?.setLayoutAnimation(animation)
                functionAdapter?.notifyDataSetChanged()
                rvFunction?.scheduleLayoutAnimation()
            }
        }
    }

    /**
     * Reveal stage, mostly 400ms: the labels fade in, the left line's clip widens from 0, the
     * right line's clip left edge moves from its width to 0, and both value boxes rise half their
     * height while fading in. Only the battery set continues the chain. Its end fades the detail
     * and recharge views, then builds and bounces the bottom sheet.
     */
    private fun startLineAnimations() {
        if(tvCarRemaining != null){
            tvCarRemaining.animate()
                    .alphaBy(0f)
                    .alpha(1f)
                    .setDuration(400)
                    .start()

            tvCarBattery.animate()
                    .alphaBy(0f)
                    .alpha(1f)
                    .setDuration(400)
                    .start()
        }

        // 左线从 0 -> width
        leftLineAnimator = ValueAnimator.ofInt(0, ivLineCarLifeLeft.getWidth())
        // Line widths are read when the stage starts, so they reflect the laid-out size at that
        // moment.
        leftLineAnimator?.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator -> updateLeftClip(valueAnimator) })
        leftLineAnimator?.setDuration(400)
        leftLineAnimator?.start()

        // Made visible only after start() has applied the first, zero-width clip, so the full line
        // does not flash for a frame.
        ivLineCarLifeLeft?.setVisibility(View.VISIBLE)

        // 右线从 width -> 0（从右侧向左抽出）
        rightLineAnimator = ValueAnimator.ofInt(ivLineCarLifeRight.getWidth(), 0)
        rightLineAnimator?.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator -> updateRightClip(valueAnimator) })
        rightLineAnimator?.setDuration(400)
        rightLineAnimator?.start()

        ivLineCarLifeRight?.setVisibility(View.VISIBLE)

        if(rlCarRemainingValue != null){
            val animatorSet = AnimatorSet()
            // Starts half the box height lower. A 60px box begins 30px down and slides up to 0.
            val translation = ObjectAnimator.ofFloat(rlCarRemainingValue, "translationY", (rlCarRemainingValue.height / 2).toFloat(), 0f)
            val fade = ObjectAnimator.ofFloat(rlCarRemainingValue, "alpha", 0f, 1f)
            animatorSet.playTogether(translation, fade)
            animatorSet.duration = 400
            animatorSet.start()
        }

        if(rlCarBatteryValue != null) {
            batteryAnimatorSet = AnimatorSet()
            val batterySlide = ObjectAnimator.ofFloat(rlCarBatteryValue, "translationY", (rlCarBatteryValue.height / 2).toFloat(), 0f)
            val batteryFade = ObjectAnimator.ofFloat(rlCarBatteryValue, "alpha", 0f, 1f)

            batteryAnimatorSet?.playTogether(batterySlide, batteryFade)
            batteryAnimatorSet?.setDuration(400)
            batteryAnimatorSet?.start()
            batteryAnimatorSet?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if(tvDetailMessage != null){
                        tvDetailMessage.animate()
                                .alphaBy(0f)
                                .alpha(1f)
                                .setDuration(300)
                                .start()
                    }

                    rechargeInfoContainer.animate()
                            .alphaBy(0f)
                            .alpha(1f)
                            .setDuration(300)
                            .start()

                    // setupBottomSheet must run before startBottomSheetAnimation, because the
                    // latter reads bottomSheetBehavior's state to choose which event to post.
                    scanFinished = true
                    setupBottomSheet()
                    startBottomSheetAnimation()
                }
            })
        }

    }

    /**
     * Keeps columns 0 to value visible. At value 150 on a 300px line, the left half shows.
     */
    private fun updateLeftClip(animation: ValueAnimator) {
        ivLineCarLifeLeft?.run {
            val value = animation.animatedValue as Int
            val rect = Rect(0, 0, value, height)
            setClip(rect)
        }
    }

    /**
     * Keeps columns from leftOffset to width visible. As leftOffset falls from width to 0, the
     * line grows leftward from its right edge.
     */
    private fun updateRightClip(animation: ValueAnimator) {
        ivLineCarLifeRight?.run {
            val leftOffset = animation.animatedValue as Int
            val rect = Rect(leftOffset, 0, width, height)
            setClip(rect)
        }
    }

    /**
     * Replaces scanAnimator on each call, and onDestroy cancels whichever instance the field
     * holds. show runs 0 to targetHeight, otherwise targetHeight to 0, over 400ms.
     */
    private fun animateScanHeight(show: Boolean, targetHeight: Int) {
        scanAnimator = if (show) {
            ValueAnimator.ofInt(0, targetHeight)
        } else {
            ValueAnimator.ofInt(targetHeight, 0)
        }
        scanAnimator?.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation -> updateScanClip(animation) })
        scanAnimator?.setDuration(400)
        scanAnimator?.start()
    }

    /**
     * Top-anchored clip: only the first value rows of the overlay are drawn.
     */
    private fun updateScanClip(animation: ValueAnimator) {
        ivCareIconScan?.run {
            val rect = Rect(0, 0, width, animation.animatedValue as Int)
            setClip(rect)
        }
    }


    /**
     * Target translationY of the scan line, shared by the two sweep stages and toggled between the
     * overlay height and 0.
     */
    private var slideDistance = 1300f

    /**
     * 当用户再次回到该fragment时，自动同步服务器信息
     */
    override fun onResume() {
        super.onResume()
        // Clears cached camera info and requests VIP status and then car info; the results come
        // back through showVipStatus and showCarInfo.
        lifeCameraInfo = null
        pausePresenter()
        resumePresenter()
        EventTracker.trackPairs("87008000", "source", "001")
    }

    /**
     * Called by the host when the tab page toggles. It stores visibility in userVisibleHint, which
     * showFlowDialog checks before showing. On becoming visible it refreshes like onResume and
     * retries a stored flow tip. It does nothing while detached from an activity.
     */
    fun onPageVisibilityChanged(visible: Boolean) {
        userVisibleHint = visible
        if (getActivity() != null) {
            if (visible) {
                lifeCameraInfo = null
                pausePresenter()
                resumePresenter()
                EventTracker.trackPairs("87008000", "source", "001")
                userFlowResult?.let {
                    showFlowDialog(it)
                }
            }
        }
    }

    fun getTitleRightView(): TextView {
        return tvTitleRight
    }

    private fun initPresenter() {
        carCenterTabPresenter.unsubscribeAll()
        carCenterTabPresenter.loadUserFlow()
    }

    /**
     * Maps a BizType to an activity start or a scheme launch; each branch also records its own
     * tracking event where one is listed.
     */
    fun navigate(pageIndex: BizType) {
        when (pageIndex) {
            BizType.TYPE_CAR_LOCATION -> {
                //日志采集收集车辆定位埋点
                EventTracker.track("20000004")
                //跳转到车辆定位
                CarLocationFragmentActivity.start(appContext)
            }
            BizType.TYPE_SEND_LOCATION_TO_CAR -> {
                //日志采集发送位置到车埋点
                EventTracker.track("87005001")
                SchemeLauncher.launch(activity, "zhidaoauto://phoenix/map_interaction")
            }
            BizType.TYPE_PAGE_ELECTRONIC_FENCE -> {
                //日志采集电子围栏埋点
                EventTracker.track("87006101")

                // Returns when detached, after the tracking event has already been recorded.
                val activity = activity ?: return
                ElectronicFenceActivity.start(activity)

            }
            BizType.TYPE_CAR_TEAM -> {
                SchemeLauncher.launch(activity, "zhidaoauto://phoenix/travel_team_list")
                EventTracker.track("87012000")
            }
            BizType.TYPE_DRIVE_TRAIL -> {
                //跳转到行车轨迹
                DriveTrailFragmentActivity.start(appContext)
            }
            BizType.TYPE_VIDEO_MANAGER -> {
                //影像管理
                VideoManagerFragmentActivity.start(appContext)
            }
            BizType.TYPE_PARKING_MONITOR -> {
                //停车监控
                ParkingMonitorFragmentActivity.start(appContext)

            }
            // Checks run in order. With no online info, it refetches and shows a retry toast. If
            // the SN is in the offline list, it shows dialog 1. With no camera status, it
            // refetches and toasts. Otherwise checkCameraStatus picks the dialog. Because the
            // cache is cleared on resume, live play continues only once a fetch response has been
            // stored, usually on a later tap.
            BizType.TYPE_LIVE_PLAY -> {
                try {
                    if (lifeCameraInfo?.result?.isOnlineInfo == null) {
                        fetchLifeCameraInfo()
                        showToast(appContext?.getResources()?.getString(R.string.car_center_can_not_load_car_status_retry))
                        return
                    }

                    if (lifeCameraInfo?.result?.isOnlineInfo?.offlines?.contains(UserSettings.getSn()) == true) {
                        showCameraDialog(1)
                        return
                    }

                    if (lifeCameraInfo?.result?.cameraInfo?.cameraStatus == null) {
                        fetchLifeCameraInfo()
                        showToast(appContext?.getResources()?.getString(R.string.car_center_can_not_load_car_status_retry))
                        return
                    }

                    checkCameraStatus()
                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * c_1 of 0 or 2 shows dialog 2, and 1 shows dialog 3. Any other value, or a null status, shows
     * nothing.
     */
    private fun checkCameraStatus() {
        try {
            val cameraStatus = lifeCameraInfo?.result?.cameraInfo?.cameraStatus
            if (cameraStatus != null) {
                //判断行车记录仪是否开机
                if (cameraStatus.c_1 == 2 || cameraStatus.c_1 == 0) {
                    showCameraDialog(2)
                    return
                }
                if (cameraStatus.c_1 == 1) {
                    showCameraDialog(3)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("StringFormatInvalid")
    private fun showCameraDialog(type: Int) {
        try {
            if (type == 3 && DateTimeUtils.isSameDayFromMillis(LivePlayNotifyStore.getNotifyTime().toString(), System.currentTimeMillis().toString())) {
                //直接跳到直播
                SchemeLauncher.launch(appContext, "zhidaoauto://phoenix/live_play")
                LivePlayNotifyStore.saveNotifyTime(System.currentTimeMillis())
                return
            }
            loadingDialog?.run {
                if (isShowing) {
                    dismiss()
                }
            }
            if (loadingDialog == null) {
                // Created once and kept for later calls; the appContext!! calls here throw if the
                // fragment was never attached, and the catch below absorbs that.
                loadingDialog = ConfirmDialog(appContext!!)
            }
            loadingDialog?.setContentSize(appContext!!.resources.getDimensionPixelSize(R.dimen.mushroom_17_dp))
            loadingDialog?.setSubContentSize(appContext!!.resources.getDimensionPixelSize(R.dimen.mushroom_13_dp))
            loadingDialog?.setGravity(Gravity.CENTER)

            loadingDialog?.setButtonTextSize(DisplayUtils.dp2px(appContext, 38f))

            when (type) {
                1 -> {
                    loadingDialog?.setContentText(appContext?.getResources()?.getString(R.string.car_center_you_car_not_start))
                    loadingDialog?.setSubContentText(appContext?.getResources()?.getString(R.string.car_center_function_can_use_only_car_start))
                }
                2 -> {
                    loadingDialog?.setContentText(appContext?.getResources()?.getString(R.string.car_center_not_find_car_run_record_camera))
                    loadingDialog?.setSubContentText(appContext?.getResources()?.getString(R.string.car_center_function_can_user_record_camera_start))
                }
                3 -> {
                    loadingDialog?.setContentText(appContext?.getResources()?.getString(R.string.car_center_live_will_use_sim_traffic))
                    loadingDialog?.setOkButton(appContext?.getResources()?.getString(R.string.car_center_live_still_see)) {
                        loadingDialog?.dismiss()

                        SchemeLauncher.launch(appContext, "zhidaoauto://phoenix/live_play")
                        // Confirming records the time, so for the rest of that day type 3 opens
                        // live play without asking.
                        LivePlayNotifyStore.saveNotifyTime(System.currentTimeMillis())
                    }

                    loadingDialog?.setCancelButton(appContext?.getResources()?.getString(R.string.car_center_live_cancel_see)) {
                        loadingDialog?.dismiss()
                    }
                }
            }

            if (type == 1 || type == 2) {
                loadingDialog?.setSubGravity(Gravity.CENTER)
                loadingDialog?.setOkButton("确定") {
                    loadingDialog?.dismiss()
                }
            }
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.setCancelable(false)
            loadingDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns at once if the tip was already shown. Otherwise it builds a new dialog, but shows
     * and records it only while userVisibleHint is true; if not visible, the dialog is dropped and
     * a later call tries again. Showing stores today's yyyy-MM-dd date under the key from
     * carCenterTabPresenter.getTipStatus(). The close button tracks type 1 and recharge tracks
     * type 0. Failures are reported to crash reporting.
     */
    private fun showFlowDialog(flowResultData: UserFlowResultData.UserFlowResult) {
        try {
            if (flowTipShown) return
            val dialogTip = ConfirmDialog(appContext!!)
            dialogTip.setGravity(Gravity.CENTER)
            dialogTip.setTitleText(appContext?.getResources()?.getString(R.string.car_center_flow_tip))
            dialogTip.setContentText(flowResultData.text)
            dialogTip.setCancelButton(appContext?.getResources()?.getString(R.string.car_center_close)) {
                dialogTip.dismiss()
                EventTracker.trackPairs("80005004", "type", "1")
            }
            dialogTip.setSubGravity(Gravity.CENTER)
            dialogTip.setOkButton(appContext?.getResources()?.getString(R.string.car_center_open_recharge)) {
                dialogTip.dismiss()
                EventTracker.trackPairs("80005004", "type", "0")
                SchemeLauncher.launch(appContext, flowResultData.recharge)
            }

            dialogTip.setCanceledOnTouchOutside(false)
            dialogTip.setCancelable(false)
            if (userVisibleHint) {
                dialogTip.show()
                val dateStr = DateTimeUtils.formatDateWithPattern(Date(), "yyyy-MM-dd")
                UserFlowRecorder.getInstance(context).putString(carCenterTabPresenter.getTipStatus(), dateStr)
                flowTipShown = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(Throwable("展示流量提醒出现错误"))
        }
    }

    private fun fetchLifeCameraInfo() {
        // The request body is a JSON string carrying the serial number, sent as the data
        // parameter.
        val jsonstr = "{\"sn\":" + UserSettings.getSn() + "}"

        val params = CommonParams.ParamsBuilder(context).put("data", jsonstr).build()

        val options = RequestOptions.create(this)

        // Success stores the result in lifeCameraInfo for the next navigate call; failure toasts
        // the server message.
        lifeCameraSubscriber = object : ResultSubscriber<LifeCameraInfo>(options) {

            override fun onFailure(statusCode: Int, errMsg: String?) {
                super.onFailure(statusCode, errMsg)
                ToastUtils.show(errMsg)
            }

            override fun onSuccess(info: LifeCameraInfo) {
                super.onSuccess(info)
                lifeCameraInfo = info
            }

            override fun hideLoading() {
                super.hideLoading()
            }

        }

        // The work runs on the io scheduler and results are observed on the main thread, so
        // lifeCameraInfo is written on the main thread.
        FenceApiProvider.getFenceApi().getCameraInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lifeCameraSubscriber)
    }

    private fun resumePresenter() {
        // Requests car info; the result arrives through showCarInfo.
        carCenterTabPresenter.loadUserCarInfo()
    }

    private fun pausePresenter() {
        // Requests VIP status; the result arrives through showVipStatus.
        carCenterTabPresenter.loadVipStatus()
    }

    fun startBottomSheetAnimation() {
        try {
            // Ending a running bounce fires its end listener (setting pendingRefresh and retrying
            // the tip) before the field is replaced.
            if (bottomSheetAnimator != null && (bottomSheetAnimator?.isRunning!! || bottomSheetAnimator?.isStarted!!)) {
                bottomSheetAnimator!!.end()
            }
        } catch (ex: Exception) {

        }

        // Bounce amplitude: (width - 20dp) / 15 + 5dp. At 1080px and density 3, 1020 / 15 + 15 =
        // 83px.
        val height: Int = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, 20f)) / 15 + DisplayUtils.dp2px(activity, 5f)

        val bottomSheetFrame = bottomSheet!!
        // Six evenly spaced keyframes over 700ms give five 140ms segments: rise 83px, hold, drop
        // to about 27.7px below rest, hold, return. The accelerate interpolator applies to the
        // whole run, not to each segment.
        bottomSheetAnimator = ObjectAnimator.ofFloat(
                bottomSheetFrame,
                "translationY",
                0f,
                -1f * height,  // 上滑
                -1f * height,  // 停留
                height / 3f,    // 下滑
                height / 3f,    // 停留
                0f             // 回位
        )
        bottomSheetAnimator?.interpolator = AccelerateInterpolator() // 加速上滑
        bottomSheetAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)

                upTag?.setVisibility(View.GONE)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                upTag?.setVisibility(View.GONE)

                lvFunctionDividerLine?.setVisibility(View.GONE)
                // Marks the intro complete. From here, resetViews can replay it and showFlow shows
                // its dialog immediately.
                pendingRefresh = true
                userFlowResult?.let { showFlowDialog(it) }
            }
        })

        bottomSheetAnimator?.duration = 700
        // Waits (4 - 1) * 300 = 900ms so the shortcut icons finish dropping in first.
        bottomSheetAnimator?.startDelay = ((functionIcons.size - 1) * 300).toLong() // 延迟一会，等待图标
        bottomSheetAnimator?.start()


        //开始底部动画的时候需要 通知主页按钮显隐问题
        if (bottomSheetBehavior?.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            EventBus.getDefault().post(BottomBehaviorEvent(false))
        } else {
            EventBus.getDefault().post(BottomBehaviorEvent(true))
        }
    }

    /**
     * Shows the add-car icon and prompt. Tapping the container launches the given URL and records
     * a tracking event. Text styling is skipped when the fragment has no context.
     */
    private fun showAddCar(addCarUrl: String) {
        addCarIcon?.setVisibility(View.VISIBLE)

        val context = context
        if (context != null) {
            addCarText?.setText(context.getResources()?.getString(R.string.car_center_add_my_car))
            addCarText?.setTextColor(ContextCompat.getColor(context, R.color.car_life_center_add_car_text_color))
        }

        addCarContainer.setOnClickListener {
            SchemeLauncher.launch(getContext(), addCarUrl)
            //日志采集埋点
            EventTracker.track("81100002")
        }
    }

    /**
     * With non-empty carText, it shows the text in member color when isVip and white otherwise,
     * and removes the click. With empty or null text, it falls back to the add-car prompt, using a
     * URL chosen by environment.
     */
    private fun showCarInfo(carIsExist: Boolean, carText: String?, isVip: Boolean) {

        if (!TextUtils.isEmpty(carText)) {
            addCarIcon?.setVisibility(View.GONE)

            addCarText?.setText(carText ?: "")

            val activity = activity
            if (activity != null) {
                if (isVip) {
                    addCarText?.setTextColor(ContextCompat.getColor(activity, R.color.car_life_center_add_car_member_color))
                } else {
                    addCarText?.setTextColor(ContextCompat.getColor(activity, R.color.white))
                }
            }
            // Clears any add-car click set earlier, so a bound car's text is not tappable.
            addCarContainer?.setOnClickListener(null)
        } else {
            if (AppEnvironment.isProductionEnvironment()) {
                showAddCar(UrlConfig.local("https://prod.example/app/butler/carInfo"))
            } else {
                showAddCar(UrlConfig.local("https://test.example/app/butler/carInfo"))
            }
        }
    }

    /**
     * Lets the host check whether a replay through resetViews would do anything.
     */
    fun isPendingRefresh(): Boolean {
        return pendingRefresh
    }

    /**
     * Reset all UI elements for replay
     */
    fun resetViews() {
        // The flag is cleared first, so repeated calls before the next bounce ends do nothing.
        // Because menuItems is already filled, the replayed chain reaches the else branch of
        // setupBottomSheet instead of building a second set of adapters.
        if (pendingRefresh) {
            pendingRefresh = false
            try {
                tvNoOdbConnect?.setVisibility(View.GONE)
                bottomInnerContainer?.setVisibility(View.GONE)
                // Reset icons
                ivCareIconScanLine?.setVisibility(View.INVISIBLE)
                ivCareIconScan?.setVisibility(View.INVISIBLE)
                // Reset lines
                ivLineCarLifeLeft?.setVisibility(View.INVISIBLE)
                ivLineCarLifeRight?.setVisibility(View.INVISIBLE)
                upTag?.setVisibility(View.GONE)
                // Alphas go to 0 because startLineAnimations fades these views from their current
                // alpha.
                rlCarBatteryValue?.setAlpha(0f)
                rlCarRemainingValue?.setAlpha(0f)
                tvCarRemaining?.setAlpha(0f)
                tvDetailMessage?.setAlpha(0f)
                tvCarBattery?.setAlpha(0f)
                rechargeInfoContainer.setAlpha(0f)
                lvFunctionDividerLine?.setVisibility(View.GONE)

                scanFinished = false
                // Recreate and restart animations
                startCarIconAnimation()

                initPresenter()

                resumePresenter()
                pausePresenter()
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        try {
            // Listeners are removed before cancel, because cancelling an AnimatorSet calls
            // onAnimationEnd, which would otherwise start the next stage.
            mainAnimatorSet?.removeAllListeners()
            mainAnimatorSet?.cancel()
            scanAnimator?.cancel()
            bottomSheetAnimator?.removeAllListeners()
            bottomSheetAnimator?.cancel()
            batteryAnimatorSet?.removeAllListeners()
            batteryAnimatorSet?.cancel()
            rightLineAnimator?.cancel()
            leftLineAnimator?.cancel()
            lifeCameraSubscriber?.unsubscribe()
            loadingDialog?.dismiss()
        } catch (ignored: Exception) {

        }
        super.onDestroy()
    }

    private fun showAuthDialog() {
        AlertDialog.Builder(activity)
                .setTitle(R.string.str_title_no_auth_tip)
                .setMessage(R.string.str_no_auth_message)
                .setNegativeButton(R.string.str_btn_ignore) { dialog, which -> dialog.dismiss() }
                .setPositiveButton(R.string.str_btn_auth) { dialog, which ->
                    dialog.dismiss()
                    SchemeLauncher.launch(context, "zhidaoauto://phoenix/license_verify_page")
                }
                .create()
                .show()
    }

    /**
     * When vipEnabled, it fills and shows life, remaining, battery, detail text and their labels;
     * otherwise it hides them along with both connector lines. Only visibility changes here, so
     * shown views stay transparent until the intro animations fade them in.
     */
    override fun showCarCenter(currentLife: String, carRemainingValue: String, carBatteryValue: String, detailMessage: String, vipEnabled: Boolean) {
        if (vipEnabled) {
            tvCurrentLife?.setVisibility(View.VISIBLE)
            tvCarRemainingValue?.setVisibility(View.VISIBLE)
            tvCarBatteryValue?.setVisibility(View.VISIBLE)

            tvCurrentLife?.setText(currentLife)
            tvCarRemainingValue?.setText(carRemainingValue)
            tvCarBatteryValue?.setText(carBatteryValue)
            tvDetailMessage?.setText(detailMessage)

            rlCarBatteryValue?.setVisibility(View.VISIBLE)
            tvCarBattery?.setVisibility(View.VISIBLE)

            rlCarRemainingValue?.setVisibility(View.VISIBLE)
            tvCurrentLifeLabel2?.setVisibility(View.VISIBLE)
            tvCurrentLifeLabel1?.setVisibility(View.VISIBLE)
            tvCarRemaining?.setVisibility(View.VISIBLE)
        } else {
            tvCurrentLife?.setVisibility(View.GONE)
            tvCarRemainingValue?.setVisibility(View.GONE)
            tvCarBatteryValue?.setVisibility(View.GONE)

            tvCarRemaining?.setVisibility(View.GONE)
            tvCurrentLifeLabel1?.setVisibility(View.GONE)
            tvCurrentLifeLabel2?.setVisibility(View.GONE)

            ivLineCarLifeLeft?.setVisibility(View.GONE)

            rlCarRemainingValue?.setVisibility(View.GONE)
            tvCarBattery?.setVisibility(View.GONE)

            ivLineCarLifeRight?.setVisibility(View.GONE)
            rlCarBatteryValue?.setVisibility(View.GONE)
        }
    }

    /**
     * Caches the data for showVipStatus. Both branches render through the private overload, but
     * only an unbound car (bindCarType not 1, including null data) also makes the recharge
     * container visible. isVip reflects whatever VIP result has arrived so far.
     */
    override fun showCarInfo(carInfoResultData: UserCarInfoResultData?) {
        userCarInfo = carInfoResultData
        val bindCarType = carInfoResultData?.result?.bindCarType
        if (bindCarType == 1) {
            val carLicence = carInfoResultData?.result?.carLicence
            showCarInfo(
                    carIsExist = true,
                    carText = carLicence,
                    isVip = isVipResult?.result?.vipUserInfoMapDto != null)
        } else {
            val carLicence = carInfoResultData?.result?.carLicence
            showCarInfo(
                    carIsExist = false,
                    carText = carLicence,
                    isVip = isVipResult?.result?.vipUserInfoMapDto != null)

            rechargeInfoContainer.setVisibility(View.VISIBLE)
        }
        // Empty values leave the previous texts in place instead of clearing them.
        if (!TextUtils.isEmpty(carInfoResultData?.result?.rechargeInfo)) {
            rechargeInfo.setText(carInfoResultData?.result?.rechargeInfo)
        }
        if (!TextUtils.isEmpty(carInfoResultData?.result?.recharge)) {
            recharge.setText(carInfoResultData?.result?.recharge)
        }
        // The click reads the values captured from this call. A missing rechargeUrl shows a toast
        // and skips the launch and the tracking event.
        recharge.setOnClickListener {
            if (TextUtils.isEmpty(carInfoResultData?.result?.rechargeUrl)) {
                SimpleToast.showLong(context, "暂无数据.")
                return@setOnClickListener
            }
            SchemeLauncher.launch(context, carInfoResultData?.result?.rechargeUrl)
            EventTracker.track("87011099")
        }
    }


    override fun showVipStatus(vip: IsVipResultData?) {
        isVipResult = vip
        // Re-renders only for a member with car info already cached. A non-member result does not
        // recolor text already drawn in member color.
        if (isVipResult?.result?.vipUserInfoMapDto != null && userCarInfo?.result != null) {
            val carIsExist: Boolean = userCarInfo?.result?.bindCarType == 1
            val carText: String? = userCarInfo?.result?.carLicence

            showCarInfo(
                    carIsExist = carIsExist,
                    carText = carText,
                    isVip = isVipResult?.result?.vipUserInfoMapDto != null)
        }
    }

    override fun showFlow(flowResultData: UserFlowResultData.UserFlowResult) {
        userFlowResult = flowResultData
        // If the bounce has already ended, the tip shows now; otherwise the bounce's end listener
        // shows it from userFlowResult.
        if (pendingRefresh && flowResultData != null) {
            showFlowDialog(flowResultData)
        }
    }

    override fun showLoading() {
        TODO("Not yet implemented")
    }

    override fun hideLoading() {
    }

    override fun onDestroyView() {
        // Clears the listener that stays on the scan line's ViewPropertyAnimator, so a pending end
        // callback does not try to start the next stage after the view is gone, where requireView
        // would throw.
        ivCareIconScanLine.animate().setListener(null).cancel()
        super.onDestroyView()
    }
}
