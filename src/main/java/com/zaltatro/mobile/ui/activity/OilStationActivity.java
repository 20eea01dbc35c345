/*
 * Shows fuel stations around the user's position on a map and in a sliding list, with a detail
 * card for the chosen station. Once a location is known, startSearch fires two requests together:
 * a map POI search within 10 km and a server request for partner stations. tryShowResults waits
 * for both callbacks before buildMarkers merges them into shared station and marker lists.
 * refreshList and the radio tabs switch between those lists without fetching again. Tapping a
 * marker or a list row opens the detail card, whose actions navigate, dial or open a payment page,
 * while the location button's margin is kept in step with the panel state.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.utils.FileUtils;
import com.mitador.utils.inject.From;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.utils.JsonUtils;
import com.mitador.utils.inject.Injector;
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
import com.zaltatro.mobile.analytics.EventTracker;
import com.jalnedor.widgetslib.SlidingUpPanelLayout;
import com.mitador.ui.views.LoadingDialog;
import com.zaltatro.mobile.activity.ScanQrActivity;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.business.MainActivity;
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
import com.zaltatro.mobile.ui.controller.OilDetailActionController;
import com.zaltatro.mobile.ui.adapter.OilStationAdapter;
import com.zaltatro.mobile.ui.view.OilStationDetailView;
import com.zaltatro.mobile.ui.view.ItemClickListener;
import com.zaltatro.mobile.utils.DisplayUtil;
import com.zaltatro.mobile.utils.TimeDistanceFormatter;
import com.zaltatro.mobile.utils.AnimationHelper;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.utils.IntentUtils;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 加油站列表页
 */

public class OilStationActivity extends MapBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AMap.OnMarkerClickListener,
        PoiSearch.OnPoiSearchListener, OilDetailActionController, ItemClickListener<OilStationData> {
    // 标识sliding panel是否首次展示，首次展示需要计算布局的margin与结束时的margin不同
    boolean sliderFirstTime = true;
    // 标识锚点展示是否是第一次
    boolean anchorFirstTime = true;
    // location fab当list sliding state为COLLAPSED时最下方margin
    private static final int collapsedMarginDp = 123;
    private static final float expandedMarginDp = 283.5f;
    // location fab当list sliding state为ANCHORED时最下方margin
    private static final float hiddenMarginDp = 298.5f;
    // location fab在list sliding panel展开后的最下方margin与它不展开之间的差值
    private static final float unusedOffset = expandedMarginDp - collapsedMarginDp;
    // 锚点margin bottom
    private static final float anchorMarginDp = 243.5f;
    // 锚点的百分比位置，初始化为0.3，后将根据屏幕高度计算
    private float anchorPoint = 0.3f;

    @From(R.id.zdc_id_smart_search_bar_edit_box)
    EditText searchEditBox;

    @From(R.id.zdc_id_smart_search_bar_cancel)
    View searchCancel;

    @From(R.id.layout_pay_oil)
    View layoutPayOil;

    @From(R.id.sliding_layout)
    SlidingUpPanelLayout slidingLayout;

    @From(R.id.iv_location)
    ImageView locationIcon;

    @From(R.id.txt_short_info)
    TextView shortInfo;

    @From(R.id.recyler_view)
    RecyclerView recyclerView;

    @From(R.id.rg_oil_station_type)
    RadioGroup typeGroup;

    @From(R.id.store_detail)
    OilStationDetailView stationDetail;

    // 是否已经将地图中心定位到当前位置
    private boolean locationCentered = false;

    private TextureAMapView mapView;

    private GarronexLocation location;

    private OilStationAdapter adapter;

    private MarkerManager mapHelper;

    // 高德poi搜索数据
    private List<PoiItem> poiItems;
    // 从服务器请求的“特惠加油站”列表
    private List<OilStationData> partnerList;
    // 展示出来的所有加油站
    private List<OilStationData> allStations = new ArrayList<>();
    /**
     * Partner stations found among the POI results, sorted nearest first by buildMarkers and shown
     * under the partner tab.
     */
    private List<OilStationData> partnerStations = new ArrayList<>();
    /**
     * Markers for every station: non-partner POIs first, then the partner markers appended after
     * them.
     */
    private List<MarkerData> allMarkers = new ArrayList<>();
    /**
     * Markers only for matched partner stations, added to the map when the partner tab is checked.
     */
    private List<MarkerData> partnerMarkers = new ArrayList<>();

    private PoiSearch.Query searchQuery;

    private PoiSearch poiSearch;

    private LoadingDialog loadingDialog = new LoadingDialog();

    private QrCodeResultManager shareHandler;

    /**
     * Radius passed to PoiSearch.SearchBound, which takes meters, so stations up to 10 km away are
     * requested.
     */
    private static final int searchRadius = 10000;

    // 请求码
    public static int requestCode = 101;

    /**
     * 启动加油站页面
     *
     * @param activity 进行startActivityForResult的activity
     */
    public static void start10(Activity activity) {
        Intent intent = new Intent(activity, OilStationActivity.class);
        // The caller gets this page's result under requestCode, which is 101 unless reassigned,
        // since the field is public and not final.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected TextureAMapView getMapView() {
        // The map view is built once and cached. It is set up with no zoom buttons, the app's
        // location style, the my-location layer and zooming about the screen center. Later calls,
        // such as the repeated ones in buildMarkers, reuse it without configuring it again.
        if (mapView == null) {
            mapView = ((GarronexTextureMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMap();
            mapView.getMap().getAMap().getUiSettings().setZoomControlsEnabled(false);
            mapView.getMap().setMyLocationStyle(MapUtils.createLocationStyle(AppEnvironment.getAppContext()));
            mapView.getMap().setMyLocationEnabled(true);
            mapView.getMap().getAMap().getUiSettings().setZoomInByScreenCenter(true);
        }
        return mapView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oil_station;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initViews, which dereferences the @From fields. initPoiSearch
        // only prepares the query, and the first search waits for window focus.
        Injector.inject(this);
        initViews();
        initPoiSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 埋点
        EventTracker.track("30000055");
    }

    private boolean windowFocusHandled = false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 首次获得焦点时设置地图缩放级别并定位
        if (hasFocus && !windowFocusHandled) {
            // The flag limits this to the first focus gain, so coming back from another activity
            // neither resets the zoom to 13 nor starts another search.
            windowFocusHandled = true;
            setZoom(13);
            locate();
        }
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        // search bar 适配
        searchEditBox.setHint("加油站");
        // The box is made non-focusable and clickable so it acts as a button: onClick opens
        // OilSearchActivity instead of showing a keyboard.
        searchEditBox.setCursorVisible(false);
        searchEditBox.setFocusable(false);
        searchEditBox.setFocusableInTouchMode(false);
        searchEditBox.setOnClickListener(this);

        slidingLayout.setClickable(false);

        locationIcon.setOnClickListener(this);
        layoutPayOil.setOnClickListener(this);
        searchCancel.setOnClickListener(this);

        // 默认隐藏layoutPayOil
        layoutPayOil.setVisibility(View.GONE);

        // recyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The activity is both the row click listener and the detail action controller, so list
        // rows and the detail card reach the same navigate, call and pay methods.
        adapter = new OilStationAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setDetailActionController(this);
        recyclerView.setAdapter(adapter);
        // detail view
        stationDetail.setOnDetailActionController(this);
        // map
        mapHelper = new MarkerManager(getApplicationContext(), getMapView(), null);
        mapHelper.setOnMarkerClickListener(this);

        // Called with null before any data exists: refreshList shows zero counts and the panel is
        // collapsed with the 123 dp location margin.
        showStations(null);

        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // 在锚点没出现前调整位置，这肯定不同于anchor出现位置布局的margin
                if (sliderFirstTime) {
                    // 当slide到锚点时slider动画结束
                    if (slideOffset < anchorPoint) {
                        // During the first slide, while below the anchor, the location button's
                        // bottom margin is interpolated linearly from 123 dp toward 298.5 dp.
                        // Example: with anchorPoint 0.3 and slideOffset 0.15 the offset is half of
                        // the 175.5 dp gap, so the margin is about 123 + 87.75 = 210.75 dp.
                        FrameLayout.LayoutParams locParams = (FrameLayout.LayoutParams) locationIcon.getLayoutParams();
                        // offset为按collapse到anchor滑动比例计算的偏移
                        int offset = (int) (DisplayUtils.dp2px(getApplicationContext(), hiddenMarginDp - collapsedMarginDp) * slideOffset / anchorPoint);
                        locParams.bottomMargin = DisplayUtils.dp2px(getApplicationContext(), collapsedMarginDp) + offset;
                        locationIcon.setLayoutParams(locParams);
                        // slideOffset到达0或1时，第一次slider动画结束
                        if (slideOffset == 0 || slideOffset == 1f) {
                            // Once the offset hits exactly 0 or 1, interpolation stops, and later
                            // slides leave the margin alone until a state change sets it.
                            sliderFirstTime = false;
                        }
                    }
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // On EXPANDED or COLLAPSED the anchor is set to 1f, so later drags have no
                // intermediate stop, and the state is applied again. The button goes back to the
                // 123 dp margin in both cases. The anchorPoint field keeps its old ratio, which
                // the slide interpolation still uses.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED || newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    // 手动控制sliding layout状态
                    slidingLayout.setAnchorPoint(1f);
                    slidingLayout.setPanelState(newState);
                    setLocationMargin(true);
                }
            }
        });

        // 为fade area添加点击事件
        slidingLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Handles the intent returned for request code 10000 in onActivityResult.
        shareHandler = new QrCodeResultManager(this);
        typeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 点击事件响应
     *
     * @param v widget。
     */
    @Override
    public void onClick(View v) {
        // This pay button opens the QR scanner. openPayPage is reached only through the detail
        // card's pay action.
        if (v == layoutPayOil) {  // 点击付款
            ScanQrActivity.startScan(this);
        } else if (v == locationIcon) { // 定位
            // Clearing the flag lets moveToLocation recenter the camera, but only when a location
            // arrives through onLocationChanged. When the cached location is valid, locate goes
            // straight to startSearch, and the camera then moves only through the bounds animation
            // in buildMarkers.
            locationCentered = false;
            locate();
        } else if (v == searchCancel) {
            MainActivity.start(this);
        } else if (v == searchEditBox) {
            // OilSearchActivity needs valid coordinates to start from. Otherwise a toast reports
            // that the location could not be obtained.
            if (location != null && CoordinateUtils.isValidLocation(location.getLatitude(), location.getLongitude())) {
                OilSearchActivity.start(this, location.getLatitude(), location.getLongitude());
            } else {
                ToastHelper.showInfo(this, "位置获取失败");
            }
        }
    }

    private void locate() {
        // A cached fix with valid coordinates starts the search at once. A missing or invalid one
        // triggers the location permission request, whose granted handler calls startLocation.
        this.location = LocationManager2.getLastKnowLocation();
        if (location == null || !CoordinateUtils.isValidLocation(location.getLatitude(), location.getLongitude())) {
            PermissionRequester.request(OilStationActivity.this, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
        } else {
            startSearch();
        }
    }

    /**
     * 重写请求定位回调，1：更新data中的location 2：将地图中心移动到当前位置 3：开始搜索
     * @param l GarronexLocation
     */
    @Override
    public void onLocationChanged(GarronexLocation l) {
        // Every call overwrites the stored location and restarts both requests. The camera moves
        // only while locationCentered is false, so only the first fix after a reset recenters it.
        super.onLocationChanged(l);
        this.location = l;
        moveToLocation();
        startSearch();
    }

    /**
     * 执行网络数据获取操作，1：加载动画 2：请求服务器 3：请求高德poi
     */
    private void startSearch() {
        // Both flags are set to true, meaning pending, before either request fires, so
        // tryShowResults cannot proceed until both callbacks have set them back to false.
        loadingDialog.show(OilStationActivity.this, "正在获取加油站数据...");
        poiSearchDone = true;
        partnerRequestDone = true;

        // Each helper returns without sending a request when location is null, and its flag then
        // stays true.
        loadPartnerStations();
        searchNearby();
    }

    /**
     * 初始化poi搜索
     */
    private void initPoiSearch() {
        // The query uses an empty keyword and city with a POI type code. The page size caps each
        // search at 50 results.
        searchQuery = new PoiSearch.Query("", "010100", "");
        searchQuery.setPageSize(50);
        poiSearch = new PoiSearch(this, searchQuery);
        // Results come back through onPoiSearched.
        poiSearch.setOnPoiSearchListener(this);
    }

    /**
     * 执行poi请求
     */
    private void searchNearby() {
        if (location == null) {
            return;
        }
        // The bound is set again on each search so it follows the latest location.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), searchRadius));
        poiSearch.searchPOIAsyn();
    }

    /**
     * 将地图中心移动到当前位置
     */
    private void moveToLocation() {
        if (!locationCentered && location != null) {
            moveCamera(new LatLng(location.getLatitude(), location.getLongitude()));
            locationCentered = true;
        }
    }

    /**
     * 判断poi数据和服务器数据是否全部处理完，尝试展示
     * 1：服务器回调数据 2：poi回调数据
     * 当所有数据ready时就是设置数据，计算markers，关闭动画loading
     * 当服务器拿不到partner station时，list只展示所有station
     */
    private void tryShowResults() {
        // Both flags are true while their request is pending, so this returns until the later of
        // the two callbacks arrives, and whichever finishes second does the work.
        if (partnerRequestDone || poiSearchDone) {
            return;
        }
        // poi回调数据
        if (poiItems != null) {
            // POI results are needed to build anything, because the partner data only marks which
            // POIs are partners. With no POIs, for example after a non-1000 search code, the
            // dialog is closed and the previous lists stay shown.
            buildMarkers();
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * 构建markers分为两步：
     * 1：partnerList与allPoiItems一一对应计算合作加油站
     * 2：据1构建markers分为partner与all两部分
     */
    private void buildMarkers() {
        // The whole rebuild is wrapped so that a failure is only printed. The POI list is still
        // dropped and the dialog dismissed below in every case.
        try {
            // 清除地图上已有的markers
            mapHelper.clearMarkers();

            // The lists are cleared and refilled in place, keeping the same objects that
            // refreshList hands to the adapter and the marker manager.
            allStations.clear();
            partnerStations.clear();
            allMarkers.clear();
            partnerMarkers.clear();

            // Collects one point per station, partner or not, for the final camera bounds.
            List<LatLng> latLngs = new ArrayList<>();

            // 构造地图marker
            for (int i = 0; i < poiItems.size(); i++) {
                double lat = poiItems.get(i).getLatLonPoint().getLatitude();
                double lng = poiItems.get(i).getLatLonPoint().getLongitude();
                // Each POI is matched against partnerList by position. A match uses the server
                // record and its coordinates; otherwise the POI is converted into a plain station.
                OilStationData stationData = OilStationData.isPartnerOilStation(new LatLng(lat, lng), partnerList, true);
                if (stationData != null) { // 合作加油站
                    latLngs.add(new LatLng(stationData.getTxLatitude(), stationData.getTxLongitude()));
                    MarkerOverlay marker = MarkerFactory.createStationMarker(getMapView(), stationData, true);
                    partnerMarkers.add(new MarkerData(stationData.getId(), marker, stationData));

                    partnerStations.add(stationData);
                    allStations.add(stationData);
                } else {
                    latLngs.add(new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude()));
                    PoiItem item = poiItems.get(i);
                    OilStationData oilStationData = OilStationData.covertPoi(item);
                    MarkerOverlay marker = MarkerFactory.createStationMarker(getMapView(), oilStationData, false);
                    allMarkers.add(new MarkerData(item.getPoiId(), marker, oilStationData));
                    allStations.add(oilStationData);
                }
            }

            // 合作加油站marker追加到全部marker之后
            if (partnerMarkers != null && !partnerMarkers.isEmpty()) {
                // Partner markers go after the others, so the all tab puts every station on the
                // map once.
                allMarkers.addAll(partnerMarkers);
            }

            // 对合作加油按距离从近到远排序
            if (partnerStations != null && !partnerStations.isEmpty()) {
                Collections.sort(partnerStations, new Comparator<OilStationData>() {
                    @Override
                    public int compare(OilStationData lhs, OilStationData rhs) {
                        // The difference is truncated to int, so distances less than 1 unit apart
                        // compare as equal. For example, 120.7 and 120.2 give (int)0.5 = 0 and
                        // keep their relative order, since Collections.sort is stable.
                        return (int) (lhs.getCalculateDistance() - rhs.getCalculateDistance());
                    }
                });
                // 将最近的处于营业时间内的合作加油站置顶
                for (OilStationData stationData : partnerStations) {
                    SimpleLog.debug("OilStationActivity", "distance:" + stationData.getCalculateDistance(), new Object[0]);
                    // Only the nearest partner that is open now is moved: it is removed from its
                    // place in allStations, reinserted at index 0, and the loop stops. If none is
                    // open, the POI order stays.
                    if (TimeDistanceFormatter.isInTimeRange(stationData.getStartTime(), stationData.getEndTime())) {
                        allStations.remove(stationData);
                        allStations.add(0, stationData);
                        break;
                    }
                }
            }

            // The tab that is checked now decides which list is shown, so a rebuild does not
            // switch tabs.
            if (typeGroup.getCheckedRadioButtonId() == R.id.rb_all) {
                showStations(allStations);
            } else {
                showStations(partnerStations);
            }

            // The camera fits every station point, with 20 dp padding on three sides and 50 dp on
            // the fourth.
            getMapView().getMap().getAMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(MapUtils.computeBounds(latLngs),
                    DisplayUtils.dp2px(this, 20), DisplayUtils.dp2px(this, 20), DisplayUtils.dp2px(this, 20), DisplayUtils.dp2px(this, 50)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dropping the POIs means a later tryShowResults without a new successful search closes
        // the dialog instead of rebuilding from old data.
        poiItems = null;
        loadingDialog.dismiss();
    }

    /**
     * 加载合作商家数据
     */
    private void loadPartnerStations() {
        if (this.location == null) {
            return;
        }
        // The request carries only the builder's default parameters, not the current location.
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(getApplicationContext())
                .build();
        // The network call runs on the io scheduler and its callbacks come back on the main
        // thread, where the flags and views are touched.
        ApiService.getInstance().getPartnerOilStations(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<OilStationResultData>() {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // A failure still clears the pending flag, so the POI results are shown using the
                // previous partnerList, if any.
                partnerRequestDone = false;
                tryShowResults();
            }

            @Override
            protected void onSuccess(OilStationResultData oilStationResultData) {
                super.onSuccess(oilStationResultData);
                partnerRequestDone = false;

                // When the result or its list is missing, partnerList keeps its previous value.
                if (oilStationResultData.getResult() != null && oilStationResultData.getResult().getDataList() != null ) {
                    partnerList = oilStationResultData.getResult().getDataList();

                    // The fetched list is also written as JSON to partner_cache.data.
                    FileUtils.saveString(getApplicationContext(), JsonUtils.toJson(partnerList), "partner_cache.data");

                    tryShowResults();
                } else {
                    tryShowResults();
                }
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        marker.getObject();
        if (marker.getObject() != null) {
            // The marker's attached object is cast to OilStationData, and markers without one are
            // ignored. Returning true marks the click as handled for AMap.
            OilStationData stationData = (OilStationData) marker.getObject();
            showDetail(stationData);
        }
        return true;
    }

    @Override
    public void close() {
        hideDetail();
    }

    @Override
    public void navigate(OilStationData data) {
        CalculateRouteEntity param = new CalculateRouteEntity();
        // Navigation reads the last known location again instead of this.location. The route runs
        // from there to the station's coordinates.
        GarronexLocation business = LocationManager2.getLastKnowLocation();
        if (business != null && CoordinateUtils.isValidLocation(business.getLatitude(), business.getLongitude())) {
            param.setOrigin(new NaviLatLng(business.getLatitude(), business.getLongitude()));
            param.setDestination(new NaviLatLng(data.getTxLatitude(), data.getTxLongitude()));
            RouteNaviActivity.startNavi(this, param, false);
        } else {
            ToastHelper.showError(getApplicationContext(), "获取当前位置失败，无法导航");
        }
    }

    @Override
    public void call(OilStationData data) {
        if (data == null ) {
            SimpleLog.debug("OilStationActivity", "OilStationData is null", new Object[0]);
            return;
        }
        // The phone number is shown as the dialog body and dialled only when the OK button is
        // pressed.
        final String phone = data.getMerchantsPhone();
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText("加油站联系电话");
        dialog.setContentText(phone);
        dialog.setOkButton("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.dialPhone(OilStationActivity.this, phone);
            }
        });
        dialog.show();
    }

    @Override
    public void pay(OilStationData data) {
        openPayPage(data);
    }

    /**
     * 列表项点击，展示加油站详情
     * @param data 被点击的加油站数据
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, OilStationData data, int position) {
        SimpleLog.debug("OilStationActivity", "onItemClicked:" + data, new Object[0]);
        showDetail(data);
    }

    /**
     * 关闭详情并打开支付页面
     * @param data 加油站数据
     */
    private void openPayPage(OilStationData data) {
        if (data == null) {
            ToastHelper.showError(getApplicationContext(), "支付数据获取失败，请重试");
            return;
        }
        // 关闭详情
        hideDetail();
        // The payment URL is built from the station id and opened in the web view for a result
        // under H5Urls.ACTIVITY_REQUEST_CODE.
        WebViewClientActivity.startActivityForResult(this, H5Urls.buildPayUrl(data.getId()), "", true, false, H5Urls.ACTIVITY_REQUEST_CODE);
    }

    /**
     * 为true时隐藏定位按钮与sliding panel并禁止触摸，为false时恢复
     */
    private void setBottomBarVisible(boolean visible) {
        locationIcon.setVisibility(visible ? View.GONE : View.VISIBLE);
        slidingLayout.setPanelState(visible ? SlidingUpPanelLayout.PanelState.HIDDEN : SlidingUpPanelLayout.PanelState.COLLAPSED);
        // Touch is disabled while the detail card is up, so the hidden panel cannot be dragged
        // back.
        slidingLayout.setTouchEnabled(!visible);
    }

    /**
     * 展示详情（根据合作情况决定是否展示付款按钮）
     * 若在展示前已展示返回
     * @param stationData 加油站数据
     */
    private void showDetail(OilStationData stationData) {
        if (stationData == null ) {
            return;
        }
        // Showing a station hides the list panel and the location button. The pay button appears
        // only for partner stations.
        setBottomBarVisible(true);
        setPayButtonVisible(stationData.isPartner());

        // Data is set before the visibility check, so tapping another station while the card is
        // open swaps its contents without replaying the fade-in.
        stationDetail.setData(stationData);

        if (stationDetail.getVisibility() == View.VISIBLE) {
            return;
        }
        AnimationHelper.fadeIn(stationDetail, new Animation.AnimationListener() {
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
        stationDetail.setVisibility(View.VISIBLE);
        // The tracking event is chosen by whether the card's partner section is visible after
        // setData.
        if (stationDetail.partnerLayout.getVisibility() == View.VISIBLE) {
            // 特惠加油站详情埋点
            EventTracker.track("30000058");
        } else {
            // 普通加油站详情埋点
            EventTracker.track("30000061");
        }
    }

    /**
     * 隐藏详情，恢复list展示
     */
    private void hideDetail() {
        // Does nothing when the card is already hidden, so both close and openPayPage can call it.
        if (stationDetail.getVisibility() == View.VISIBLE) {
            // 恢复list展示
            AnimationHelper.fadeOut(stationDetail, (Animation.AnimationListener) null);
            // Brings back the location button and collapses the panel.
            setBottomBarVisible(false);
            stationDetail.setVisibility(View.GONE);

            setPayButtonVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapHelper != null) {
            mapHelper.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results under request code 10000 with RESULT_OK are passed to the QR result
        // manager.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            shareHandler.handleIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        // PermissionRequest receives the outcome for the @PermissionSuccess and @PermissionFail
        // methods below.
        PermissionRequest.onRequestPermissionsResult(this, code, permissions, grantResults);
    }

    @PermissionSuccess
    public void onPermissionGranted(int requestCode) {
        SimpleLog.debug("OilStationActivity", "onPermissionSuccess", new Object[0]);
        startLocation();
    }

    @PermissionFail
    public void onPermissionDenied(int requestCode, List<String> denyPermissions) {
        // A denial is only logged. No location is requested and no search runs until the location
        // button is tapped again.
        SimpleLog.debug("OilStationActivity", "onPermissionFailed", new Object[0]);
    }

    /**
     * True while the POI search is pending; onPoiSearched sets it to false.
     */
    private boolean poiSearchDone = true;

    /**
     * True while the partner request is pending; both ApiSubscriber callbacks set it to false.
     */
    private boolean partnerRequestDone = true;

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only result code 1000 stores the POIs. Any other code still clears poiSearchDone, so
        // tryShowResults closes the loading dialog once the partner request has answered.
        if (i == 1000) {
            poiItems = poiResult.getPois();
        }
        poiSearchDone = false;
        tryShowResults();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 根据选择切换列表数据与地图展示markers
     *
     * @param group radio group
     * @param checkedId 选中的id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Both tabs call the same method, which reads the checked id itself.
            case R.id.rb_all:
                // 全部油站
                refreshList();
                break;

            case R.id.rb_parnter:
                refreshList();
                break;
        }
    }

    /**
     * 设置位置图标margin，collapsed时使用COLLAPSED状态的margin，否则使用ANCHORED状态的margin
     */
    private void setLocationMargin(boolean collapsed) {
        FrameLayout.LayoutParams locParams = (FrameLayout.LayoutParams) locationIcon.getLayoutParams();
        // Collapsed uses 123 dp; otherwise 298.5 dp, the margin used with the anchored panel.
        locParams.bottomMargin = DisplayUtils.dp2px(getApplicationContext(), collapsed ? collapsedMarginDp : hiddenMarginDp);
        locationIcon.setLayoutParams(locParams);
    }

    /**
     * 设置layoutPay可见性
     */
    private void setPayButtonVisible(boolean visible) {
        if (visible) {
            FrameLayout.LayoutParams layoutLp = (FrameLayout.LayoutParams) layoutPayOil.getLayoutParams();
            // The pay button is placed 293 dp from the bottom each time it is shown.
            layoutLp.bottomMargin = DisplayUtils.dp2px(getApplicationContext(), 293.0f);
            layoutPayOil.setLayoutParams(layoutLp);
            layoutPayOil.setVisibility(View.VISIBLE);
        } else {
            layoutPayOil.setVisibility(View.GONE);
        }
    }

    /**
     * 根据选中tab填充短描述，adapter data set，地图覆盖物展示
     */
    private void refreshList() {
        // Markers are cleared first, so switching tabs never leaves the other tab's markers on the
        // map.
        mapHelper.clearMarkers();
        if (typeGroup.getCheckedRadioButtonId() == R.id.rb_all) {
            // With 12 stations of which 3 are partners, the text gets the counts 12 and 3. Null or
            // empty lists count as 0.
            shortInfo.setText(String.format(Locale.CHINA, "附近共%d个加油站，其中%d个特惠加油站",
                    (allStations == null || allStations.isEmpty() ? 0 : allStations.size()),
                    (partnerStations == null || partnerStations.isEmpty() ? 0 : partnerStations.size())));
            adapter.setData(allStations);
            mapHelper.addMarkers(allMarkers);
        } else {
            shortInfo.setText(String.format(Locale.CHINA, "附近%d个特惠加油站",
                    (partnerStations == null || partnerStations.isEmpty() ? 0 : partnerStations.size())));
            adapter.setData(partnerStations);
            mapHelper.addMarkers(partnerMarkers);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 调整sliding layout锚点，展示list，地图加油标
     * @param stations 加油站列表
     */
    private void showStations(List<OilStationData> stations) {
        // 总个数小于2时不展开panel
        refreshList();
        // The adapter data set by refreshList is replaced with the given list. buildMarkers
        // chooses that list by the same checked tab, and initViews passes null.
        adapter.setData(stations);
        recyclerView.setAdapter(adapter);

        if (stations == null || stations.isEmpty() || stations.size() < 2) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            setLocationMargin(true);
            return;
        }

        // Runs once, on the first result with two or more stations. The anchor becomes the 243.5
        // dp height as a fraction of the screen height: about 730 px on a 2400 px screen gives
        // about 0.304. The panel then opens to that anchor with the 298.5 dp button margin.
        if (anchorFirstTime) { // 只在第一次展开时调整
            setLocationMargin(false);
            slidingLayout.setAnchorPoint(anchorPoint = DisplayUtils.dp2px(getApplicationContext(), anchorMarginDp) * 1f / DisplayUtil.getScreenSize()[1]);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            anchorFirstTime = false;
        }
    }
}
