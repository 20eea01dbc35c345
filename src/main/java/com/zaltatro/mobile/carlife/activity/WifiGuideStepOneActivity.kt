/*
 * First page of the car Wi-Fi guide. It shows two HTML-formatted instruction strings, and it moves
 * on to WifiGuideStepTwoActivity only when the user has ticked the box confirming the hotspot is
 * on. The next button's enabled state follows the checkbox through a change listener.
 */
package com.zaltatro.mobile.carlife.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.mitador.ui.views.TitleBar
import com.zaltatro.mobile.base.activity.ZDBaseActivity
import com.zaltatro.mobile.carlife.R

class WifiGuideStepOneActivity : ZDBaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, WifiGuideStepOneActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mushroom_car_activity_wifi_guide_step_one)
        // Html.fromHtml renders the markup held in the string resources, so the instructions can
        // use formatting.
        findViewById<TextView>(R.id.tvStepOne).text = Html.fromHtml(resources.getString(R.string.str_car_wifi_guide_step_one))
        findViewById<TextView>(R.id.tvStepTwo).text = Html.fromHtml(resources.getString(R.string.str_car_wifi_guide_step_two))
        findViewById<TitleBar>(R.id.titleBar).leftImage.setOnClickListener {
            onBackPressed()
        }

        // The click handler checks the box again before navigating; when the box is unticked it
        // shows a toast and stays on this page.
        findViewById<Button>(R.id.btnNextStep).setOnClickListener {
            if (findViewById<CheckBox>(R.id.cbConfirmWifiHotOpen).isChecked) {
                openActivity(WifiGuideStepTwoActivity::class.java)
            } else {
                showToast("请确认车机wifi热点已开启")
            }
        }

        // Each tick or untick enables or disables the next button to match.
        findViewById<CheckBox>(R.id.cbConfirmWifiHotOpen).setOnCheckedChangeListener { buttonView, isChecked ->
            findViewById<Button>(R.id.btnNextStep).isEnabled = isChecked
        }
    }
}
