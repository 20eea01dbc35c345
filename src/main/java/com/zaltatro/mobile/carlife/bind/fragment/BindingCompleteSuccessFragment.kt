/*
 * Lists the verified name, ID number and ICCID from the TelecomResult that fragmentSwitch returns,
 * masking the first two through PrivacyMasker. initViews fills the rows once, and onVisible fills
 * them again only while the name value is still empty.
 */
package com.zaltatro.mobile.carlife.bind.fragment

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.jalnedor.utilslib.PrivacyMasker
import com.jalnedor.widgetslib.ShadowLayout
import com.zaltatro.mobile.base.fragment.LazyFragment
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.bind.navigation.FragmentSwitcher
import android.os.Bundle

/**
 * @desc 实名认证完成页——认证通过时的认证信息
 */
class BindingCompleteSuccessFragment : LazyFragment() {
    companion object Factory {
        /**
         * fragmentSwitch is lateinit, so it must be set here before initViews reads it.
         */
        fun newInstance(fragmentSwitch: FragmentSwitcher): BindingCompleteSuccessFragment {
            val args = Bundle()
            val fragment = BindingCompleteSuccessFragment()
            fragment.arguments = args
            fragment.fragmentSwitch = fragmentSwitch
            return fragment
        }
    }

    lateinit var fragmentSwitch: FragmentSwitcher

    override fun getLayoutId(): Int {
        return R.layout.fragment_binding_complete_success
    }

    override fun initViews(view: View) {
        showTelecomInfo()
    }

    private fun showTelecomInfo() {
        val telecomResult = fragmentSwitch.getTelecomResult()
        telecomResult?.let {
            // Each field hides both its label and its value when it is null or empty, so a missing
            // field leaves no blank row; the ICCID is shown without masking.
            if (it.name.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_name).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_name_value).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_name_value).text = PrivacyMasker.maskName(it.name)
            }
            if (it.idNum.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_idcard_number).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_idcard_number_value).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_idcard_number_value).text = PrivacyMasker.maskIdNum(it.idNum)
            }
            if (it.iccid.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_iccid).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_iccid_value).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_iccid_value).text = it.iccid
            }
            // When all three fields are missing, the restart button is hidden as well.
            if (it.name.isNullOrEmpty() && it.idNum.isNullOrEmpty() && it.iccid.isNullOrEmpty()) {
                requireView().findViewById<ShadowLayout>(R.id.sl_restart).visibility = View.GONE
            }
        }
    }

    override fun initListeners() {}

    override fun onFirstVisible() {
    }

    override fun initData() {}

    override fun onVisible() {
        // An empty name value is taken to mean the rows are not filled yet; when the name itself
        // is absent, the value stays empty, so the rows are rebuilt on every visible pass.
        if (TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tv_name_value).text)) {
            showTelecomInfo()
        }
    }

    override fun onInvisible() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData() {}
}
