/*
 * Runs a map screen that finds nearby discounted fuel stations and starts payment by QR scan or
 * web page. onCreate injects the annotated views, then initViews builds the list adapter, marker
 * manager and panel listener, and initMap wires the camera listener. Each finished camera move
 * after the first stores the map centre and queries stations around it. A successful reply
 * refreshes the list, the panel header and the map markers, reusing existing markers where it can.
 * Tapping a row or marker opens a detail overlay whose actions navigate, dial or pay; activity
 * flags limit the jump to the user's position, the one-time panel anchor setup and the
 * button-margin tracking while the panel is dragged.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.DelayUtils;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.TextureAMapView;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.jalnedor.widgetslib.SlidingUpPanelLayout;
import com.zaltatro.mobile.activity.ScanQrActivity;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.constants.H5Urls;
import com.zaltatro.mobile.qrcode.QrCodeResultManager;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.GarronexTextureMapFragment;
import com.zaltatro.mobile.map.MapBaseActivity;
import com.zaltatro.mobile.map.MapUtils;
import com.zaltatro.mobile.map.RouteNaviActivity;
import com.zaltatro.mobile.map.marker.MarkerFactory;
import com.zaltatro.mobile.map.marker.MarkerManager;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.model.MarkerData;
import com.zaltatro.mobile.model.OilStationData;
import com.zaltatro.mobile.model.OilStationResultData;
import com.zaltatro.mobile.ui.listener.ErrorStoreListener;
import com.zaltatro.mobile.ui.controller.OilDetailActionController;
import com.zaltatro.mobile.ui.adapter.OilStationAdapter;
import com.zaltatro.mobile.ui.view.ErrorStoreView;
import com.zaltatro.mobile.ui.view.ItemClickListener;
import com.zaltatro.mobile.ui.view.OilStoreDetailView;
import com.zaltatro.mobile.utils.AnimationHelper;
import com.zaltatro.mobile.utils.DisplayUtil;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.utils.IntentUtils;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 扫码加油页面
 */
public class AddOilActivity extends MapBaseActivity
        implements View.OnClickListener, AMap.OnMarkerClickListener,
        AMap.OnMyLocationChangeListener, OilDetailActionController, ErrorStoreListener,
        ItemClickListener<OilStationData> {

    /**
     * Request code matched in onActivityResult; a reply under this code reaches the QR helper only
     * when its result is RESULT_OK.
     */
    private static final int REQUEST_SCAN_QR = 10000;
    private static final int REQUEST_LOCATION = 10001;

    /** 面板锚定时按钮额外的底边距(dp) */
    private static final float SLIDE_PANEL_HEIGHT_DP = 186f;

    /** 按钮控件基础底边距(dp) */
    private static final int BOTTOM_MARGIN_DP = 83;

    /**
     * Set only by getMapView(). adjustMapPadding reads this field directly, so getMapView() must
     * have run first; onCreate ensures this.
     */
    private TextureAMapView mapView;

    @From(R.id.layout_pay_oil)
    LinearLayout payOilLayout;

    @From(R.id.iv_location)
    ImageView locationButton;

    @From(R.id.recyler_view)
    RecyclerView recyclerView;

    @From(R.id.sliding_layout)
    SlidingUpPanelLayout slidingLayout;

    @From(R.id.error_store_view)
    ErrorStoreView errorStoreView;

    @From(R.id.store_detail)
    OilStoreDetailView storeDetailView;

    @From(R.id.title_bar)
    TitleBar titleBar;

    @From(R.id.txt_short_info)
    TextView shortInfoText;

    private OilStationAdapter oilAdapter;

    /** 地图上marker管理助手，需要在{@link AddOilActivity#onDestroy()}中销毁 */
    private MarkerManager markerManager;

    /**
     * Set in initMap and read by addNoStationMarker, so the centre marker can only be placed once
     * initMap has run.
     */
    private AMap aMap;

    /** 扫码助手 */
    private QrCodeResultManager helper;

    /** 我的位置 */
    private Location myLocation;

    /**
     * Map centre after the latest camera move other than the first; while it is null,
     * loadNearbyStations returns without querying, including the reload that follows the pay page.
     */
    private LatLng cameraTarget;

    /** 是否已移动到我的位置 */
    private boolean movedToMyLocation = false;

    /** 第一次地图移动 */
    private boolean firstCameraChange = true;

    /** 面板锚点比例 */
    private float anchorRatio = 0.3f;

    /** 底边距调整,为true时进行调整 */
    boolean slideAdjustEnabled = true;

    /** anchor是否尚未设置 */
    boolean anchorPending = true;

    /**
     * Kept so addNoStationMarker can remove the previous centre marker before adding a new one,
     * leaving at most one on the map.
     */
    Marker noStationMarker;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddOilActivity.class));
    }

    /**
     * Lazily resolves the map from the map fragment and configures it once: no zoom buttons, the
     * app's location style, this activity as the location listener, the location layer on, and
     * zooming about the screen centre. Later calls return the cached view.
     */
    @Override
    protected TextureAMapView getMapView() {
        if (mapView == null) {
            mapView = ((GarronexTextureMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map_fragment)).getMap();

            mapView.getMap().getAMap().getUiSettings().setZoomControlsEnabled(false);
            mapView.getMap().setMyLocationStyle(MapUtils.createLocationStyle(AppEnvironment.getAppContext()));

            // Location updates land in onMyLocationChange, which moves the camera the first time a
            // valid fix arrives.
            mapView.getMap().setOnMyLocationChangeListener(this);
            mapView.getMap().setMyLocationEnabled(true);

            mapView.getMap().getAMap().getUiSettings().setZoomInByScreenCenter(true);
        }
        return mapView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, which dereferences the injected views straight away.
        Injector.inject(this);
        initViews();
        initMap();
        // Runs after initViews and initMap, so the map view is already built and configured when
        // the zoom is set.
        setZoom(13);
    }

    private void initMap() {
        aMap = getMapView().getMap().getAMap();

        getMapView().setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
            }
        });

        getMapView().addMapStatusListener(new BaseMapView.MapStatusListener() {
            @Override
            public void onCameraChange(CameraPosition position) {

            }

            // The first finished move only places the centre marker, without storing a target or
            // loading stations; every later one records the new centre and queries stations around
            // it.
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                SimpleLog.debug("AddOilActivity", "position:" + position.toString(), new Object[0]);
                if (firstCameraChange) {
                    addNoStationMarker();
                    firstCameraChange = false;
                } else {
                    cameraTarget = position.target;
                    loadNearbyStations();
                }
            }
        });
    }

    /**
     * Places the centre marker from an inflated layout and fixes it at the screen pixel of the
     * current camera target, so it stays at the map centre while the map pans beneath it.
     */
    private void addNoStationMarker() {
        final LatLng latLng = aMap.getCameraPosition().target;
        Point point = aMap.getProjection().toScreenLocation(latLng);

        // Removing the old marker first keeps repeated calls, such as those from showStations and
        // adjustMapPadding, from stacking markers.
        if (noStationMarker != null && !noStationMarker.isRemoved()) {
            noStationMarker.remove();
        }

        noStationMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(getLayoutInflater()
                        .inflate(R.layout.layout_oil_no_station_window, null))));

        noStationMarker.setPositionByPixels(point.x, point.y);
        // A z-index of 1 raises it above markers left at a lower value.
        noStationMarker.setZIndex(1f);
    }

    private void initViews() {
        titleBar.getLeftImage().setOnClickListener(this);
        // Turning off the panel's own click handling leaves taps to its child views.
        slidingLayout.setClickable(false);
        locationButton.setOnClickListener(this);
        payOilLayout.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        oilAdapter = new OilStationAdapter();
        // Row taps come back through onItemClick; the adapter's detail buttons call the
        // OilDetailActionController methods of this activity.
        oilAdapter.setOnItemClickListener(this);
        oilAdapter.setDetailActionController(this);
        recyclerView.setAdapter(oilAdapter);

        // detail view listener
        storeDetailView.setOnDetailActionController(this);
        errorStoreView.setOnErrorStoreActionListener(this);

        // This call is the first use of getMapView(), before initMap runs.
        markerManager = new MarkerManager(getApplicationContext(), getMapView(), null);
        // Station marker taps are routed to onMarkerClick, which opens the detail overlay for the
        // marker's station.
        markerManager.setOnMarkerClickListener(this);

        // Starts in the empty state: the "none nearby" header, a collapsed panel and base button
        // margins, until the first query answers.
        showStations(null);

        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                SimpleLog.debug("AddOilActivity", "slideOffset:" + slideOffset + "---"
                        + slidingLayout.getPanelState(), new Object[0]);

                if (slideAdjustEnabled) {
                    // Below the anchor, the buttons ride up with the panel in proportion to the
                    // offset. With anchorRatio 0.3 and offset 0.15 the margin is 83dp + 186dp *
                    // 0.15 / 0.3 = 176dp, and as the offset nears the anchor it nears 269dp, the
                    // value setControlsBottomMargin(false) uses.
                    if (slideOffset < anchorRatio) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                                payOilLayout.getLayoutParams();
                        layoutParams.bottomMargin = DisplayUtils.dip2px(getApplicationContext(), BOTTOM_MARGIN_DP)
                                + (int) (DisplayUtils.dip2px(getApplicationContext(), SLIDE_PANEL_HEIGHT_DP)
                                * slideOffset / anchorRatio);
                        payOilLayout.setLayoutParams(layoutParams);

                        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)
                                locationButton.getLayoutParams();
                        layoutParams1.bottomMargin = DisplayUtils.dip2px(getApplicationContext(), BOTTOM_MARGIN_DP)
                                + (int) (DisplayUtils.dip2px(getApplicationContext(), SLIDE_PANEL_HEIGHT_DP)
                                * slideOffset / anchorRatio);
                        locationButton.setLayoutParams(layoutParams1);

                        // Nothing shown sets slideAdjustEnabled back to true, so once this branch
                        // sees an end offset, dragging no longer moves the buttons.
                        if (slideOffset == 0 || slideOffset == 1) {
                            // 滑动到顶部或底部后，不再调整margin
                            slideAdjustEnabled = false;
                        }
                    }
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Once the panel settles fully open or closed, moving the anchor to 1 makes it the
                // same as fully expanded, so no middle stop remains. The state is then set again
                // and the buttons are reset to the base margin, even for EXPANDED.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED
                        || newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingLayout.setAnchorPoint(1f);
                    slidingLayout.setPanelState(newState);
                    setControlsBottomMargin(true);
                }
            }
        });

        helper = new QrCodeResultManager(this);
    }

    /**
     * Collapsed puts both buttons at the 83dp base; otherwise they sit 83 + 186 = 269dp up, clear
     * of the panel held at its anchor.
     */
    private void setControlsBottomMargin(boolean collapsed) {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                payOilLayout.getLayoutParams();
        layoutParams.bottomMargin = collapsed
                ? DisplayUtils.dip2px(getApplicationContext(), BOTTOM_MARGIN_DP)
                : DisplayUtils.dip2px(getApplicationContext(), BOTTOM_MARGIN_DP + SLIDE_PANEL_HEIGHT_DP);
        payOilLayout.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)
                locationButton.getLayoutParams();
        layoutParams2.bottomMargin = collapsed
                ? DisplayUtils.dip2px(getApplicationContext(), BOTTOM_MARGIN_DP)
                : DisplayUtils.dip2px(getApplicationContext(), BOTTOM_MARGIN_DP + SLIDE_PANEL_HEIGHT_DP);
        locationButton.setLayoutParams(layoutParams2);
    }

    /**
     * 设置map view的margin
     */
    private void adjustMapPadding(boolean expanded) {
        // Expanded removes the map's bottom margin; otherwise 254dp is reserved below the map. The
        // centre marker is rebuilt after a 500 ms delay, so its pixel position is taken from the
        // projection after the margin change has been posted.
        if (expanded) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    mapView.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtils.dip2px(getApplicationContext(), 0);
            mapView.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    mapView.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtils.dip2px(getApplicationContext(), 254);
            mapView.setLayoutParams(layoutParams);
        }

        DelayUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                addNoStationMarker();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // Compares identity against the injected views and the title bar's left image to tell
        // which control was tapped.
        if (v == payOilLayout) {
            // scan qr code
            ScanQrActivity.startScan(AddOilActivity.this);

        } else if (v == locationButton) {
            // Clearing the flag lets moveToMyLocation move the camera again, even after it has
            // already done so once.
            movedToMyLocation = false;
            // With a valid cached fix the camera moves at once; otherwise location permission is
            // requested, and granting it turns the location layer back on.
            if (myLocation != null && CoordinateUtils.isValidLocation(myLocation.getLatitude(), myLocation.getLongitude())) {
                moveToMyLocation();
            } else {
                requestLocationPermission();
            }

        } else if (v == titleBar.getLeftImage()) {
            // back
            finish();
        }
    }

    private void requestLocationPermission() {
        PermissionRequester.request(this, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // The fix is cached even when invalid or null, so the location button checks it again
        // before using it.
        myLocation = location;
        if (location != null && CoordinateUtils.isValidLocation(location.getLatitude(), location.getLongitude())) {
            moveToMyLocation();
        }
    }

    /**
     * Moves at most once until the location button clears the flag. Later fixes update myLocation
     * without moving the camera, so the map does not snap back after the user pans away.
     */
    private void moveToMyLocation() {
        if (!movedToMyLocation && myLocation != null) {

            moveCamera(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            movedToMyLocation = true;

            SimpleLog.debug("AddOilActivity", "moveToPosition", new Object[0]);
        }
    }

    /**
     * 显示附近加油站信息
     */
    private void showStations(List<OilStationData> stations) {
        // The header shows the first station's goods name and the station count, or the "none
        // nearby" text when the list is null or empty.
        shortInfoText.setText(stations == null || stations.isEmpty()
                ? "附近暂无特惠加油站"
                : String.format(Locale.CHINA, "%s | 附近%d个特惠加油站",
                stations.get(0).getGoodsName(), stations.size()));

        // Needs at least two stations to open the panel at its anchor; with exactly one station
        // the panel collapses just as it does for an empty list.
        if (stations != null && !stations.isEmpty() && stations.size() >= 2) {
            // The anchor is set up only once, because anchorPending never returns to true; later
            // replies only update the header.
            if (anchorPending) {
                // 重置底部按钮的偏移量
                setControlsBottomMargin(false);

                // 锚点比例 = 231dp / (屏幕高度 - 20)
                float anchorPixel = DisplayUtils.dip2px(getApplicationContext(), 231);
                float occupiedSize = 20;
                // Ratio of 231dp to screen index 1 minus 20px. At density 3 on a 1920px screen
                // that is 693 / 1900, about 0.365, and the slide listener later divides by this
                // value.
                anchorRatio = anchorPixel * 1f / (DisplayUtil.getScreenSize()[1] - occupiedSize);
                slidingLayout.setAnchorPoint(anchorRatio);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                anchorPending = false;

                // Rebuilt because opening the panel can change what sits at the camera centre on
                // screen.
                addNoStationMarker();
            }
        } else {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            setControlsBottomMargin(true);
        }
    }

    /**
     * Rebuilds the marker set from the adapter's current data. A station whose id already has a
     * marker keeps that marker, so a reload only creates markers for new ids, and setMarkers
     * receives the complete list each time.
     */
    private void refreshStationMarkers() {

        final List<OilStationData> stations = oilAdapter.getData();
        final List<MarkerData> markerDataList = new ArrayList<>();

        for (OilStationData stationData : stations) {
            // find old marker
            MarkerOverlay marker = markerManager.getMarker(stationData.getId());
            if (marker == null) {
                marker = MarkerFactory.createStationMarker(getMapView(), stationData, true);
            }

            markerDataList.add(new MarkerData(stationData.getId(), marker, stationData));
        }

        markerManager.setMarkers(markerDataList);
    }

    /**
     * Queries stations around the stored camera centre on an IO thread and handles the reply on
     * the main thread, so the adapter and views are touched only there.
     */
    private void loadNearbyStations() {
        if (cameraTarget == null) {
            return;
        }

        Map<String, Object> params = new ApiParams.RequestParamsBuilder(getApplicationContext()).build();
        params.put("queryType", 2);
        params.put("radius", 30);
        params.put("latitude", cameraTarget.latitude);
        params.put("longitude", cameraTarget.longitude);

        ApiService.getInstance().getOilStations(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<OilStationResultData>() {
                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // A failure or an empty result only resets the header and panel; the
                        // adapter and the markers keep the previous query's stations.
                        showStations(null);
                    }

                    @Override
                    protected void onSuccess(OilStationResultData m) {
                        super.onSuccess(m);

                        if (m.getResult() == null) {
                            showStations(null);
                            return;
                        }

                        final List<OilStationData> stations = m.getResult().getDataList();
                        // The adapter is filled before refreshStationMarkers, because the markers
                        // are built from adapter.getData().
                        oilAdapter.setData(stations);
                        oilAdapter.notifyDataSetChanged();

                        showStations(stations);
                        refreshStationMarkers();
                    }
                });
    }

    /**
     * Only markers carrying a station object open the detail overlay, with the anchor moved to
     * (0.5, 0.3). Returning true marks every marker tap as consumed, so the map's default marker
     * handling does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getObject() != null) {
            marker.setAnchor(0.5f, 0.3f);
            // 显示加油站详情窗口
            showStoreDetail((OilStationData) marker.getObject());
        }
        return true;
    }

    @Override
    public void close() {
        hideStoreDetail();
    }

    /**
     * Routes from LocationManager2's last known location rather than the cached myLocation.
     * Without a valid fix it shows a toast and starts no route.
     */
    @Override
    public void navigate(OilStationData station) {
        CalculateRouteEntity routeEntity = new CalculateRouteEntity();

        GarronexLocation location = LocationManager2.getLastKnowLocation();
        if (location != null && CoordinateUtils.isValidLocation(location.getLatitude(), location.getLongitude())) {
            routeEntity.setOrigin(new NaviLatLng(location.getLatitude(), location.getLongitude()));
            routeEntity.setDestination(new NaviLatLng(station.getTxLatitude(), station.getTxLongitude()));
            RouteNaviActivity.startNavi(this, routeEntity, false);
        } else {
            ToastHelper.show(getApplicationContext(), "获取当前位置失败，无法导航");
        }
    }

    /**
     * A null station is logged and ignored; otherwise a confirm dialog shows the station's phone
     * number, and its call button dials it.
     */
    @Override
    public void call(OilStationData station) {
        if (station == null) {
            SimpleLog.debug("AddOilActivity", "OilStationData is null", new Object[0]);
            return;
        }

        final String phone = station.getMerchantsPhone();

        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText("加油站联系电话");
        dialog.setContentText(phone);
        dialog.setOkButton("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.dialPhone(AddOilActivity.this, phone);
            }
        });
        dialog.show();
    }

    /**
     * Distance above 1000 (1 km per the existing note) shows the warning overlay, so 1500 warns
     * and 800 opens payment. Exactly 1000 still opens the pay page.
     */
    @Override
    public void pay(OilStationData station) {
        LatLng target = new LatLng(station.getTxLatitude(), station.getTxLongitude());

        // 距离大于1公里外，显示错误加油站提示，否则打开支付页
        if (station.getCalculateDistance() > 1000) {
            showErrorStoreView(station, target);
        } else {
            openPayPage(station);
        }
    }

    @Override
    public void onReselectStore() {
        hideErrorStoreView();
    }

    /**
     * Called from the warning overlay: the user chose to pay anyway, so the distance check is
     * skipped.
     */
    @Override
    public void onContinuePay(OilStationData store) {
        openPayPage(store);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter,
                            final OilStationData oilStationData, int position) {
        SimpleLog.debug("AddOilActivity", "onItemClicked:" + oilStationData, new Object[0]);
        showStoreDetail(oilStationData);
    }

    /**
     * A non-empty payUrl only gates this step; the page opened is built from the station id. The
     * result returns under H5Urls.ACTIVITY_REQUEST_CODE, which makes onActivityResult reload
     * nearby stations.
     */
    private void openPayPage(OilStationData oilStationData) {
        if (oilStationData != null
                && !TextUtils.isEmpty(oilStationData.getPayUrl())) {

            // Both overlays are hidden first, so the panel's touch handling is back on when the
            // user returns.
            hideStoreDetail();
            hideErrorStoreView();

            final String payUtl = H5Urls.buildPayUrl(oilStationData.getId());

            WebViewClientActivity.startActivityForResult(AddOilActivity.this, payUtl,
                    "", true, false, H5Urls.ACTIVITY_REQUEST_CODE);

        } else {
            ToastHelper.show(getApplicationContext(), "支付数据获取失败，请重试");
        }
    }

    /**
     * The detail overlay is hidden first even when the station is null, so the two overlays are
     * never visible together.
     */
    private void showErrorStoreView(OilStationData position, LatLng targetLatLng) {
        hideStoreDetail();

        if (position == null) {
            return;
        }

        errorStoreView.setData(position);
        // When already visible only the data is replaced, skipping a second fade-in and touch
        // lock.
        if (errorStoreView.getVisibility() == View.VISIBLE) {
            return;
        }

        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // Collapsing and locking the panel keeps it from being dragged under the overlay;
        // hideErrorStoreView turns touch back on.
        slidingLayout.setTouchEnabled(false);

        AnimationHelper.fadeIn(errorStoreView, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        errorStoreView.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when visible, so calling it while hidden leaves the panel's touch setting as it
     * is.
     */
    private void hideErrorStoreView() {
        if (errorStoreView.getVisibility() == View.VISIBLE) {
            AnimationHelper.fadeOut(errorStoreView, null);
            slidingLayout.setTouchEnabled(true);
            errorStoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Works like showErrorStoreView: it hides the warning overlay, refreshes the data, and fades
     * in and locks the panel only if the detail view is not already showing.
     */
    private void showStoreDetail(OilStationData oilStationData) {
        if (oilStationData == null) {
            return;
        }

        LatLng targetLatLng = new LatLng(oilStationData.getTxLatitude(),
                oilStationData.getTxLongitude());

        // hide errorStoreView
        hideErrorStoreView();

        storeDetailView.setData(oilStationData);
        if (storeDetailView.getVisibility() == View.VISIBLE) {
            return;
        }

        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        slidingLayout.setTouchEnabled(false);

        AnimationHelper.fadeIn(storeDetailView, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        storeDetailView.setVisibility(View.VISIBLE);
    }

    private void hideStoreDetail() {
        if (storeDetailView.getVisibility() == View.VISIBLE) {
            AnimationHelper.fadeOut(storeDetailView, null);
            slidingLayout.setTouchEnabled(true);
            storeDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * The marker manager is released here, as its field note requires; the null check covers a
     * destroy before initViews has created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (markerManager != null) {
            markerManager.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results go to the QR helper only when the scan succeeded. Returning from the pay
        // page reloads nearby stations at the stored camera centre.
        switch (requestCode) {
            case REQUEST_SCAN_QR:
                if (resultCode == RESULT_OK) {
                    helper.handleIntent(data);
                }
                break;
            case H5Urls.ACTIVITY_REQUEST_CODE:
                // 重新加载附近加油信息
                loadNearbyStations();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_oil;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Turns the location layer back on after the grant, so fixes can again reach
     * onMyLocationChange.
     */
    @PermissionSuccess
    public void onLocationPermissionGranted(int requestCode) {
        SimpleLog.debug("AddOilActivity", "onPermissionSuccess", new Object[0]);
        getMapView().getMap().setMyLocationEnabled(true);
    }

    /**
     * A denial is only logged; the map stays where it is and no further prompt is made.
     */
    @PermissionFail
    public void onLocationPermissionDenied(int requestCode, List<String> grantedPermissions) {
        SimpleLog.debug("AddOilActivity", "onPermissionFailed", new Object[0]);
    }
}
