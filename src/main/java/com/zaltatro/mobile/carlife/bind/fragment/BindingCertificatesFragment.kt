/*
 * Collects both sides of an identity card and the holder's name, then hands the result to the next
 * binding step. initListeners builds the presenter from the switcher's stored result, and initData
 * redraws any complete record. Tapping a side records pictureType and opens the capture screen.
 * onActivityResult forwards the returned image to the presenter together with that side. The
 * presenter answers through the CertificatesView methods here, and showResult passes its data to
 * the switcher for the LiveMonitor step.
 */
package com.zaltatro.mobile.carlife.bind.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.common.toast.ToastUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jalnedor.base.glide.GlideHelper
import com.jalnedor.utilslib.CommonUtils
import com.jalnedor.utilslib.DisplayUtils
import com.jalnedor.widgetslib.ShadowLayout
import com.tencent.bugly.crashreport.CrashReport
import com.zaltatro.mobile.activity.CaptureActivity
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.base.fragment.LazyFragment
import com.zaltatro.mobile.c.SimpleTextWatcher
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.bind.model.FragmentType
import com.zaltatro.mobile.carlife.bind.model.UserIdCardInfoData
import com.zaltatro.mobile.carlife.bind.navigation.FragmentSwitcher
import com.zaltatro.mobile.carlife.bind.presenter.BindingCertificatesPresenter
import com.zaltatro.mobile.carlife.bind.view.CertificatesView

class BindingCertificatesFragment : LazyFragment(), View.OnClickListener, CertificatesView {

    /**
     * This is assigned in newInstance and read by initListeners and showResult, so it must be set
     * before the view is built.
     */
    lateinit var onFragmentSwitch: FragmentSwitcher
    /**
     * Kept from onAttach so that initViews can convert the 5 dp corner radius.
     */
    private lateinit var context: Context

    private lateinit var bindingCertificatesPresenter: BindingCertificatesPresenter
    /**
     * Sent with every capture launch and matched in onActivityResult; results carrying any other
     * code are ignored.
     */
    private val captureRequestCode = 1000

    /**
     * Built once in initViews and shared by every showPicture request.
     */
    private lateinit var roundedCorners: RoundedCorners

    companion object {
        fun newInstance(onFragmentSwitch: FragmentSwitcher): BindingCertificatesFragment {
            val bundle = Bundle()
            val fragment = BindingCertificatesFragment()
            fragment.arguments = bundle
            fragment.onFragmentSwitch = onFragmentSwitch
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_binding_certificates
    }

    override fun initViews(view: View) {
        roundedCorners = RoundedCorners(DisplayUtils.dp2px(context, 5f))

        requireView().findViewById<ConstraintLayout>(R.id.cl_add_information).setOnClickListener(
            this
        )

        requireView().findViewById<ConstraintLayout>(R.id.cl_add_national_emblem)
            .setOnClickListener(
                this
            )

        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        // The watcher reads the presenter only when the text changes, so the presenter must exist
        // by the first edit. setText in showPersonInfo also fires it, which pushes the shown name
        // back into the presenter.
        requireView().findViewById<EditText>(R.id.tv_user_name_value).addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    bindingCertificatesPresenter.setName(s)
                }
            }
        )
    }

    override fun initListeners() {
        bindingCertificatesPresenter = BindingCertificatesPresenter(this)
        lifecycle.addObserver(bindingCertificatesPresenter)
        // The switcher's result may be null, and whatever setData makes of it decides whether
        // initData finds a name and ID.
        bindingCertificatesPresenter.certificates.setData(onFragmentSwitch.getTelecomResult())
    }

    override fun initData() {
        bindingCertificatesPresenter.certificates.apply {
            // Only a record with both an ID number and a name is redrawn. Both sides load from
            // their stored URLs, and the sl_next state is shown without a new capture.
            if (!TextUtils.isEmpty(idNum) && !TextUtils.isEmpty(name)) {
                showPicture(imgUrlFront, 0)
                showPicture(imgUrlReverse, 1)
                showPersonInfo(name, idNum)
                setPictureValid(true)
            }
        }
    }

    // 0: 人像面, 1: 国徽面
    private var pictureType = -1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any returned Intent with extras under this request code is
        // processed.
        if (data != null && data.extras != null && requestCode == captureRequestCode) {
            // pic_type picks the form of the image, not the side. A value of 1 means a Uri under
            // bitmap_uri. Any other value, including a missing extra read as 0, means a file path
            // under bitmap_path. The side comes from pictureType: tapping the emblem tile sets 1,
            // so a path result becomes selectLocalImage(path, 1).
            var type: Int = data.getIntExtra("pic_type", 0)
            if (type == 1) {
                bindingCertificatesPresenter.selectImageUri(
                    data.extras.get("bitmap_uri") as Uri,
                    pictureType
                )
            } else {
                bindingCertificatesPresenter.selectLocalImage(
                    data.extras.get("bitmap_path")
                            as String, pictureType
                )
            }
        }
    }

    /**
     * model is anything Glide can load, such as a stored URL from showRetry or initData. Type 0
     * targets the portrait views, and any other value targets the emblem views.
     */
    override fun <T> showPicture(model: T, type: Int) {
        try {
            RequestOptions().run {
                // With disk caching off, each call loads the model again instead of reusing an
                // earlier bitmap stored on disk. The placeholder follows the side.
                this.transform(roundedCorners)
                    .dontAnimate()
                    .disallowHardwareConfig()
                    .placeholder(
                        if (type == 0) R.drawable.ic_bind_information
                        else R.drawable.ic_bind_national_emblem
                    )
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            }.also {
                GlideHelper.with(this).asBitmap().load(model).apply(it)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A failed load hides the side's indicator image. Returning false
                            // leaves Glide's own failure handling in place.
                            setImageVisibility(type, View.GONE)
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide still put the bitmap into the target
                            // view.
                            setImageVisibility(type, View.VISIBLE)
                            return false
                        }
                    })
                    .into(
                        if (type == 0) requireView().findViewById<ImageView>(R.id.iv_id_card_information)
                        else requireView().findViewById<ImageView>(R.id.iv_id_card_national_emblem)
                    )
            }
        } catch (e: Exception) {
            // Exceptions thrown while building or starting the request, such as requireView with
            // no view, are reported to Bugly and then swallowed.
            CrashReport.postCatchedException(e)
        }
    }

    override fun showPersonInfo(name: String?, idNum: String?) {
        // If either value is null or empty, the info group stays as it was.
        if (TextUtils.isEmpty(idNum) || TextUtils.isEmpty(name)) {
            return
        }
        requireView().findViewById<Group>(R.id.cl_edit_information_group)
            .visibility = View.VISIBLE
        // The name goes into an editable field whose watcher forwards edits to the presenter,
        // while the ID number is display only.
        requireView().findViewById<EditText>(R.id.tv_user_name_value).setText(name)
        requireView().findViewById<TextView>(R.id.tv_user_number_value).text = idNum
    }

    private fun setImageVisibility(type: Int, visibility: Int) {
        // Only types 0 and 1 have an indicator; other values change nothing.
        when (type) {
            0 -> requireView().findViewById<ImageView>(R.id.iv_information_right).visibility = visibility
            1 -> requireView().findViewById<ImageView>(R.id.iv_information_right_emblem).visibility =
                visibility
            else -> {
            }
        }
    }

    override fun showRetry(type: Int) {
        // A retry reuses the URLs the presenter already holds and does not start a new capture.
        val data = bindingCertificatesPresenter.certificates
        when (type) {
            0 -> showPicture(data.imgUrlFront, 0)
            1 -> showPicture(data.imgUrlReverse, 1)
            else -> {
            }
        }
    }

    override fun setPictureValid(is_valid: Boolean) {
        // Exactly one of the two ShadowLayouts is visible at a time: sl_next when valid,
        // sl_next_enable otherwise.
        if (is_valid) {
            requireView().findViewById<ShadowLayout>(R.id.sl_next_enable).visibility = View.GONE
            requireView().findViewById<ShadowLayout>(R.id.sl_next).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ShadowLayout>(R.id.sl_next_enable).visibility = View.VISIBLE
            requireView().findViewById<ShadowLayout>(R.id.sl_next).visibility = View.GONE
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showResult(telecomResult: UserIdCardInfoData.TelecomResult) {
        onFragmentSwitch.switchFragment(
            FragmentType.LiveMonitor, telecomResult
        )
    }

    override fun onClick(view: View?) {
        // Taps that isRapidClick flags are dropped before any tracking or navigation.
        if (CommonUtils.isRapidClick()) return

        if (view == requireView().findViewById<ConstraintLayout>(R.id.cl_add_information)) {
            EventTracker.trackPairs(
                "80005007",
                "type",
                "1"
            )
            // pictureType must be set before the capture launches, because onActivityResult reads
            // it to know which side the returned image belongs to.
            pictureType = 0
            CaptureActivity.startCaptureFromFragment(
                this@BindingCertificatesFragment,
                captureRequestCode,
                1,
                getString(R.string.str_camera_idcard_bottom_tip),
                getString(R.string.str_camera_id_card_verify_positive_tip)
            )
        } else if (view == requireView().findViewById<ConstraintLayout>(R.id.cl_add_national_emblem)) {
            EventTracker.trackPairs(
                "80005007",
                "type",
                "2"
            )
            pictureType = 1
            CaptureActivity.startCaptureFromFragment(
                this@BindingCertificatesFragment,
                captureRequestCode,
                2,
                getString(R.string.str_camera_idcard_bottom_tip),
                getString(R.string.str_camera_id_card_verify_negative_tip)
            )
        } else if (view == requireView().findViewById<TextView>(R.id.tv_next)) {
            EventTracker.trackPairs(
                "80005007",
                "type",
                "3"
            )
            bindingCertificatesPresenter.apply {
                if (hasName()) {
                    ToastUtils.showToast("姓名不能为空")
                } else {
                    submitCertificates()
                }
            }
        }
    }

    override fun loadData() {

    }

    override fun onFirstVisible() {
    }

    override fun onVisible() {
    }

    override fun onInvisible() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
