/*
 * Asks for a fence name in a full-width, centred dialog and hands the trimmed text to an optional
 * listener. setTitleAndContent fills in the title, prefills the field and returns the dialog for
 * chaining.
 */
package com.zaltatro.mobile.carlife.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.mobile.carlife.R
import android.widget.EditText

class FenceAddDialog(context: Context) : Dialog(context, R.style.dialog), View.OnClickListener {
    // Views of the layout, looked up on use.
    private val etFenceName: EditText get() = this.findViewById(R.id.etFenceName)
    private val tvTitle: TextView get() = this.findViewById(R.id.tvTitle)
    private val tvCancel: TextView get() = this.findViewById(R.id.tvCancel)


    var listener: OnConfirmListener? = null

    interface OnConfirmListener {

        fun onConfirm(content: String)

    }

    init {
        setContentView(R.layout.dialog_fence_add)
        var window = window!!
        window.attributes.width = window.windowManager.defaultDisplay.width
        window.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes.gravity = Gravity.CENTER

        // The clear icon only empties the field, and the dialog stays open.
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            etFenceName.setText("")
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this)
    }

    fun setTitleAndContent(title: String, content: String): FenceAddDialog {
        tvTitle.text = title
        etFenceName.setText(content)
        return this
    }

    override fun onClick(v: View) {
        // This compares by identity against the cancel view. tvConfirm is the only other view
        // routed here, so it takes the else branch.
        if (v === tvCancel) {
            dismiss()
        } else {
            // The dialog is dismissed before the listener runs, and with no listener, confirm just
            // closes it. Input "  Home " reaches onConfirm as "Home".
            dismiss()
            listener?.run {
                onConfirm(etFenceName!!.text.toString().trim())
            }
        }
    }

}
