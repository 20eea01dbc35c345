/*
 * Shows one recorded drive: route arguments fill the distance, start time, average speed and
 * duration rows, and a non-empty path id triggers a delayed fetch of the track points, which are
 * drawn as a polyline with start and end markers before the camera is fitted to them. Control runs
 * onCreate → inject → initViews → updateStats → loadTrail → drawTrail, with addMarker called from
 * drawTrail. The map is reached only through trailMap, which getMapView assigns. Every empty,
 * invalid or failed result ends in showNoRecord. That method copes with being called on or off the
 * main thread, because drawTrail is handed to ThreadUtils.execute.
 */
package com.zaltatro.mobile.carlife.activity

import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.common.toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.mitador.network.RequestOptions2
import com.mitador.ui.views.TitleBar
import com.jalnedor.utilslib.ThreadUtils
import com.jalnedor.utilslib.UiThreadUtils
import com.jalnedor.utilslib.DisplayUtils
import com.zaltatro.map.TextureAMapView
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider
import com.zaltatro.mobile.carlife.model.DriveTrailData
import com.zaltatro.mobile.map.MapBaseActivity
import com.zaltatro.mobile.map.MapUtils
import com.zaltatro.mobile.map.GarronexTextureMapFragment

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * desc:行车轨迹
 */
@Route(path = "/carlife/traildetail")
class DriveTrailDetailActivity: MapBaseActivity(), View.OnClickListener, AMap.OnMapLoadedListener{

    lateinit var titleBar: TitleBar
    lateinit var kilometer: TextView
    lateinit var lastTime: TextView
    lateinit var avgSpeedTV: TextView
    lateinit var recordTime: TextView
    lateinit var detailInfo: View

    /**
     * Finds the map fragment in the layout and keeps its view in trailMap. The !! throws if the
     * layout has no fragment with that id. Zoom buttons are turned off and zoom gestures scale
     * around the screen centre.
     */
    override fun getMapView(): TextureAMapView {
        val mapFragment = this.supportFragmentManager.findFragmentById(R.id.map_fragment) as GarronexTextureMapFragment?
        trailMap = mapFragment!!.map
        trailMap.map.getAMap().uiSettings.setZoomControlsEnabled(false)
        trailMap.map.getAMap().uiSettings.setZoomInByScreenCenter(true)
        return trailMap
    }

    /**
     * Assigned only inside getMapView. Because it is lateinit, drawTrail or addMarker would throw
     * UninitializedPropertyAccessException if they ran before that assignment.
     */
    lateinit var trailMap: TextureAMapView

    @JvmField
    @Autowired(name = "distance")
    var distance: String = "0"

    @JvmField
    @Autowired(name = "startTime")
    var startTime: String = ""

    @JvmField
    @Autowired(name = "avgSpeed")
    var avgSpeed: String = "0"

    @JvmField
    @Autowired(name = "usedTime")
    var usedTime: String = ""

    @JvmField
    @Autowired(name = "pathId")
    var pathId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before updateStats reads the route fields, or only the defaults
        // would be shown.
        ARouter.getInstance().inject(this)
        this.initViews()
        this.updateStats()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_drive_trail
    }

    private fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        kilometer = findViewById(R.id.zdc_id_drive_trail_kilometer)
        lastTime = findViewById(R.id.zdc_id_drive_trail_last_time)
        avgSpeedTV = findViewById(R.id.zdc_id_drive_trail_avg_speed)
        recordTime = findViewById(R.id.zdc_id_drive_trail_record_time)
        detailInfo = findViewById(R.id.zdc_id_detail_info)

        mapView.setOnMapLoadedListener(this)
        titleBar.leftImage.setOnClickListener(this)

    }

    /**
     * Fills the stat rows from the injected fields. It loads the track only when pathId is
     * non-empty, waiting 500 ms first. An empty pathId shows the no-record toast and sends no
     * request.
     */
    fun updateStats() {
        kilometer.text = getString(R.string.str_total_distancd, distance)
        recordTime.text = startTime
        avgSpeedTV.text = getString(R.string.str_average_speed_per_100km, avgSpeed)
        lastTime.text = usedTime

        if (!TextUtils.isEmpty(pathId)) {
            UiThreadUtils.postDelayed({
                loadTrail(pathId)
            }, 500)
        } else {
            showNoRecord()
        }

    }

    override fun onClick(v: View) {
        // The when compares titleBar.leftImage with the clicked view, so only the title bar's back
        // image reacts. Any other view falls into the empty branch.
        when (titleBar.leftImage) {
            v -> {
                this.onBackPressed()
            }

            else -> {

            }
        }
    }

    /**
     * Sends pathId as the only extra parameter. The request runs on the io scheduler and its
     * callbacks arrive on the main thread. The subscriber is built with a loading message for this
     * activity.
     */
    private fun loadTrail(pathId:String) {
        val options = CommonParams.ParamsBuilder(applicationContext)
                .put("pathId", pathId)
                .build()
        val request = CarLifeApiProvider.getAuthApi()
                .getDriveTrailDetail(options)
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: ResultSubscriber<DriveTrailData>(RequestOptions2.create(this@DriveTrailDetailActivity).setMessage("正在加载停车轨迹...")){
                    // data may be null here, and drawTrail's own checks turn that into the
                    // no-record toast.
                    override fun onSuccess(data: DriveTrailData?) {
                        super.onSuccess(data)
                        ThreadUtils.execute {
                            drawTrail(data)
                        }
                    }

                    override fun onFailure(code: Int, message: String) {
                        super.onFailure(code, message)
                        showNoRecord()
                    }
                })
    }

    private fun drawTrail(data: DriveTrailData?) {
        // Each level of the response is checked for null, and the point list is checked for
        // emptiness, before any point is read.
        if (data != null && data.result != null && data.result.data != null && !data.result.data.isEmpty()) {
            val original = data.result.data
            val transform = mutableListOf<LatLng>()
            // 只保留有效坐标点
            original.forEach {
                // Points failing isRightLatLng are dropped. The rest are converted by
                // toGaodeLatLng and keep their order, so the first and last entries are the ends
                // of the trip.
                if (it.isRightLatLng()) {
                    val latLng = it.toGaodeLatLng()
                    transform.add(latLng)
                }
            }

            // A line needs at least two points. For example, five raw points of which four fail
            // the check leave one point, and the toast is shown instead of a drawing.
            if (transform.isEmpty() || transform.size < 2) {
                // 显示没有找到轨迹
                showNoRecord()
                return
            } else { // 正常轨迹，则加入起点和终点Marker
                // The start icon goes on the first valid point and the end icon on the last one.
                addMarker(transform[0], R.drawable.icon_map_start)
                addMarker(transform[transform.size - 1], R.drawable.icon_map_end)
                // The blue line is 7 dp wide, which is 21 px at density 3. It uses a gradient, and
                // its segments are drawn geodesic.
                val polylineOptions = PolylineOptions().color(ContextCompat.getColor(context, R.color.theme_color_blue)).useGradient(true)
                polylineOptions.width((DisplayUtils.dp2px(this, 7f)).toFloat())
                        .addAll(transform).geodesic(true)
                trailMap.map.getAMap().addPolyline(polylineOptions)
            }

            // The camera fits the drawn line. Padding is 50 dp on the left, right and top and
            // 200 dp at the bottom. At density 3 that is 150 px and 600 px.
            trailMap.map.getAMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(MapUtils.computeBounds(transform),
                    DisplayUtils.dp2px(applicationContext, 50f), DisplayUtils.dp2px(applicationContext, 50f),
                    DisplayUtils.dp2px(applicationContext, 50f), DisplayUtils.dp2px(applicationContext, 200f)))
        } else {
            showNoRecord()
        }
    }

    /**
     * Compares the main looper with the current thread's looper. On the main thread the toast is
     * shown at once; otherwise the toast is posted through UiThreadUtils.
     */
    private fun showNoRecord() {
        if (Looper.getMainLooper() == (Looper.myLooper())) {
            ToastUtils.show("不存在行车轨迹记录")
        } else {
            UiThreadUtils.post {
                showNoRecordToast()
            }
        }
    }

    private fun showNoRecordToast() {
        ToastUtils.show("不存在行车轨迹记录")
    }

    /**
     * Places a marker at latLng whose icon is the given drawable resource. It goes through
     * trailMap, so getMapView must already have run.
     */
    private fun addMarker(latLng: LatLng, resId: Int) {
        val options = MarkerOptions()
        options.position(latLng).icon(BitmapDescriptorFactory.fromResource(resId))
        trailMap.map.addMarker(options)
    }

    override fun onResume() {
        super.onResume()
        // Sends the tracking event on every resume, not just on the first display.
        EventTracker.track("20000030")
    }

    /**
     * Registered as the listener in initViews, but nothing runs when the map finishes loading.
     */
    override fun onMapLoaded() {

    }
}
