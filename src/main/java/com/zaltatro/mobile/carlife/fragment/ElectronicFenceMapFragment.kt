/*
 * Lets the user define a circular geofence on an AMap view. The camera centre becomes the fence
 * centre, and the radius is the pixel length of the on-screen ElectronicFenceGroupView multiplied
 * by the map's metres per pixel. Each finished camera move updates centerPoint, currentZoom and
 * radius, and starts an async reverse geocode whose callback fills address and the location label.
 * Granting location permission registers a location listener, and the first fix recentres the
 * camera and unregisters it. Confirm opens a naming dialog that builds an AddFenceReq, sends it on
 * the io scheduler, and hands the result to AddFenceSubscriber on the main thread.
 */
package com.zaltatro.mobile.carlife.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Tip
import com.mitador.log.simplelog.SimpleLog
import com.mitador.network.RequestOptions2
import com.mitador.ui.views.TitleBar
import com.zaltatro.map.BaseMapView
import com.zaltatro.map.TextureAMapView
import com.zaltatro.map.config.LocationManager2
import com.zaltatro.map.config.GarronexLocation
import com.zaltatro.mobile.AppEnvironment
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.base.fragment.MapFragment
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.binding.FenceApiProvider
import com.zaltatro.mobile.carlife.dialog.FenceAddDialog
import com.zaltatro.mobile.carlife.model.fence.AddFenceReq
import com.zaltatro.mobile.carlife.model.fence.Fence
import com.zaltatro.mobile.carlife.widget.ElectronicFenceGroupView
import com.zaltatro.mobile.map.CoordinateUtils
import com.zaltatro.mobile.map.GarronexTextureMapFragment
import com.zaltatro.mobile.storage.prefs.UserSettings
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess
import com.zaltatro.utils.common.GsonUtils
import org.json.JSONException
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Description: 电子围栏地图页
 */
class ElectronicFenceMapFragment : MapFragment(), View.OnTouchListener, GeocodeSearch.OnGeocodeSearchListener, BaseMapView.MapStatusListener {

    /**
     * Compared only against TYPE_EXIT and TYPE_ENTER. Any other value leaves the title unset, and
     * confirm then shows no dialog.
     */
    private var fenceType = 0 // 围栏触发类型 0 驶出 1 驶入
    private var fence: Fence? = null // 围栏数据

    private lateinit var geocodeSearch: GeocodeSearch // 地址逆向解码
    private lateinit var currentLocation: GarronexLocation // 当前定位信息
    /**
     * Filled lazily by getMapFragment and reused after that.
     */
    private var mapFragment: TextureAMapView? = null
    private var searchFragment: ElectronicFenceMapSearchFragment? = null
    private var fenceNameDialog: FenceAddDialog? = null
    /**
     * Stays empty until a reverse geocode succeeds, and confirm does nothing while it is empty or
     * null.
     */
    private var address: String? = ""

    override fun getMapHost(): BaseMapView? {
        return getMapFragment()
    }

    /**
     * Mutated in place rather than replaced, so the same object is passed to RegeocodeQuery and
     * read by AddFenceSubscriber. onActivityCreated overwrites the initial values with the last
     * known location.
     */
    internal val centerPoint = LatLonPoint(39.90865, 116.39751) // 地图可视范围中心点位
    private var defaultZoom = 18f // 默认地图缩放级别
    /**
     * Refreshed on every finished camera move and sent as the fence's zoom.
     */
    private var currentZoom = 18F //当前地图的缩放级别
    /**
     * maxZoom and minZoom are applied to the map only when the map is first fetched.
     */
    private var maxZoom = 18f
    private var minZoom = 7.8f

    /**
     * In metres. After the first camera move it always lies between 100 and 100000.
     */
    internal var radius = 100 // 默认围栏的半径 100

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        arguments?.let {

            // getInt returns 0 for a missing key, which is TYPE_EXIT.
            fenceType = it.getInt("addFenceType")
            fence = it.getSerializable("fenceData") as Fence?
        }
    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_electronic_fence_map
    }

    /**
     * The child fragment with id locationMapFragment must exist and be a
     * GarronexTextureMapFragment, or the cast throws. Registering this fragment as a map status
     * listener is what makes onCameraChangeFinish run.
     */
    protected fun getMapFragment(): TextureAMapView {

        if (mapFragment == null) {

            mapFragment = (childFragmentManager.findFragmentById(R.id.locationMapFragment) as GarronexTextureMapFragment).getMap().apply {

                map.aMap.uiSettings.isZoomControlsEnabled = false
                map.aMap.maxZoomLevel = maxZoom
                map.aMap.minZoomLevel = minZoom
                setScrollEnabled(false)
                addMapStatusListener(this@ElectronicFenceMapFragment)
            }
        }

        return mapFragment!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        view?.setOnTouchListener(this)

        // currentLocation is lateinit and is read in onPermissionSuccess, so it must be set before
        // the permission request at the end of this method.
        currentLocation = LocationManager2.getLastKnowLocation()
        centerPoint.latitude = currentLocation.latitude
        centerPoint.longitude = currentLocation.longitude

        // 地址逆向解码
        geocodeSearch = GeocodeSearch(activity)
        // The listener is attached before any camera move can start a reverse geocode.
        geocodeSearch.setOnGeocodeSearchListener(this)

        requireView().findViewById<TitleBar>(R.id.titleBar).run {

            leftImage.setOnClickListener { onBackClick(it) }
            setRightText("确认") { onConfirmClick(it) }

            when (fenceType) {
                TYPE_EXIT -> setTitle("添加地理围栏-驶出")
                TYPE_ENTER -> setTitle("添加地理围栏-驶入")
            }
            rightTextView.setTextColor(this@ElectronicFenceMapFragment.resources.getColor(R.color.car_life_fence_map_title_confirm_color))
        }

        requireView().findViewById<TextView>(R.id.btnLocationInfo).setOnClickListener { onLocationInfoClick(it) }
        requireView().findViewById<ImageView>(R.id.ivMapZoomNarrow).setOnClickListener { onZoomOutClick(it) }
        requireView().findViewById<ImageView>(R.id.ivMapZoomPlus).setOnClickListener { onZoomInClick(it) }
        requireView().findViewById<ImageView>(R.id.ivLocationCurrent).setOnClickListener { onLocateClick(it) }

        // 定位权限的动态申请
        PermissionRequester.requestPermissions(this, 100, *PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS)
    }

    /**
     * 返回
     */
    private fun onBackClick(view: View) {

        activity?.onBackPressed()
    }

    /**
     * 确认
     */
    private fun onConfirmClick(view: View) {

        if (address?.isNotEmpty() == true) {

            // The dialog is created once and reused on later taps.
            if (fenceNameDialog == null) {

                context?.let {

                    fenceNameDialog = FenceAddDialog(it)
                }
            }

            // The listener is reassigned on each tap. Its body reads centerPoint, radius,
            // currentZoom and address only when the user confirms a name.
            fenceNameDialog!!.listener = object : FenceAddDialog.OnConfirmListener {

                override fun onConfirm(fenceName: String) {

                    val params = AddFenceReq()
                    params.userId = UserSettings.getUserId()
                    params.sn = UserSettings.getSn()

                    val bean = AddFenceReq.DataBean()
                    bean.fenceName = fenceName
                    bean.locationDescription = address
                    bean.triggerType = fenceType
                    bean.triggerAction = "default"
                    bean.shape = "circle"
                    // Longitude comes first, matching the coordinates format below.
                    bean.center = "[${centerPoint.longitude},${centerPoint.latitude}]"
                    bean.radius = radius
                    bean.zoom = currentZoom

                    // Builds a nested array. For example, three points give
                    // "[[lon1,lat1],[lon2,lat2],[lon3,lat3]]", one point gives "[[lon,lat]]", and
                    // an empty list leaves the string empty.
                    val coordinatesStringBuilder = StringBuilder()
                    val electronicFenceGroupView = requireView().findViewById<ElectronicFenceGroupView>(R.id.electronicFenceGroupView)
                    val aMap = getMapFragment().map.aMap
                    val position = electronicFenceGroupView.convertToLatLngs(aMap)
                    requireView().findViewById<ElectronicFenceGroupView>(R.id.electronicFenceGroupView).convertToLatLngs(getMapFragment().map.aMap).forEachIndexed { index, latLng ->

                        if (index == 0) {

                            coordinatesStringBuilder.append("[")
                        }

                        coordinatesStringBuilder.append("[${latLng.longitude},${latLng.latitude}]")

                        if (index < position.size - 1) {

                            coordinatesStringBuilder.append(",")
                        } else if (index == position.size - 1) {

                            coordinatesStringBuilder.append("]")
                        }
                    }
                    bean.coordinates = coordinatesStringBuilder.toString()
                    params.data = arrayListOf(bean)

                    // The whole request is serialised to JSON and sent under the single "data"
                    // parameter.
                    val commonParams = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                            .put("data", GsonUtils.toJson(params))
                            .build()
                    // The call runs on the io scheduler and is observed on the main thread, so the
                    // subscriber can show toasts and navigate.
                    val observable = FenceApiProvider.getFenceApi().addFence(commonParams).subscribeOn(Schedulers.io())
                    observable.observeOn(AndroidSchedulers.mainThread()).subscribe(AddFenceSubscriber(bean, this@ElectronicFenceMapFragment, RequestOptions2.create(activity).setMessage("请稍后...")))
                }
            }

            when (fenceType) {
                // The dialog content is the geocoded address followed by the group view's distance
                // text in parentheses.
                TYPE_EXIT -> fenceNameDialog!!.setTitleAndContent("驶出 → APP推送提醒", address + "(方圆 ${requireView().findViewById<ElectronicFenceGroupView>(R.id.electronicFenceGroupView).distanceText})").show()
                TYPE_ENTER -> fenceNameDialog!!.setTitleAndContent("驶入 → APP推送提醒", address + "(方圆 ${requireView().findViewById<ElectronicFenceGroupView>(R.id.electronicFenceGroupView).distanceText})").show()
            }
        }
    }


    /**
     * 打开位置搜索
     */
    private fun onLocationInfoClick(view: View) {

        // On later taps the existing instance is removed before it is added again, so it is never
        // added twice.
        if (searchFragment == null) {

            searchFragment = ElectronicFenceMapSearchFragment()
            searchFragment!!.listener = object : ElectronicFenceMapSearchFragment.OnTipSelectedListener {

                override fun onTipSelected(poiItem: Tip) {

                    // Moving the camera fires onCameraChangeFinish, which recomputes the centre
                    // and radius and geocodes the new point.
                    updateMapCamera(LatLng(poiItem.point.latitude, poiItem.point.longitude), defaultZoom)
                }
            }

        } else {

            fragmentManager?.beginTransaction()?.remove(searchFragment!!)?.commit()
        }

        // Added to the back stack, so Back returns to the map.
        fragmentManager?.beginTransaction()?.add(R.id.flContent, searchFragment!!)?.addToBackStack(ElectronicFenceMapSearchFragment::class.java.name)?.commit()
    }

    /**
     * 放大
     */
    private fun onZoomInClick(view: View) {

        // Zooming changes metres per pixel, so the radius is recomputed when the animation
        // finishes.
        getMapFragment().map.aMap.animateCamera(CameraUpdateFactory.zoomIn())
    }

    /**
     * 缩小
     */
    private fun onZoomOutClick(view: View) {

        getMapFragment().map.aMap.animateCamera(CameraUpdateFactory.zoomOut())
    }

    /**
     * 跳转到当前定位点
     */
    private fun onLocateClick(view: View) {

        // 定位权限的动态申请
        PermissionRequester.requestPermissions(this, 100, *PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS)
    }

    override fun onResume() {

        super.onResume()

        // These values are only logged.
        val zoomLevel = getMapFragment().map.aMap.cameraPosition.zoom
        SimpleLog.error(TAG, "当前的zoom=======$zoomLevel")
        SimpleLog.error(TAG, "每像素代表=======${getMapFragment().map.aMap.scalePerPixel}米")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to PermissionRequest, which dispatches to the @PermissionSuccess
        // method.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Logs currentLocation, which at this point is still the last known location from
     * onActivityCreated and not a fresh fix.
     */
    @PermissionSuccess
    fun onPermissionSuccess(requestCode: Int) {

        SimpleLog.debug(TAG, "onPermissionSuccess")
        logLocationEvent("20000015", currentLocation.latitude, currentLocation.longitude)
        initLocation()
    }

    /**
     * 上传定位事件
     */
    private fun logLocationEvent(id: String, lat: Double, lon: Double) {

        // JSONObject.put throws JSONException for NaN or infinite doubles, and that exception is
        // only printed.
        try {

            val obj = JSONObject()
            obj.put("lat", lat)
            obj.put("lng", lon)
            EventTracker.trackWithParams(id, obj)
        } catch (e: JSONException) {

            e.printStackTrace()
        }
    }

    private fun initLocation() {

        // onLocationChanged unregisters this listener after the first fix.
        registerMapListener()
    }

    override fun onLocationChanged(location: GarronexLocation) {

        super.onLocationChanged(location)

        currentLocation = location

        centerPoint.latitude = currentLocation.latitude
        centerPoint.longitude = currentLocation.longitude
        // The camera move triggers onCameraChangeFinish, which re-derives the radius and address
        // for the new centre.
        updateMapCamera(LatLng(currentLocation.latitude, currentLocation.longitude), defaultZoom)

        //定位成功后解绑地图定位的监听器
        unregisterMapListener()
    }

    /**
     * 更新地图中心点
     */
    private fun updateMapCamera(point: LatLng, zoomLevel: Float) {

        // Coordinates that CoordinateUtils rejects only change the zoom and keep the current
        // target.
        if (CoordinateUtils.isValidLatLng(point.latitude, point.longitude)) {

            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, zoomLevel)
            getMapFragment().map.moveCamera(cameraUpdate)
        } else {

            val zoomTo = CameraUpdateFactory.zoomTo(zoomLevel)
            getMapFragment().map.moveCamera(zoomTo)
        }
    }

    /**
     * Intermediate frames are ignored, and all work is done in onCameraChangeFinish.
     */
    override fun onCameraChange(cameraPosition: CameraPosition) {

    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {

        // The map's metres per screen pixel at the new zoom.
        val scaleLength = getMapFragment().map.aMap.scalePerPixel

        // 地图缩放等级
        currentZoom = cameraPosition.zoom

        // 地图可视范围中心点位
        centerPoint.latitude = cameraPosition.target.latitude
        centerPoint.longitude = cameraPosition.target.longitude

        // Searches within 200 metres of the centre using AMap coordinates. The answer arrives
        // asynchronously in onRegeocodeSearched.
        val regeocodeQuery = RegeocodeQuery(centerPoint, 200F, GeocodeSearch.AMAP)
        geocodeSearch.getFromLocationAsyn(regeocodeQuery)

        // 重新计算围栏的长度
        val fenceGroupView = requireView().findViewById<ElectronicFenceGroupView>(R.id.electronicFenceGroupView)
        // For example, 150 px × 0.5 m/px = 75, which is at most 120 and becomes 100. 400 × 2 = 800
        // is kept. 400 × 300 = 120000 is capped at 100000. Values from 101 to 120 also become 100.
        radius = (fenceGroupView.getDistanceLengthPx() * scaleLength).toInt()

        if (radius <= 120) {

            radius = 100
        } else if (radius < 100000) {

            radius = (fenceGroupView.getDistanceLengthPx() * scaleLength).toInt()
        } else {

            radius = 100000
        }

        fenceGroupView.setDistanceText(radius)

        // This is an exact float comparison, so any zoom other than defaultZoom hides the tip.
        if (cameraPosition.zoom != defaultZoom) {

            fenceGroupView.hideFenceTip()
        }
    }

    override fun onRegeocodeSearched(result: RegeocodeResult, rCode: Int) {

        // A non-success code or a missing regeocodeAddress gives an empty address, which disables
        // confirm.
        address = if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            result.regeocodeAddress?.formatAddress ?: ""
        } else {
            ""
        }

        // The callback can arrive after the view is destroyed, in which case only address is
        // updated.
        val locationTipView = view?.findViewById<TextView>(R.id.btnLocationInfo) ?: return

        // An empty address shows a search prompt. Otherwise the address is shown with a "nearby"
        // suffix.
        if (address!!.isEmpty()) locationTipView.text = "请输入搜索关键字" else locationTipView.text = address + "附近"
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

    }

    /**
     * Returning true consumes touches that reach the root view, so they do not pass to views
     * beneath this fragment.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        return true
    }

    /**
     * Builds a polygon from the group view's screen points converted to map coordinates, with a
     * translucent stroke and fill.
     */
    private fun drawFencePolygon() {

        val polygonOptions = PolygonOptions()
        val electronicFenceGroupView = requireView().findViewById<ElectronicFenceGroupView>(R.id.electronicFenceGroupView)
        val aMap = getMapFragment().map.aMap
        val position = electronicFenceGroupView.convertToLatLngs(aMap)
        polygonOptions.addAll(position)
        getMapFragment().map.aMap.addPolygon(polygonOptions.strokeWidth(5F).strokeColor(Color.argb(50, 1, 1, 1)).fillColor(Color.argb(50, 1, 1, 1)))
    }

    companion object Factory {

        private val TAG = "ElectronicFenceMapFragment"
        const val TYPE_EXIT = 0 // 驶出围栏
        const val TYPE_ENTER = 1 // 进入围栏

        /**
         * Stores the same argument keys that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(type: Int, fence: Fence?): ElectronicFenceMapFragment {

            return ElectronicFenceMapFragment().apply {

                arguments = Bundle().apply {

                    putInt("addFenceType", type)
                    putSerializable("fenceData", fence)
                }
            }
        }
    }
}
