/*
 * Shows the bind device info layout as a dialog centred on screen, 80 percent of the display width
 * (864 px on a 1080 px display) and as tall as its content; touches outside do not dismiss it, but
 * the close icon does.
 */
package com.zaltatro.mobile.carlife.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.zaltatro.mobile.carlife.R

class BindDeviceInfoDialog(context: Context) : Dialog(context, R.style.dialog) {

    init {
        setContentView(R.layout.dialog_bind_device_info)
        setCanceledOnTouchOutside(false)
        var window = window!!
        window.attributes.width = (window.windowManager.defaultDisplay.width * 0.8).toInt()
        window.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes.gravity = Gravity.CENTER
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }

}
