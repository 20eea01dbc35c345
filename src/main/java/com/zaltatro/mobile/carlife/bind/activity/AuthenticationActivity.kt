/*
 * Runs a four-step identity binding flow on one screen: it swaps cached fragments inside
 * content_container and moves a SeekBar that the user cannot touch, plus three step labels, to
 * show the current step. An AuthenticationPresenter is created in onCreate and added as a
 * lifecycle observer; it reports back through the AuthenticationView methods such as setLoading,
 * showError and showStatus, while the child fragments advance the flow through switchFragment. All
 * these paths share currentFragment, the four fragment fields and the last TelecomResult, which
 * together decide the back behaviour and the progress fallback. initFragments must run before any
 * showStatus call, and the SeekBar endpoints are only known after layout.
 */
package com.zaltatro.mobile.carlife.bind.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.mitador.log.simplelog.SimpleLog
import com.jalnedor.utilslib.CommonUtils
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.base.activity.ZDBaseActivity
import com.zaltatro.mobile.carlife.R
import com.jalnedor.widgetslib.TitleBar
import com.zaltatro.mobile.widget.StateLayoutView
import android.widget.TextView
import android.widget.SeekBar
import com.zaltatro.mobile.carlife.bind.fragment.BindingCertificatesFragment
import com.zaltatro.mobile.carlife.bind.fragment.BindingCompleteFragment
import com.zaltatro.mobile.carlife.bind.fragment.BindingCompleteSuccessFragment
import com.zaltatro.mobile.carlife.bind.fragment.BindingLiveMonitorFragment
import com.zaltatro.mobile.carlife.bind.model.FragmentType
import com.zaltatro.mobile.carlife.bind.model.UserIdCardInfoData.TelecomResult
import com.zaltatro.mobile.carlife.bind.navigation.FragmentSwitcher
import com.zaltatro.mobile.carlife.bind.presenter.AuthenticationPresenter
import com.zaltatro.mobile.carlife.bind.view.AuthenticationView


/**
 * Serves both as the FragmentSwitcher for its child fragments and as the AuthenticationView for
 * the presenter, and both routes end in showStatus.
 */
@Route(path = "/authentication/main")
class AuthenticationActivity : ZDBaseActivity(), FragmentSwitcher, AuthenticationView {
    // Views of the layout, looked up on use.
    private val seekBar: SeekBar get() = this.findViewById(R.id.seekBar)
    /**
     * Each getter calls findViewById on every access, so these properties work only after
     * setContentView has run in onCreate.
     */
    private val sl_shadow_title: View get() = this.findViewById(R.id.sl_shadow_title)
    private val car_life_binding_state_layout_view: StateLayoutView get() = this.findViewById(R.id.car_life_binding_state_layout_view)
    private val content_container: View get() = this.findViewById(R.id.content_container)
    private val tv_certificates_process: TextView get() = this.findViewById(R.id.tv_certificates_process)
    private val tv_live_monitor_process: TextView get() = this.findViewById(R.id.tv_live_monitor_process)
    private val tv_complete_process: TextView get() = this.findViewById(R.id.tv_complete_process)
    private val title_bar_bind: TitleBar get() = this.findViewById(R.id.title_bar_bind)


    companion object {

        fun start(context: Context) {
            val intent = Intent(context, AuthenticationActivity::class.java)
            // A context that is not an Activity has no task to join, so the intent needs
            // FLAG_ACTIVITY_NEW_TASK before it can start this screen.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val tag = "AuthenticationActivity"
    // authentication 顶部进度条 TAG
    private val certificatesTag = "carCenterFragment"
    /**
     * These tags are written by transaction.add in showStatus and read by findFragmentByTag in
     * initFragments, so both sides must keep the same strings for restored fragments to be reused.
     */
    private val liveMonitorTag = "liveMonitorFragment"
    private val completeTag = "bindingCompleteFragment"
    private val completeSuccessTag = "bindingCompleteSuccessFragment"

    /**
     * Holds the presenter despite its name. It is lateinit, so the reload listener and other
     * callers must not run before onCreate assigns it.
     */
    lateinit var authenticationActivity: AuthenticationPresenter
    // 当前展示的 fragment
    var currentFragment: Fragment? = null
    // authentication 顶部进度条对应fragment
    private var certificatesFragment: Fragment? = null
    private var liveMonitorFragment: Fragment? = null
    private var completeFragment: Fragment? = null
    private var completeSuccessFragment: Fragment? = null
    // 三要素信息
    private var telecomResult: TelecomResult? = null
    // 进度条在不同 Fragment 的 progress
    var certificatesProgress: Int = 500
    var completeProgress: Int = 500

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        authenticationActivity = AuthenticationPresenter(this)
        lifecycle.addObserver(authenticationActivity)
        // initSeekBar turns on the loading state and builds the fragments, so the presenter's
        // later showStatus calls find them ready.
        initSeekBar(savedInstanceState)
        initTitleBar()
        SimpleLog.debug(tag, "AuthenticationActivity--onCreate")
    }

    private fun initSeekBar(bundle: Bundle?) {
        // The listener returns true, so it consumes every touch and the bar stays a display that
        // cannot be dragged.
        seekBar.setOnTouchListener { _, _ -> true }
        seekBar.setPadding(0, 0, 0, 0)
        // Posting defers the measurement until after layout, when seekBar.width is no longer zero.
        seekBar.post {
            // 每一个 progress 单位对应的宽度（max 为 1000）
            val progressWidth = seekBar.width.toDouble() / 1000
            // Places the endpoint so the thumb centre sits half a thumb inside each edge. For
            // example, a width of 1000 px gives progressWidth 1.0, and a 40 px thumb gives 40 / 2
            // = 20 in integer division, so certificatesProgress becomes 20 and completeProgress
            // 980.
            val firstProgress = (seekBar.thumb.intrinsicWidth / 2 / progressWidth).toInt()
            certificatesProgress = firstProgress
            completeProgress = 1000 - firstProgress
            // If a step was shown before layout finished, its progress used the old 500 defaults.
            // Passing null re-derives the step from the stored telecomResult.
            currentFragment?.let {
                updateProgressIndicator(null)
            }
        }
        setLoading(true)
        initFragments(bundle)
    }

    /**
     * set SeekBar Progress
     */
    @SuppressLint("NewApi")
    private fun updateProgressIndicator(type: FragmentType?) {

        // An explicit type wins; otherwise the stored result's status decides. Null, and any
        // status without its own branch such as CompleteSuccess, falls to the else branch.
        when (type ?: telecomResult?.getStatus()) {
            FragmentType.Certificates -> {
                // The animated setProgress(int, boolean) exists only from API 24, hence the
                // version check and the NewApi suppression.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seekBar.setProgress(certificatesProgress, true)
                } else {
                    seekBar.progress = certificatesProgress
                }
                tv_certificates_process.setTextColor(ContextCompat.getColor(context, R.color.car_life_bind_006EFF))
            }

            FragmentType.LiveMonitor -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The live monitor step always sits at the exact middle of max, whatever the
                    // thumb width.
                    seekBar.setProgress(seekBar.max / 2, true)
                } else {
                    seekBar.progress = seekBar.max / 2
                }
                tv_live_monitor_process.setTextColor(ContextCompat.getColor(context, R.color.car_life_bind_006EFF))
            }

            FragmentType.Complete -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seekBar.setProgress(completeProgress, true)
                } else {
                    seekBar.progress = completeProgress
                }
                tv_complete_process.setTextColor(ContextCompat.getColor(context, R.color.car_life_bind_006EFF))
            }

            else -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seekBar.setProgress(certificatesProgress, true)
                } else {
                    seekBar.progress = certificatesProgress
                }
                tv_certificates_process.setTextColor(ContextCompat.getColor(context, R.color.car_life_bind_006EFF))
            }
        }
    }

    private fun initFragments(bundle: Bundle?) {
        // A non-null bundle means the activity is being recreated. The FragmentManager has then
        // restored the fragments that were added before, so they are looked up by tag instead of
        // creating duplicates.
        bundle?.apply {
            certificatesFragment = supportFragmentManager.findFragmentByTag(certificatesTag)
            liveMonitorFragment = supportFragmentManager.findFragmentByTag(liveMonitorTag)
            completeFragment = supportFragmentManager.findFragmentByTag(completeTag)
            completeSuccessFragment = supportFragmentManager.findFragmentByTag(completeSuccessTag)
        }
        // Restored fragments get this activity assigned again as their switch callback, because
        // the old activity instance is gone. The casts assume each tag still maps to its fragment
        // class.
        if (certificatesFragment == null) {
            certificatesFragment = BindingCertificatesFragment.newInstance(this)
        } else {
            (certificatesFragment as BindingCertificatesFragment).onFragmentSwitch = this
        }
        if (liveMonitorFragment == null) {
            liveMonitorFragment = BindingLiveMonitorFragment.newInstance(this)
        } else {
            (liveMonitorFragment as BindingLiveMonitorFragment).fragmentSwitch = this
        }
        if (completeFragment == null) {
            completeFragment = BindingCompleteFragment.newInstance(this)
        } else {
            (completeFragment as BindingCompleteFragment).fragmentSwitch = this
        }
        if (completeSuccessFragment == null) {
            completeSuccessFragment = BindingCompleteSuccessFragment.newInstance(this)
        } else {
            (completeSuccessFragment as BindingCompleteSuccessFragment).fragmentSwitch = this
        }
    }

    private fun initTitleBar() {
        title_bar_bind.setLeftIconRes(R.drawable.back_icon)
        // isRapidClick filters double taps, so a single press cannot run handleBack twice.
        title_bar_bind.setLeftClickAreaClickListener {
            if (!CommonUtils.isRapidClick()) {
                handleBack()
            }
        }
        car_life_binding_state_layout_view.setOnReloadListener {
            if (!CommonUtils.isRapidClick()) {
                // Retries the presenter's user info request from the error view that showError
                // displays.
                authenticationActivity.requestUserInfo()
            }
        }
    }

    /**
     * 处理返回事件，根据当前fragment做相应处理
     */
    private fun handleBack() {
        when {
            // From the live monitor step, back returns to the certificates step with the same
            // result. From the complete step, the fragment decides what back does. From any other
            // state, including no fragment shown yet, back closes the activity.
            currentFragment == liveMonitorFragment -> showStatus(telecomResult = telecomResult, status = FragmentType.Certificates)
            currentFragment == certificatesFragment -> finish()
            currentFragment == completeFragment -> (completeFragment as BindingCompleteFragment).handleBack()
            else -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SimpleLog.debug(tag, "AuthenticationActivity---onDestroy")
    }

    /**
     * fragment 展示
     */
    override fun showStatus(status: FragmentType, telecomResult: TelecomResult?) {
        // The result is stored first so that later fallback calls to updateProgressIndicator(null)
        // see the newest status.
        this.telecomResult = telecomResult
        val transaction = supportFragmentManager.beginTransaction()

        // All three labels turn grey here, and updateProgressIndicator below colours exactly one
        // of them blue.
        resetProcessColors()

        // The when has no else, so these four branches cover every FragmentType.
        val (fragment, fragmentTag) = when (status) {
            FragmentType.Certificates -> {
                sl_shadow_title.visibility = View.VISIBLE
                // Sends a tracking event each time the certificates step is shown, including when
                // back returns to it from the live monitor step.
                EventTracker.trackPairs("80005007", "type", "0")
                Pair(certificatesFragment, certificatesTag)
            }

            FragmentType.LiveMonitor -> {    // 活体检测
                sl_shadow_title.visibility = View.VISIBLE
                Pair(liveMonitorFragment, liveMonitorTag)
            }

            FragmentType.Complete -> {
                sl_shadow_title.visibility = View.VISIBLE
                Pair(completeFragment, completeTag)
            }

            FragmentType.CompleteSuccess -> {
                sl_shadow_title.visibility = View.GONE
                Pair(completeSuccessFragment, completeSuccessTag)
            }
        }

        // The previous fragment is only hidden, not removed, so its state survives a later return
        // to it.
        currentFragment?.let { fragment ->
            if (fragment.isAdded) {
                transaction.hide(fragment)
            }
        }
        currentFragment = fragment
        fragment?.let {
            // Each fragment is added only once, under its tag, which lets initFragments find it
            // after recreation. After that it is only shown or hidden.
            if (!fragment.isAdded) {
                transaction.add(R.id.content_container, fragment, fragmentTag)
            }
            transaction.show(fragment)
        }
        updateProgressIndicator(status)
        // The transaction is committed last, so the hide, add and show steps apply together.
        transaction.commit()

    }

    private fun resetProcessColors() {
        tv_certificates_process.setTextColor(ContextCompat.getColor(context, R.color.car_life_bind_9099A1))
        tv_live_monitor_process.setTextColor(ContextCompat.getColor(context, R.color.car_life_bind_9099A1))
        tv_complete_process.setTextColor(ContextCompat.getColor(context, R.color.car_life_bind_9099A1))
    }

    /**
     * Loading and content are mutually exclusive: the container is GONE while the state layout
     * shows its spinner, and false reverses both and brings back the title shadow.
     */
    override fun setLoading(visible: Boolean) {
        if (visible) {
            content_container.visibility = View.GONE
            sl_shadow_title.visibility = View.INVISIBLE
            car_life_binding_state_layout_view.visibility = View.VISIBLE
            car_life_binding_state_layout_view.showLoading()
        } else {
            content_container.visibility = View.VISIBLE
            sl_shadow_title.visibility = View.VISIBLE
            car_life_binding_state_layout_view.visibility = View.GONE
        }
    }


    /**
     * Unlike setLoading(false), this keeps the title shadow hidden.
     */
    override fun showCompleted() {
        content_container.visibility = View.VISIBLE
        sl_shadow_title.visibility = View.GONE
        car_life_binding_state_layout_view.visibility = View.GONE
    }

    /**
     * The state layout's network error view carries the reload listener set in initTitleBar.
     */
    override fun showError() {
        content_container.visibility = View.GONE
        sl_shadow_title.visibility = View.INVISIBLE
        car_life_binding_state_layout_view.visibility = View.VISIBLE

        car_life_binding_state_layout_view.showNetworkError()

    }

    /**
     * Left empty; this screen shows loading through setLoading instead.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * 由外部调用,进入下一个 fragment
     */
    override fun switchFragment(status: FragmentType, telecomResult: TelecomResult) {
        showStatus(status, telecomResult)
        this.telecomResult = telecomResult
    }

    /**
     * Gives fragments the last result passed to showStatus or switchFragment, or null before any.
     */
    override fun getTelecomResult(): TelecomResult? {
        return telecomResult
    }

    /**
     * Back is handled only on the first key event, so holding the key does not step back
     * repeatedly. Every key returns false without calling super.onKeyDown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.repeatCount == 0) {
                handleBack()
            }
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun isKillRestartApp(): Boolean {
        return false
    }

}
