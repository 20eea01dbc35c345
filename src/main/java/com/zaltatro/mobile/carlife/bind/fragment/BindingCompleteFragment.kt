/*
 * Shows the final state of identity verification, chosen by the authStatus of the TelecomResult
 * that fragmentSwitch returns. initViews and onVisible both render it through showResult. The
 * presenter, attached to the lifecycle in initViews, can push a new status through showStatusCode,
 * which writes the status onto that result and renders again. After a failure, the restart button
 * or a back press writes status 5 and switches to the live-monitor screen. After a success, a
 * three-second countdown ends by finishing the host activity, and that timer is the only state
 * kept between calls.
 */
package com.zaltatro.mobile.carlife.bind.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.jalnedor.utilslib.CommonUtils
import com.jalnedor.utilslib.TickTimer
import com.jalnedor.widgetslib.ShadowLayout
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.base.fragment.LazyFragment
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.bind.model.FragmentType
import com.zaltatro.mobile.carlife.bind.model.UserIdCardInfoData.TelecomResult
import com.zaltatro.mobile.carlife.bind.navigation.FragmentSwitcher
import com.zaltatro.mobile.carlife.bind.presenter.BindingCompletePresenter
import com.zaltatro.mobile.carlife.bind.view.AuthStatusView

/**
 * @desc 实名认证完成页
 */
class BindingCompleteFragment : LazyFragment(), AuthStatusView {
    companion object Factory {
        /**
         * fragmentSwitch is lateinit, so the fragment must be created here; any other path leaves
         * it unset, and the first read in initViews throws.
         */
        fun newInstance(fragmentSwitch: FragmentSwitcher): BindingCompleteFragment {
            val args = Bundle()
            val fragment = BindingCompleteFragment()
            fragment.arguments = args
            fragment.fragmentSwitch = fragmentSwitch
            return fragment
        }
    }

    lateinit var fragmentSwitch: FragmentSwitcher

    private var presenter: BindingCompletePresenter? = null
    /**
     * Holds the success countdown so that it can be cancelled before a restart and in onDestroy.
     */
    private var countDownTimer: TickTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_binding_complete
    }

    override fun initViews(view: View) {
        // The presenter must exist before showResult runs below, because the video-under-review
        // branch calls unsubscribeAll on it through a non-null assertion.
        presenter = BindingCompletePresenter(this)
        this.lifecycle.addObserver(presenter!!)

        val telecomResult = fragmentSwitch.getTelecomResult()
        telecomResult?.let {
            showResult(it)
        }

        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Each handler returns early when CommonUtils.isRapidClick reports a rapid click, before
        // it tracks or navigates.
        requireView().findViewById<ShadowLayout>(R.id.sl_restart).setOnClickListener(::onRestartClick)
        requireView().findViewById<ShadowLayout>(R.id.sl_quit).setOnClickListener(::onQuitClick)
    }

    private fun onRestartClick(view: View) {
        if (CommonUtils.isRapidClick()) {
            return
        }
        EventTracker.trackPairs("800050011", "type", "3")
        val telecomResult = fragmentSwitch.getTelecomResult()
        if (telecomResult != null) {
            // Status 5 is written onto the result before switching, so the live-monitor screen
            // receives the object already carrying it; with no result, the tap only records the
            // event.
            telecomResult.authStatus = 5
            fragmentSwitch.switchFragment(FragmentType.LiveMonitor, telecomResult)
        }
    }

    private fun onQuitClick(view: View) {
        if (CommonUtils.isRapidClick()) {
            return
        }
        EventTracker.trackPairs("800050011", "type", "4")
        activity?.finish()
    }

    /**
     * 显示结果
     */
    private fun showResult(telecomResult: TelecomResult) {
        // A status other than 7 through 11 matches no branch and leaves the views as an earlier
        // call set them.
        when (telecomResult.authStatus) {
            9, 7 -> {
                // 视频上传完成，视频认证中
                requireView().findViewById<ImageView>(R.id.tv_live_monitor_title).setImageResource(R.drawable.icon_bind_livemonitor)
                requireView().findViewById<Group>(R.id.cl_bind_fail).visibility = View.GONE
                requireView().findViewById<Group>(R.id.cl_bind_success).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_complete_finish).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_complete_finish).text = "视频上传完成，视频认证中"
                // Only this branch calls unsubscribeAll on the presenter; the failure and success
                // branches leave it as it is.
                presenter!!.unsubscribeAll()
                EventTracker.trackPairs("800050011", "type", "0")
            }
            // The failure branch shows the fail group, and handleBack later reads that group's
            // visibility to decide where a back press goes.
            8, 10 -> {
                // 认证失败
                requireView().findViewById<ImageView>(R.id.tv_live_monitor_title).setImageResource(R.drawable.icon_bind_livemonitor)
                requireView().findViewById<Group>(R.id.cl_bind_success).visibility = View.GONE
                requireView().findViewById<Group>(R.id.cl_bind_fail).visibility = View.VISIBLE
                EventTracker.trackPairs("800050011", "type", "2")
            }
            11 -> {
                // 认证成功
                requireView().findViewById<ImageView>(R.id.tv_live_monitor_title).setImageResource(R.drawable.icon_bind_success)
                requireView().findViewById<Group>(R.id.cl_bind_fail).visibility = View.GONE
                requireView().findViewById<Group>(R.id.cl_bind_success).visibility = View.VISIBLE
                // The starting text is set here, before the timer's first tick overwrites it.
                requireView().findViewById<TextView>(R.id.tv_complete_finish).text = "3秒后页面自动跳转"
                startCountdown()
                EventTracker.trackPairs("800050011", "type", "1")
            }
        }
    }

    /**
     * 拦截返回事件
     */
    fun handleBack() {
        // The fail group's visibility alone decides the outcome: visible means a retry with status
        // 5 on the live-monitor screen, and anything else closes the activity.
        if (requireView().findViewById<Group>(R.id.cl_bind_fail).visibility == View.VISIBLE) {
            // 认证失败，重新进行活体检测
            val telecomResult = fragmentSwitch.getTelecomResult()
            if (telecomResult != null) {
                telecomResult.authStatus = 5
                fragmentSwitch.switchFragment(FragmentType.LiveMonitor, telecomResult)
            }
            return
        } else {
            activity?.finish()
        }
    }

    private fun startCountdown() {
        // Any running countdown is cancelled first, so repeated success renders from onVisible or
        // showStatusCode never leave two timers running.
        countDownTimer?.cancel()
        countDownTimer = object : TickTimer(3000, 1000) {
            // The seconds are shown with whole-number division, so 2,400 ms left displays as 2.
            override fun onTick(millisUntilFinished: Long) {
                // 通过 requireView() 查找 UI 组件
                requireView().findViewById<TextView>(R.id.tv_complete_finish).text = "${millisUntilFinished / 1000}秒后页面自动跳转"
            }

            // The finish step runs only while the fragment still has a view, checked through the
            // nullable view rather than through requireView, which throws.
            override fun onFinish() {
                // 页面视图已销毁时不再处理
                if (view?.findViewById<TextView>(R.id.tv_complete_finish) != null) {
                    requireView().findViewById<TextView>(R.id.tv_complete_finish).text = "0秒后页面自动跳转"
                    activity?.finish()
                }
            }
        }
        countDownTimer?.start()
    }


    override fun initListeners() {}

    override fun initData() {
    }

    override fun onFirstVisible() {
    }

    /**
     * Rendering on every visible pass picks up a status changed while the page was hidden, and it
     * restarts the countdown when the status is success.
     */
    override fun onVisible() {
        val telecomResult = fragmentSwitch.getTelecomResult()
        telecomResult?.let {
            showResult(it)
        }
    }

    override fun onInvisible() {
    }

    override fun getResult(): TelecomResult? {
        return fragmentSwitch.getTelecomResult()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData() {}

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * The presenter's status code is stored on the result and rendered; when there is no result,
     * the code is dropped.
     */
    override fun showStatusCode(statusCode: Int) {
        val telecomResult = fragmentSwitch.getTelecomResult()
        if (telecomResult != null) {
            telecomResult.authStatus = statusCode
            showResult(telecomResult)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops the timer from ticking or finishing after the fragment is
        // destroyed.
        countDownTimer?.cancel()
    }
}
