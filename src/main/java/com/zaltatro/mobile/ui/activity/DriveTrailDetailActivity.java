/*
 * Shows one drive trail. The summary fields come from a serializable base-info object in the
 * launch intent, and the path points are fetched by its path id and drawn on a map.
 * displayTrailInfo fills the text views, then after a 500 ms delay calls loadTrailPath, whose
 * successful response is handed to drawTrail on the UI thread. drawTrail keeps only points that
 * pass isRightLatLng and needs at least two of them. It then places start and end markers, draws a
 * polyline and fits the camera to the points. Missing base info, an empty path id, a failed
 * request and a too-short trail all end in the same error toast.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.DelayUtils;
import com.mitador.utils.inject.From;
import com.garronex.map.GarronexTextureMapView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.map.MapUtils;
import com.zaltatro.mobile.model.DriveTrailBaseData;
import com.zaltatro.mobile.model.DriveTrailData;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.ui.fragment.GarronexTextureMapFragment;
import com.zaltatro.mobile.utils.ImageUtils;
import com.zaltatro.mobile.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriveTrailDetailActivity extends MapBaseActivity implements View.OnClickListener,
        AMap.OnMapLoadedListener {
    /**
     * Key for the DriveTrailBaseInfo extra. displayTrailInfo reads it back with
     * getSerializableExtra, so start must store it as a Serializable.
     */
    public static final String EXTRA_DRIVE_TRAIL_BASE = "DRIVE_TRAIL_BASE";
    @From(R.id.title_bar)
    private TitleBar titleBar;

    // 地图显示
    private GarronexTextureMapView mapView;

    // 详情数据
    @From(R.id.zdc_id_drive_trail_kilometer)
    private TextView kilometerText;
    @From(R.id.zdc_id_drive_trail_last_time)
    private TextView lastTimeText;
    @From(R.id.zdc_id_drive_trail_avg_speed)
    private TextView avgSpeedText;
    @From(R.id.zdc_id_drive_trail_record_time)
    private TextView recordTimeText;
    @From(R.id.zdc_id_detail_info)
    private View detailInfo;

    public static void start(Context context, DriveTrailBaseData.DriveTrailBaseInfo baseInfo) {
        Intent intent = new Intent(context, DriveTrailDetailActivity.class);
        intent.putExtra(EXTRA_DRIVE_TRAIL_BASE, baseInfo);
        context.startActivity(intent);
    }

    @Override
    protected GarronexTextureMapView getMapView() {
        // Resolved lazily from the map fragment on first call, with zoom buttons hidden and
        // gesture zoom anchored at the screen center. drawTrail and addMarker read the field
        // directly and rely on initListeners having called this during onCreate.
        if (mapView == null) {
            GarronexTextureMapFragment fragment = (GarronexTextureMapFragment) getSupportFragmentManager
                    ().findFragmentById(R.id.map_fragment);
            mapView = fragment.getTextureMapView();
            mapView.getMap().getOriginalMap().getUiSettings().setZoomControlsEnabled(false);
            mapView.getMap().getOriginalMap().getUiSettings().setZoomInByScreenCenter(true);
        }
        return mapView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listeners are set before the trail info, so the map view exists by the time the delayed
        // load draws on it.
        super.onCreate(savedInstanceState);
        initListeners();
        displayTrailInfo();
    }

    private void initListeners() {
        getMapView().setOnMapLoadedListener(this);
        titleBar.getLeftImage().setOnClickListener(this);
    }

    /**
     * 初始化详情
     */
    public void displayTrailInfo() {
        final DriveTrailBaseData.DriveTrailBaseInfo info = (DriveTrailBaseData.DriveTrailBaseInfo)
                getIntent().getSerializableExtra(EXTRA_DRIVE_TRAIL_BASE);
        if (info != null) {
            // Distance and average speed are formatted into string resources, while start time and
            // used time are shown as given.
            kilometerText.setText(getString(R.string.str_total_distancd, info.getDistance()));
            recordTimeText.setText(info.getStartTime());
            avgSpeedText.setText(getString(R.string.str_average_speed_per_100km, info.getAvgSpeed()));
            lastTimeText.setText(info.getUsedTime());

            if (!TextUtils.isEmpty(info.getPathId())) {
                // The path request runs 500 ms later through DelayUtils. info is final so the
                // runnable can read its path id.
                DelayUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTrailPath(info.getPathId());
                    }
                }, 500);
            } else {
                showNoTrailToast();
            }
        } else {
            // 说明没有轨迹数据
            showNoTrailToast();
        }
    }

    @Override
    public void onClick(View v) {
        if (titleBar.getLeftImage() == v) {
            onBackPressed();
        }
    }

    /**
     * Registered in initListeners, but no work waits for the map to finish loading.
     */
    @Override
    public void onMapLoaded() {

    }

    /**
     * 加载线路
     *
     * @param id 轨迹 id
     */
    private void loadTrailPath(String id) {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(getApplicationContext()).put
                ("pathId", id).build();

        // The request runs on the io scheduler and is observed on the main thread, while the
        // subscriber shows a progress text.
        ApiService.getInstance().getDriveTrail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DriveTrailData>(this, "正在加载停车轨迹...") {
                    @Override
                    protected void onSuccess(final DriveTrailData data) {
                        super.onSuccess(data);
                        // drawTrail changes the map, so it goes through runOnUiThread even though
                        // the subscriber already observes on the main thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                drawTrail(data);
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int errno, String msg) {
                        super.onFailure(errno, msg);
                        showNoTrailToast();
                    }
                });
    }

    /**
     * 在地图中绘制线路
     *
     * @param data 返回的数据
     */
    private void drawTrail(DriveTrailData data) {
        // A null response, result or data list, or an empty list, ends in the no-trail toast
        // before any drawing.
        if (data == null || data.getResult() == null || data.getResult().getData() == null
                || data.getResult().getData().isEmpty()) {
            showNoTrailToast();
            return;
        }

        final List<DriveTrailData.ZDLatLng> trailDatas = data.getResult().getData();
        final List<LatLng> trailPoints = new ArrayList<>();
        for (DriveTrailData.ZDLatLng trailData : trailDatas) {
            // Points failing isRightLatLng are dropped and the rest converted with toGaodeLatLng.
            // For example, 5 raw points with 2 rejected leave 3, which is enough to draw.
            if (trailData.isRightLatLng()) {
                trailPoints.add(trailData.toGaodeLatLng());
            }
        }
        // A line needs two points, so 0 or 1 valid point shows the toast and leaves the map
        // unchanged.
        if (trailPoints.isEmpty() || trailPoints.size() < 2) {
            showNoTrailToast();
            return;
        } else {
            // The first and last valid points get the start and end icons. The polyline is green,
            // 16 wide and geodesic, so its segments follow the earth's curve.
            addMarker(trailPoints.get(0), R.drawable.icon_map_start);
            addMarker(trailPoints.get(trailPoints.size() - 1), R.drawable.icon_map_end);
            mapView.getMap().getOriginalMap().addPolyline(new PolylineOptions()
                                                                  .color(Color.parseColor("#24E092"))
                                                                  .width(16f)
                                                                  .addAll(trailPoints)
                                                                  .geodesic(true));
        }

        // Fits the camera to the bounds of all valid points, with 50 dp of padding on the left,
        // right and top and 200 dp at the bottom.
        mapView.getMap().getOriginalMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
                MapUtils.getBounds(trailPoints),
                ImageUtils.dp2px(getApplicationContext(), 50.0f),
                ImageUtils.dp2px(getApplicationContext(), 50.0f),
                ImageUtils.dp2px(getApplicationContext(), 50.0f),
                ImageUtils.dp2px(getApplicationContext(), 200.0f)));
    }

    private void showNoTrailToast() {
        // Every no-trail case, from missing base info to a failed request, shows this same
        // message.
        ToastHelper.showError(getApplicationContext(), "不存在行车轨迹记录");
    }

    private void addMarker(LatLng location, @DrawableRes int iconResId) {
        MarkerOptions options = new MarkerOptions();
        options.position(location).icon(BitmapDescriptorFactory.fromResource(iconResId));
        // Markers are added through the wrapper map, while the polyline and camera calls go
        // through getOriginalMap.
        mapView.getMap().addMarker(options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only the first, so returning to this screen counts again.
        Analytics.onEvent("20000030");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_trail;
    }
}
