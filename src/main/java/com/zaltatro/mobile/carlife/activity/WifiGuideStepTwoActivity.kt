/*
 * Second page of the car Wi-Fi guide. Its button opens the system Wi-Fi settings for a result.
 * When the user returns, the file list is requested. On success it enables VideoManager, finishes
 * both guide pages and opens either the simple or the full remote video page.
 */
package com.zaltatro.mobile.carlife.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.widget.Button
import android.widget.TextView

import com.mitador.network.RequestOptions2
import com.mitador.ui.views.TitleBar
import com.jalnedor.utilslib.ActivityStack
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.base.activity.ZDBaseActivity
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider
import com.zaltatro.mobile.carlife.model.WifiFileData
import com.zaltatro.mobile.carlife.util.VideoManager
import com.zaltatro.mobile.map.PushNaviHelper

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * desc:指导配置wifi
 */
class WifiGuideStepTwoActivity : ZDBaseActivity() {
    /**
     * Passed to RemoteVideoActivity as the step value on the full video path.
     */
    private val stepNumber:Int = 1

    companion object {
        /**
         * Marks the Wi-Fi settings launch so onActivityResult can recognise its return.
         */
        private const val REQUEST_CODE_WIFI = 10000
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mushroom_car_activity_wifi_guide_step_two)
        findViewById<TitleBar>(R.id.titleBar).leftImage.setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvStepOne).text = Html.fromHtml(resources.getString(R.string.str_car_wifi_guide_step_three))
        findViewById<Button>(R.id.btnNextStep).setOnClickListener {
            // Opens the system Wi-Fi settings screen, where the user joins the car's hotspot.
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            startActivityForResult(intent, REQUEST_CODE_WIFI)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the request code is checked; resultCode is ignored. Any return from the settings
        // screen, including backing out, triggers the file request.
        if (requestCode == REQUEST_CODE_WIFI) {
            loadWifiFile()
        }
    }

    /**
     * Sends only the common parameters, runs on the io scheduler and delivers callbacks on the
     * main thread, with a loading message bound to this activity.
     */
    private fun loadWifiFile() {
        val paramsBuilder = CommonParams.ParamsBuilder(context).build()
        CarLifeApiProvider.getWifiApi()
                .getAllFilePaths(paramsBuilder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultSubscriber<WifiFileData>(RequestOptions2.create(this@WifiGuideStepTwoActivity).setMessage("加载中...")) {
                    // Both guide activities are finished through ActivityStack before the next
                    // page starts. Users for whom isFreshUserDriveAvailable is true get
                    // SimpleRemoteVideoActivity. Everyone else gets RemoteVideoActivity with the
                    // returned videos and stepNumber. wrapped!! throws if the response object is
                    // null.
                    override fun onSuccess(wrapped: WifiFileData?) {
                        super.onSuccess(wrapped)
                        VideoManager.enabled = true
                        //清除配置wifi的两个页面
                        ActivityStack.finishActivity(WifiGuideStepOneActivity::class.java)
                        ActivityStack.finishActivity(WifiGuideStepTwoActivity::class.java)
                        if (PushNaviHelper.getInstance().isFreshUserDriveAvailable) {
                            // 新用户
                            SimpleRemoteVideoActivity.start(getContext())
                        } else {
                            RemoteVideoActivity.start(getContext(), wrapped!!.data?.videos, stepNumber)
                        }
                    }

                    // Failure adds nothing to the base subscriber's handling, and the user stays
                    // on this page.
                    override fun onFailure(code: Int, message: String?) {
                        super.onFailure(code, message)
                    }
                })
    }
}
