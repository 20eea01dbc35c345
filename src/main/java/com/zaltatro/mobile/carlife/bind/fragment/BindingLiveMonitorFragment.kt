/*
 * Runs the live-detection step. It shows four random digits, and on the next button it records a
 * front-camera video through the TakePhoto library and hands the file path to the presenter for
 * upload. TakePhoto is created lazily behind an invocation handler built from this fragment, so
 * permission checks come back through invoke. A request that must wait is parked in invokeParam
 * until onRequestPermissionsResult resolves it. Camera results arrive through onActivityResult,
 * which is forwarded to TakePhoto, and then through the TakeResultListener callbacks, while
 * refresh writes status 7 and switches to the Complete screen.
 */
package com.zaltatro.mobile.carlife.bind.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jalnedor.utilslib.CommonUtils
import com.jalnedor.utilslib.NumberUtils
import com.mitador.log.simplelog.SimpleLog
import com.mitador.ui.helper.SimpleToast
import com.tencent.bugly.crashreport.CrashReport
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.base.dialog.ConfirmDialog
import com.zaltatro.mobile.base.fragment.LazyFragment
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.bind.model.FragmentType
import com.zaltatro.mobile.carlife.bind.model.UserIdCardInfoData.TelecomResult
import com.zaltatro.mobile.carlife.bind.navigation.FragmentSwitcher
import com.zaltatro.mobile.carlife.bind.presenter.BindingLiveMonitorPresenter
import com.zaltatro.mobile.carlife.bind.view.TelecomResultView
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester
import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.model.InvokeParam
import org.devio.takephoto.model.TContextWrap
import org.devio.takephoto.model.TResult
import org.devio.takephoto.model.TVideo
import org.devio.takephoto.model.TakeVideoOptions
import org.devio.takephoto.permission.InvokeListener
import org.devio.takephoto.permission.PermissionManager
import org.devio.takephoto.permission.TakePhotoInvocationHandler

/**
 * @desc 活体检测页
 */
class BindingLiveMonitorFragment : LazyFragment(), TelecomResultView, TakePhoto.TakeResultListener, InvokeListener {
    companion object Factory {
        var videoTimestamp = 0L

        /**
         * fragmentSwitch is lateinit, so the fragment must be made here before getTelecomResult or
         * refresh reads it.
         */
        fun newInstance(fragmentSwitch: FragmentSwitcher): BindingLiveMonitorFragment {
            val args = Bundle()
            val fragment = BindingLiveMonitorFragment()
            fragment.arguments = args
            fragment.fragmentSwitch = fragmentSwitch
            return fragment
        }
    }

    lateinit var fragmentSwitch: FragmentSwitcher
    private var takePhoto: TakePhoto? = null
    private var invokeParam: InvokeParam? = null
    /**
     * Set in onAttach and read by permissionDenied to build the settings dialog.
     */
    private var context: Context? = null
    private var presenter: BindingLiveMonitorPresenter? = null
    private val logTag = "BindingLiveMonitorFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_binding_live_monitor
    }

    override fun initViews(view: View) {
        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener(::onNextClick)
        EventTracker.trackPairs("800050010", "type", "0")
    }

    /**
     * 点击下一步
     */
    private fun onNextClick(view: View) {
        if (CommonUtils.isRapidClick()) {
            return
        }
        recordVideo()
        EventTracker.trackPairs("800050010", "type", "1")
    }

    /**
     * 录制视频
     */
    private fun recordVideo() {
        // The options ask for low quality, the front camera, a size cap of 8 × 1024 × 1024 =
        // 8,388,608 bytes, and a limit of 6 as TakePhoto reads it.
        val takeVideoOptions = TakeVideoOptions.Builder()
            .lowQuality()
            .sizeLimitBytes(8 * 1024 * 1024)
            .isFront(true)
            .limit(6)
            .build()
        getTakePhoto().onTakeVideo(takeVideoOptions)
    }

    private fun getTakePhoto(): TakePhoto {
        if (takePhoto == null) {
            // The implementation is bound through a handler made from this fragment as its
            // InvokeListener, and the result is cached so that a pending permission request and a
            // later onActivityResult reach the same instance.
            val invocationHandler = TakePhotoInvocationHandler.of(this)
            takePhoto = invocationHandler.bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto!!
    }

    override fun initListeners() {
        showRandomCode()
        // The presenter is created here and observes the lifecycle; takeVideoSuccess dereferences
        // it with a non-null assertion, so uploading depends on this having run.
        presenter = BindingLiveMonitorPresenter(this)
        this.lifecycle.addObserver(presenter!!)
    }

    override fun initData() {
    }

    override fun onVisible() {
        // Fresh digits are drawn every time the page becomes visible, in addition to the first
        // draw in initListeners.
        showRandomCode()
        EventTracker.trackPairs("800050010", "type", "0")
    }

    private fun showRandomCode() {
        requireView().findViewById<TextView>(R.id.tv_live_monitor_first).text = NumberUtils.randomInRange(0, 9).toString()
        requireView().findViewById<TextView>(R.id.tv_live_monitor_second).text = NumberUtils.randomInRange(0, 9).toString()
        requireView().findViewById<TextView>(R.id.tv_live_monitor_third).text = NumberUtils.randomInRange(0, 9).toString()
        requireView().findViewById<TextView>(R.id.tv_live_monitor_fourth).text = NumberUtils.randomInRange(0, 9).toString()
    }

    override fun onFirstVisible() {
    }

    override fun onInvisible() {
    }

    override fun invoke(invokeParam: InvokeParam): PermissionManager.TPermissionType {
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod())
        // Only a WAIT result is remembered, so that onRequestPermissionsResult can hand the
        // stalled call back to PermissionManager; every result is returned unchanged.
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }

    override fun takeSuccess(result: TResult?) {
        SimpleLog.debug(logTag, result.toString())
    }

    override fun takeVideoSuccess(video: TVideo?) {
        // A null video is only logged. A video without a path is reported to the crash reporter
        // and the user is asked to redo detection. A path goes to the presenter for upload.
        if (video != null) {
            if (video.path != null) {
                val videoPath = video.path
                presenter!!.uploadVideo(videoPath)
            } else {
                CrashReport.postCatchedException(Throwable("活体检测获取视频后视频地址为null"))
                SimpleToast.showLong(getContext(), "请重新进行活体检测")
            }
        }
        SimpleLog.debug(logTag, video.toString())
    }

    override fun takeFail(result: TResult?, msg: String?) {
        SimpleLog.debug(logTag, "$result$msg")
    }

    override fun takeCancel() {
        SimpleLog.debug(logTag, "takeCancel")
    }

    override fun browserSuccess(result: TResult?) {
        SimpleLog.debug(logTag, result.toString())
    }

    override fun permissionDenied(deniedMessage: String?) {
        SimpleLog.debug(logTag, deniedMessage.toString())
        // 弹窗引导去设置中开启权限
        context?.let {
            val confirmDialog = ConfirmDialog(it)
            confirmDialog.setTitleText("温馨提示")
            confirmDialog.setContentText(deniedMessage)
            confirmDialog.setOkButton("去设置", ::onSettingsClick)
            confirmDialog.setCancelButton("取消", ::onCancelClick)
            confirmDialog.show()
        }
    }

    private fun onSettingsClick(view: View) {
        // Opening the app settings is the only follow-up offered, and the cancel handler does
        // nothing further.
        PermissionRequester.openSettings(activity)
    }

    private fun onCancelClick(view: View) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // TakePhoto receives the camera result before super, so the recording comes back through
        // the TakeResultListener callbacks.
        getTakePhoto().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The resolved permission type and the parked invokeParam go to PermissionManager,
        // together with this fragment as the listener.
        PermissionManager.handlePermissionsResult(activity, type, invokeParam, this)
    }

    override fun loadData() {
    }

    override fun getTelecomResult(): TelecomResult? {
        return fragmentSwitch.getTelecomResult()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun refresh() {
        // 切入视频审核中
        val telecomResult = fragmentSwitch.getTelecomResult()
        if (telecomResult != null) {
            // Status 7 is written onto the result before switching, so the Complete screen renders
            // its video-under-review state; without a result, nothing changes.
            telecomResult.authStatus = 7
            fragmentSwitch.switchFragment(FragmentType.Complete, telecomResult)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
