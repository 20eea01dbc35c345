/*
 * Lets the user type a place name, fetches AMap input tips for it and lists them with the distance
 * from the current location and the district. Picking a tip hands it to listener and pops this
 * fragment off the back stack. Each text change either clears the list (blank input) or starts an
 * asynchronous Inputtips request, whose callback onGetInputtips rebuilds the list adapter. On
 * entry the search field takes focus and the soft keyboard is toggled on, and onDestroyView
 * toggles it again.
 */
package com.zaltatro.mobile.carlife.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ListView
import android.widget.SimpleAdapter
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.common.toast.ToastUtils
import com.mitador.ui.BaseFragment
import com.mitador.ui.views.TitleBar
import com.jalnedor.widgetslib.ClearEditText
import com.zaltatro.map.config.LocationManager2
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.map.CoordinateUtils

/**
 * 电子围栏选取位置Fragment
 */
class ElectronicFenceMapSearchFragment : BaseFragment(), TextWatcher, View.OnTouchListener, Inputtips.InputtipsListener {

    /**
     * Must be set before a result is tapped, because the item click calls it with a non-null
     * assertion.
     */
    var listener: OnTipSelectedListener? = null
    lateinit var electronicFenceMapSearchFragment: ElectronicFenceMapSearchFragment

    companion object {
        @JvmStatic
        fun getInstance(): ElectronicFenceMapSearchFragment {
            return ElectronicFenceMapSearchFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        electronicFenceMapSearchFragment = this@ElectronicFenceMapSearchFragment
        return inflater.inflate(R.layout.fragment_electronic_fence_map_search, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //防止穿透到Map页点击
        view?.setOnTouchListener(this)
        // The title bar's back arrow pops the back stack directly instead of going through the
        // activity.
        view!!.findViewById<TitleBar>(R.id.titleBar).leftImage.setOnClickListener { _ ->
            fragmentManager?.popBackStack()
        }
        view!!.findViewById<ClearEditText>(R.id.etSearchKeyWord).addTextChangedListener(this@ElectronicFenceMapSearchFragment)
        //默认获取焦点
        view!!.findViewById<ClearEditText>(R.id.etSearchKeyWord).requestFocus()
        showInputMethod2(view!!.findViewById<ClearEditText>(R.id.etSearchKeyWord).context)
    }

    /**
     * 打开软键盘
     */
    fun showInputMethod2(context: Context) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * 打卡键盘或隐藏键盘
     */
    fun toggleInputMethod(context: Context) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        //将输入的文字去除前后空格
        val key = s.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(key)) {
            // Blank input installs an empty adapter so that earlier results disappear, and no
            // request is sent.
            val data = arrayListOf<Map<String, String>>()
            val adapter = SimpleAdapter(activity, data, R.layout.item_fence_search_address,
                    arrayOf("name", "address"), intArrayOf(R.id.tvPoiFieldId, R.id.tvPoiFieldValue))
            view!!.findViewById<ListView>(R.id.lvSearchResult).adapter = adapter
            adapter.notifyDataSetChanged()
        } else {
            // A new request is sent for every change of non-blank text. Each callback replaces the
            // adapter, so the list reflects whichever reply arrives last.
            val inputTips = InputtipsQuery(key, "")
            val inputQuery = Inputtips(activity, inputTips)
            inputQuery.setInputtipsListener(this)
            inputQuery.requestInputtipsAsyn()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable) {

    }

    /**
     * 输入提示结果回调
     */
    override fun onGetInputtips(tipList: List<Tip>, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Tips without a point are dropped, and this filtered list is the one indexed on
            // click, so list rows and resultList positions match one to one.
            val resultList = tipList.filter { tip -> tip.point != null }
            val data = arrayListOf<Map<String, String>>()
            val builder = StringBuilder()
            val currentLatitude = LocationManager2.getInstance().getLatitude()
            val currentLongitude = LocationManager2.getInstance().getLongitude()
            for (i in resultList.indices) {
                builder.clear()
                val item = HashMap<String, String>()
                val latLonPoint = resultList[i].point
                // The distance part is added only when both the current location and the tip's
                // point are valid coordinates; otherwise the address line starts with the
                // separator, for example " | " followed by the district.
                if (CoordinateUtils.isValidLatLng(currentLatitude, currentLongitude) && latLonPoint != null && CoordinateUtils.isValidLatLng(latLonPoint.latitude, latLonPoint.longitude))
                    builder.append(CoordinateUtils.formatDistance(AMapUtils.calculateLineDistance(LocationManager2.getCurrentLatLng(), LatLng(latLonPoint.latitude, latLonPoint.longitude)).toDouble(), "M", "KM"))
                builder.append(" | ").append(resultList[i].district)
                item["name"] = resultList[i].name
                item["address"] = builder.toString()
                data.add(item)
            }
            // If the view is gone by the time the asynchronous reply arrives, the results are
            // discarded.
            val listView = view?.findViewById<ListView>(R.id.lvSearchResult) ?: return
            val adapter = SimpleAdapter(activity, data, R.layout.item_fence_search_address,
                    arrayOf("name", "address"), intArrayOf(R.id.tvPoiFieldId, R.id.tvPoiFieldValue))
            listView.adapter = adapter
            listView.setOnItemClickListener { _, _, position, _ ->
                if (view?.findViewById<ListView>(R.id.lvSearchResult) != null) {
                    listener!!.onTipSelected(resultList[position])
                    fragmentManager?.popBackStack()
                }
            }
            adapter.notifyDataSetChanged()
        } else {
            // Any result code other than success shows this toast and leaves the list unchanged.
            ToastUtils.show("没有查询到你要找的地址,请重新输入")
        }
    }

    /**
     * Returning true marks each touch on the root view as handled, so it does not pass to views
     * beneath this fragment.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }

    override fun onDestroyView() {
        // Runs before super while the view is still reachable, toggling the keyboard with the same
        // flags used on entry to close it.
        toggleInputMethod(view!!.findViewById<ClearEditText>(R.id.etSearchKeyWord).context)
        super.onDestroyView()
    }

    interface OnTipSelectedListener {
        fun onTipSelected(tip: Tip)
    }
}
