/*
 * Shows a centred dialog with an error message and two close controls, both of which hide it. The
 * message defaults to a no-face text until setErrorMessage replaces it. Construction sets the
 * layout, looks up the views, fills in the default text and binds the listeners, in that order.
 */
package com.zaltatro.mobile.carlife.bind.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.mitador.log.simplelog.SimpleLog
import com.zaltatro.mobile.carlife.R

class ErrorMessageDialog(context: Context) : Dialog(context, 0), View.OnClickListener {

    private lateinit var tvErrorMessage: TextView
    private lateinit var tvCloseDialog: TextView
    private lateinit var ivCloseDialog: ImageView

    init {
        // The content view must be set first, or the lookups in initViews find nothing.
        setContentView(R.layout.dialog_error_message)
        initViews()
        setNoFaceMessage()
        bindClickListeners()
    }

    private fun initViews() {
        val window: Window? = window
        var lp: WindowManager.LayoutParams? = null
        if (window != null) {
            lp = window.attributes
            val point = Point()
            window.windowManager.defaultDisplay.getSize(point)
            // The width is 77% of the display width, truncated: a 1080-pixel display gives 831.
            lp.width = (window.windowManager.defaultDisplay.width * 0.77).toInt()
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            window.setBackgroundDrawableResource(R.color.transparent)
        }
        ivCloseDialog = findViewById(R.id.iv_close_dialog)
        tvErrorMessage = findViewById(R.id.tv_error_message)
        tvCloseDialog = findViewById(R.id.tv_close_dialog)
    }

    /**
     * Replaces the default no-face text that was set during construction.
     */
    fun setErrorMessage(mesage: String) {
        tvErrorMessage.setText(mesage)
    }

    private fun setNoFaceMessage() {
        tvErrorMessage.setText("图片中，没有人脸，请检查图片质量")
    }

    override fun show() {
        super.show()
        SimpleLog.debug("DownloadDialog", "显示下")
    }

    private fun bindClickListeners() {
        tvCloseDialog.setOnClickListener(this@ErrorMessageDialog)
        ivCloseDialog.setOnClickListener(this@ErrorMessageDialog)
    }

    override fun onClick(v: View?) {
        // hide keeps the dialog instance, so show can display it again with its text unchanged.
        this.hide()
    }
}
