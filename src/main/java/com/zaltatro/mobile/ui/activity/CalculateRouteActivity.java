/*
 * Shows a route between two points on a map, lets the user change either endpoint, the travel mode
 * and the driving strategy, and then hands the route to a navigation screen or pushes it to a car.
 * The route arrives as a CalculateRouteEntity passed by start. onCreate reads it, binds the views
 * and fills the address labels, reverse-geocoding any side that has neither a name nor an address.
 * On the first window focus the NaviController is created and the first calculation runs. Each
 * later edit (search result, swap, mode tab, strategy) changes routeEntity in place and calls
 * calculateRoute again, and the NaviCallback results switch the screen between route options and a
 * retryable error hint.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.NoScrollGridView;
import com.mitador.utils.inject.From;
import com.garronex.map.GarronexTextureMapView;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.api.PushRegistry;
import com.zaltatro.mobile.map.MapLocationHelper;
import com.zaltatro.mobile.map.MapUtils2;
import com.zaltatro.mobile.map.NaviController;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.map.navi.NaviCallback;
import com.zaltatro.mobile.map.navi.RouteStrategy;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.NaviType;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.ui.listener.MapLoadListener;
import com.zaltatro.mobile.ui.adapter.RouteTypeAdapter;
import com.zaltatro.mobile.ui.fragment.GarronexTextureMapFragment;
import com.zaltatro.mobile.ui.view.RouteStrategyPopup;
import com.zaltatro.mobile.utils.ImageUtils;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.JsonUtils;
import com.zaltatro.mobile.utils.LoadingDialog;
import com.zaltatro.mobile.utils.LoopRequestManager;
import com.zaltatro.mobile.utils.ScreenUtils;
import com.zaltatro.mobile.utils.db.entity.PoiSearchResult;

import java.util.List;

/**
 * Also acts as its own geocode listener, as the MapLoadListener callback handed to
 * MapLocationHelper, and as a tick listener that restarts locating while the screen is visible.
 */
public class CalculateRouteActivity extends MapBaseActivity implements View.OnClickListener,
        AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener, MapLoadListener, LoopRequestManager.TickListener {

    public static final int RIDE_TYPE = 1;
    public static final int WALK_TYPE = 2;

    /**
     * 搜索起点的请求码
     */
    private final static int REQUEST_FROM_ADDRESS = 10000;
    /**
     * 搜索终点的请求码
     */
    private final static int REQUEST_TO_ADDRESS = 10001;
    /**
     * 路线策略
     */
    private final static int REQUEST_ROUTE_STRATEGY = 10002;
    /**
     * 将要传递的实体
     */
    public static final String EXTRA_ENTITY = "entity";
    public static final String EXTRA_ROUTE_ID = "routeId";
    public static final String EXTRA_IS_CALCULATE_ROUTE = "isCalculateRoute";
    /**
     * Key under which the navigation screen returns its strategy, read in onActivityResult for
     * REQUEST_ROUTE_STRATEGY.
     */
    public static final String EXTRA_ROUTE_STRATEGY = "routeStrategy";

    @From(R.id.txt_from_address)
    TextView fromAddressView;
    @From(R.id.txt_to_address)
    TextView toAddressView;

    @From(R.id.iv_switch)
    ImageView switchIcon;
    @From(R.id.iv_back)
    ImageView backIcon;

    @From(R.id.grid_view)
    NoScrollGridView gridView;
    /**
     * Holds the route options from the last successful calculation and which one is selected;
     * pushNaviToCar reads the selection from here.
     */
    private RouteTypeAdapter routeAdapter;

    @From(R.id.btn_open_navi)
    Button openNaviButton;

    @From(R.id.btn_push_navi)
    Button pushNaviButton;

    @From(R.id.txt_navi_strategy)
    TextView naviStrategyView;

    @From(R.id.txt_hint)
    TextView hintView;

    /**
     * Filled on first use by getMapView; bindListeners and initNavi read this field directly
     * afterwards.
     */
    private GarronexTextureMapView mapView;

    @From(R.id.layout_push_navi)
    FrameLayout pushNaviLayout;

    @From(R.id.zd_id_route_framelayout)
    FrameLayout routeFrameLayout;

    @From(R.id.lav_push_navi_animation)
    LottieAnimationView pushNaviAnimation;
    /**
     * 传递过来的实体
     */
    private CalculateRouteEntity routeEntity;


    /**
     * Set to 0, 1 or 2 by the drive, ride and walk tabs. It stays -1 until a tab is clicked, so
     * opening navigation before that logs no mode event.
     */
    private int selectedTypeIndex = -1;

    /**
     * 起终点的包装
     */
    private NaviLatLng startPoint;
    /**
     * Besides holding the intent's points, both fields serve as temporaries in the swap handler,
     * so after a swap startPoint holds what is now the entity's end.
     */
    private NaviLatLng endPoint;

    private MapLocationHelper mapLocationHelper;
    /**
     * Current driving strategy. It is attached to drive calculations, to the navigation request
     * and to the push payload, and is replaced only when isStrategyChanged reports a difference.
     */
    private RouteStrategy routeStrategy = new RouteStrategy();
    /**
     * Both swap animations are built once on the first switch click, reused on later clicks, and
     * cancelled and cleared in onDestroy.
     */
    private TranslateAnimation fromAddressAnimation;
    private TranslateAnimation toAddressAnimation;

    /**
     * Stays null until the first window focus, so every use outside that path must tolerate null
     * or run after initNavi.
     */
    private NaviController naviHelper;
    /**
     * 计算逻辑是否执行过
     */
    private boolean hasCalculated = false;
    /**
     * Shown by calculateRoute and dismissed by either onRouteCalculated or showCalculateError.
     */
    private LoadingDialog loadingHelper;
    /**
     * 选中的路线详情实体
     */
    private NaviType selectedNaviType;
    @From(R.id.txt_navi_drive)
    TextView driveText;
    @From(R.id.txt_navi_ride)
    TextView rideText;
    @From(R.id.txt_navi_walk)
    TextView walkText;

    @From(R.id.view_drive_line)
    View driveLine;
    @From(R.id.view_ride_line)
    View rideLine;
    @From(R.id.view_walk_line)
    View walkLine;

    @From(R.id.layout_drive)
    LinearLayout driveLayout;
    @From(R.id.layout_walk)
    LinearLayout walkLayout;
    @From(R.id.layout_ride)
    LinearLayout rideLayout;

    public static void start(Context context, CalculateRouteEntity entity) {
        // Launches only when the entity and both points are present; otherwise it shows an error
        // toast through the application context and starts nothing.
        if (entity == null || entity.getStartPoint() == null || entity.getEndPoint() == null) {
            ToastHelper.showError(BaseApp.getContext(), "起始点/终点信息不能为空");
        } else {
            Intent intent = new Intent(context, CalculateRouteActivity.class);
            intent.putExtra(EXTRA_ENTITY, entity);
            context.startActivity(intent);
        }
    }

    @Override
    protected GarronexTextureMapView getMapView() {
        if(mapView == null) {
            // Relies on the layout holding a GarronexTextureMapFragment under this id. The
            // location style and my-location layer are set only on this first lookup.
            mapView = ((GarronexTextureMapFragment) getSupportFragmentManager().findFragmentById(R.id.zdc_id_fragment_base_map)).getTextureMapView();
            mapView.getMap().setupLocationStyle(MapUtils2.getLocationStyle());
            mapView.getMap().setMyLocationEnabled(true);
        }
        return mapView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can be gained many times (after popups, dialogs or returning from another screen).
        // hasCalculated limits controller creation and the first calculation to the first gain,
        // and it is set even when the entity is invalid, so the error toast also appears only
        // once.
        if (hasFocus && !hasCalculated) {
            initNavi();

            //这个计算逻辑只执行一次
            if (routeEntity != null && routeEntity.isValid()) {
                // Skips the calculation when the activity is already closing, while still marking
                // the work as done.
                if (!CalculateRouteActivity.this.isFinishing()) {
                    calculateRoute();
                }
            } else {
                ToastHelper.showError(getApplicationContext(), "参数不足，无法规划路线");
            }

            hasCalculated = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, since bindListeners and refreshAddressUi both read routeEntity.
        loadIntentData();

        bindListeners();
        // Shows the labels and the calculating state straight away; the calculation itself waits
        // for window focus.
        refreshAddressUi();
    }

    @Override
    public void onMapLoaded() {
        SimpleLog.debug("onMapLoaded");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calculate_route;
    }
    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackEvent("30000044");
        // The tick listener is registered here and removed in onStop, so location restarts happen
        // only between those two callbacks. On the first resume naviHelper is still null, so
        // resume is skipped.
        LoopRequestManager.getInstance().addListener(this);
        if (naviHelper != null)
            naviHelper.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume so the singleton no longer calls back into a
        // stopped screen.
        LoopRequestManager.getInstance().removeListener(this);
        if (naviHelper != null)
            naviHelper.pause();
    }

    private void loadIntentData() {
        // start guarantees a non-null entity with both points. Starting this activity another way
        // without the extra makes the next line throw.
        routeEntity = getIntent().getParcelableExtra(EXTRA_ENTITY);
        startPoint = routeEntity.getStartPoint();
        endPoint = routeEntity.getEndPoint();
        loadingHelper = new LoadingDialog();
    }


    /**
     * 绑定各个监听器
     */
    private void bindListeners() {
        // This runs first because getMapView fills the mapView field, which MapLocationHelper
        // below and initNavi later read directly.
        getMapView().setOnMapLoadedListener(this);
        fromAddressView.setOnClickListener(this);
        toAddressView.setOnClickListener(this);
        switchIcon.setOnClickListener(this);
        openNaviButton.setOnClickListener(this);
        pushNaviButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        naviStrategyView.setOnClickListener(this);

        routeAdapter = new RouteTypeAdapter(getApplicationContext());
        gridView.setAdapter(routeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the option that is already selected does nothing. Otherwise the grid is
                // redrawn and the controller switches to that route's id, with the same map
                // padding used after a calculation.
                if (routeAdapter.getSelectedIndex() != position) {
                    routeAdapter.setSelectedIndex(position);
                    routeAdapter.notifyDataSetChanged();
                    NaviType type = routeAdapter.getSelectedType();
                    naviHelper.selectRoute(type.getRouteId());
                    naviHelper.setPadding(50, 50, 180, 220);

                }
            }
        });

        hintView.setOnClickListener(this);
        driveLayout.setOnClickListener(this);
        walkLayout.setOnClickListener(this);
        rideLayout.setOnClickListener(this);

        // Shown only when the device type is 2. updateRouteTypeUi, run right after through
        // refreshAddressUi, sets this visibility again from the route type.
        pushNaviLayout.setVisibility(DeviceUtils.getDeviceType() == 2 ? View.VISIBLE : View.GONE);

        // Uses the mapView field filled by getMapView at the top of this method, and passes this
        // activity as the MapLoadListener callback.
        mapLocationHelper =( new MapLocationHelper(this,mapView)).setCallback(this);
    }

    /**
     * 初始化高德导航
     */
    private void initNavi() {
        //实例化导航控制器,并设置路线回调
        naviHelper = new NaviController(getApplicationContext(),
                mapView.getMap().getOriginalMap(),
                new NaviCallback() {

                    @Override
                    public void onInitNaviFailure() {
                        super.onInitNaviFailure();
                        SimpleLog.info("CalculateRouteActivity------onInitNaviFailure");
                        // Passes -1 so the generic failure text is chosen instead of the
                        // far-distance text.
                        showCalculateError(-1);
                    }

                    @Override
                    public void onInitNaviSuccess() {
                        super.onInitNaviSuccess();
                        SimpleLog.info("onInitNaviSuccess");

                    }

                    @Override
                    public void onCalculateRouteFailure(int errorInfo) {
                        super.onCalculateRouteFailure(errorInfo);
                        showCalculateError(errorInfo);
                        // Resets the controller after the error UI is shown, before the next
                        // calculate call.
                        naviHelper.reset();
                    }

                    @Override
                    public void onCalculateRouteSuccess(int[] ints) {
                        super.onCalculateRouteSuccess(ints);
                        // Order matters: buttons are enabled and the loading dialog is dismissed
                        // first, then the returned route ids are drawn, and then the grid is
                        // filled from the controller's route types.
                        onRouteCalculated();
                        naviHelper.showRoute(ints, 0);
                        naviHelper.setPadding(50, 50, 180, 220);
                        showRouteOptions();
                    }

                });
    }

    /**
     * 执行规划路径
     */
    private void calculateRoute() {
        // The dialog stays up until one of the NaviCallback results dismisses it.
        loadingHelper.show(this, getString(R.string.navi_calculating));
        // Only drive requests get the current strategy attached here; ride and walk requests go
        // out with whatever strategy the entity already holds.
        if (routeEntity.getRouteType() == CalculateRouteType.Drive &&
                routeEntity.getRouteType() == CalculateRouteType.Drive) {
            routeEntity.setRouteStrategy(routeStrategy);
        }
        // Puts the screen back into the calculating state (grid hidden, buttons disabled) and may
        // start reverse lookups for endpoints that have no text.
        refreshAddressUi();
        // Dereferences naviHelper, so every caller depends on initNavi having run.
        naviHelper.calculate(routeEntity);
    }

    /**
     * 更新路线规划类型UI
     */
    private void updateRouteTypeUi() {
        // Highlights the tab and underline of the current mode. The push layout is visible only
        // for Drive and hidden for Ride and Walk.
        switch (routeEntity.getRouteType()) {
            case Drive:
                driveText.setSelected(true);
                rideText.setSelected(false);
                walkText.setSelected(false);

                driveLine.setVisibility(View.VISIBLE);
                rideLine.setVisibility(View.GONE);
                walkLine.setVisibility(View.GONE);

                pushNaviLayout.setVisibility(View.VISIBLE);
                break;
            case Ride:
                driveText.setSelected(false);
                rideText.setSelected(true);
                walkText.setSelected(false);

                driveLine.setVisibility(View.GONE);
                rideLine.setVisibility(View.VISIBLE);
                walkLine.setVisibility(View.GONE);

                pushNaviLayout.setVisibility(View.GONE);
                break;
            case Walk:
                driveText.setSelected(false);
                rideText.setSelected(false);
                walkText.setSelected(true);

                driveLine.setVisibility(View.GONE);
                rideLine.setVisibility(View.GONE);
                walkLine.setVisibility(View.VISIBLE);

                pushNaviLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Leaves the hint enabled, so tapping it retries through onClick, while both route buttons are
     * disabled.
     */
    private void showCalculateError(int errorInfo) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setEnabled(true);
        // Codes 20 and 26 choose the far-distance message; every other value, including -1 from a
        // failed init, gets the generic one.
        if (errorInfo == 20
                || errorInfo == 26) {
            hintView.setText(getString(R.string.navi_calculate_far_fail));
        } else {
            hintView.setText(getString(R.string.navi_calculate_fail));
        }
        loadingHelper.dismiss();
        pushNaviButton.setEnabled(false);
        openNaviButton.setEnabled(false);
    }


    private void onRouteCalculated() {
        // The strategy label only makes sense for driving, so it is shown for Drive and hidden for
        // other modes.
        if (routeEntity.getRouteType() == CalculateRouteType.Drive) {
            naviStrategyView.setVisibility(View.VISIBLE);
        } else {
            naviStrategyView.setVisibility(View.GONE);
        }
        hintView.setVisibility(View.GONE);
        pushNaviButton.setEnabled(true);
        openNaviButton.setEnabled(true);
        loadingHelper.dismiss();
    }

    /**
     * Tells onRegeocodeSearched which label to fill: 1 means the start label, and any other value
     * means the end label.
     */
    private int addressTarget;

    private void refreshAddressUi() {
        if (routeEntity == null) {
            return;
        }
        // A name is preferred over an address. A reverse lookup starts only when both are empty,
        // and the label keeps its old text until the reply arrives.
        if (!TextUtils.isEmpty(routeEntity.getStartName())) {
            fromAddressView.setText(routeEntity.getStartName());
        } else if (!TextUtils.isEmpty(routeEntity.getStartAddress())) {
            fromAddressView.setText(routeEntity.getStartAddress());
        } else {
            // Each lookup remembers the side set here when it starts, so both replies reach
            // their own view.
            addressTarget = 1;
            searchAddressAt(routeEntity.getStartPoint());
        }

        if (!TextUtils.isEmpty(routeEntity.getEndName())) {
            toAddressView.setText(routeEntity.getEndName());
        } else if (!TextUtils.isEmpty(routeEntity.getEndAddress())) {
            toAddressView.setText(routeEntity.getEndAddress());
        } else {
            addressTarget = 2;
            searchAddressAt(routeEntity.getEndPoint());
        }

        // INVISIBLE keeps the grid's space in the layout while hiding stale route options from a
        // previous calculation.
        gridView.setVisibility(View.INVISIBLE);
        naviStrategyView.setVisibility(View.INVISIBLE);
        hintView.setText(getString(R.string.navi_calculating));
        hintView.setVisibility(View.VISIBLE);
        // Disabled while calculating, so tapping the hint cannot start a second calculation.
        hintView.setEnabled(false);
        pushNaviButton.setEnabled(false);
        openNaviButton.setEnabled(false);
        updateRouteTypeUi();
    }


    /**
     * Runs after a successful calculation. The grid gets one column per route, so three routes
     * give three columns. A null or empty list shows the no-result hint and leaves the grid
     * hidden.
     */
    private void showRouteOptions() {
        List<NaviType> routeTypes = naviHelper.getRouteTypes();
        if (routeTypes != null && routeTypes.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            gridView.setNumColumns(routeTypes.size());
            routeAdapter.setData(routeTypes);
        } else {
            hintView.setText(getString(R.string.navi_calculate_no_result));
        }
    }

    /**
     * 坐标转地址
     */
    public void searchAddressAt(NaviLatLng point) {
        // Does nothing for a null point. For points outside China the listener is set but no query
        // is sent, so the label stays unchanged.
        if (point != null) {
            GeocodeSearch geocodeSearch = new GeocodeSearch(this);
            // Captures the side chosen by the caller now, because refreshAddressUi may change
            // addressTarget for the other endpoint before this reply arrives.
            final int target = addressTarget;
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Restores the captured side just before delegating, so the shared handler
                    // writes to the label this lookup was started for.
                    addressTarget = target;
                    CalculateRouteActivity.this.onRegeocodeSearched(result, rCode);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                }
            });
            if (MapUtils2.isInChina(point.getLatitude(), point.getLongitude())) {
                RegeocodeQuery query = new RegeocodeQuery(
                        new LatLonPoint(point.getLatitude(), point.getLongitude()), 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FROM_ADDRESS:
                // Only result code 12 is handled; any other code, including a cancel, leaves the
                // entity unchanged. data is read without a null check.
                if (resultCode == 12) {
                    PoiSearchResult result = (PoiSearchResult) data.getSerializableExtra("result");
                    if (result != null) {
                        // The setters chain on the entity. The address is the district and the
                        // address joined with no separator, so district "X" and address "Y" give
                        // "XY".
                        routeEntity.setStartName(result.getName())
                                .setStartAddress(result.getDistrict() + result.getAddress())
                                .setStartPoint(new NaviLatLng(result.getLatitude(), result.getLongitude()));
                        this.calculateRoute();
                    }
                }
                break;
            case REQUEST_TO_ADDRESS:
                if (resultCode == 12) {
                    PoiSearchResult result = (PoiSearchResult) data.getSerializableExtra("result");
                    if (result != null) {
                        routeEntity.setEndName(result.getName())
                                .setEndAddress(result.getDistrict() + result.getAddress())
                                .setEndPoint(new NaviLatLng(result.getLatitude(), result.getLongitude()));
                        this.calculateRoute();
                    }
                }
                break;
            case REQUEST_ROUTE_STRATEGY:
                if (resultCode == Activity.RESULT_OK) {
                    // A strategy chosen on the navigation screen comes back here, and the route is
                    // recalculated only if it differs from the current one.
                    RouteStrategy routeStrategy = data.getParcelableExtra(EXTRA_ROUTE_STRATEGY);
                    if (routeStrategy != null &&
                            MapUtils2.isStrategyChanged(this.routeStrategy, routeStrategy)) {
                        this.routeStrategy = routeStrategy;
                        naviStrategyView.setText(this.routeStrategy.getDisplayName());
                        this.calculateRoute();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the controller and the location helper only if they were created, since either
        // may still be null when the activity closes early.
        super.onDestroy();
        if (naviHelper != null) {
            naviHelper.destroy();
        }
        if (mapLocationHelper != null) {
            mapLocationHelper.release();
        }
        cancelAnimations();
    }

    private void cancelAnimations() {
        if (fromAddressAnimation != null) {
            fromAddressAnimation.cancel();
            fromAddressAnimation = null;
        }

        if (toAddressAnimation != null) {
            toAddressAnimation.cancel();
            toAddressAnimation = null;
        }
    }

    /**
     * 显示推送loading视图
     */
    private void showPushLoading(boolean flag) {
        // true swaps the push button for the playing Lottie animation; false restores the button
        // and stops and hides the animation.
        if (flag) {
            pushNaviButton.setVisibility(View.GONE);
            pushNaviAnimation.setVisibility(View.VISIBLE);
            pushNaviAnimation.playAnimation();
        } else {
            pushNaviButton.setVisibility(View.VISIBLE);
            pushNaviAnimation.cancelAnimation();
            pushNaviAnimation.setVisibility(View.GONE);
        }
    }

    /**
     * 交换两个地址的动画
     */
    private void startSwapAnimation() {
        // Window coordinates: index 1 holds each label's y position, which sets how far each label
        // slides.
        int fromNum[] = new int[2];
        int toNum[] = new int[2];
        fromAddressView.getLocationInWindow(fromNum);
        toAddressView.getLocationInWindow(toNum);
        fromAddressView.clearAnimation();
        toAddressView.clearAnimation();

        // The start label slides down and the end label slides up by half of the end label's
        // window y, using integer division. With toNum[1] = 401, each moves 200 px.
        fromAddressAnimation = new TranslateAnimation(0, 0, 0, toNum[1] / 2);
        fromAddressAnimation.setDuration(300);
        fromAddressAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Replaces the finished slide with a 1 ms animation that does not move, so the
                // label rests at its own place before its text changes.
                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
                anim.setDuration(1);
                fromAddressView.startAnimation(anim);


                // The new names come from the label texts on screen, so a label filled by reverse
                // lookup becomes a stored name after the swap. The addresses and points are
                // swapped from the entity.
                String startAddress = routeEntity.getStartAddress();
                String endAddress = routeEntity.getEndAddress();
                CharSequence startText = fromAddressView.getText();
                CharSequence endText = toAddressView.getText();

                routeEntity.setStartName(endText.toString());
                routeEntity.setEndName(startText.toString());
                routeEntity.setStartAddress(endAddress);
                routeEntity.setEndAddress(startAddress);

                // The fields act as temporaries here: each point is saved before the entity's
                // start and end are overwritten.
                startPoint = routeEntity.getStartPoint();
                endPoint = routeEntity.getEndPoint();
                routeEntity.setStartPoint(endPoint);
                routeEntity.setEndPoint(startPoint);

                // Only the start label's animation triggers the recalculation, so each swap
                // recalculates once.
                CalculateRouteActivity.this.calculateRoute();

            }
        });
        fromAddressView.setAnimation(fromAddressAnimation);

        toAddressAnimation = new TranslateAnimation(0, 0, 0, -(toNum[1] / 2));
        toAddressAnimation.setDuration(300);
        toAddressAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
                anim.setDuration(1);
                toAddressView.startAnimation(anim);
            }
        });
        toAddressView.setAnimation(toAddressAnimation);
    }

    @Override
    public void onClick(View v) {
        if (v == switchIcon) {
            // The animations are built on the first click only. startSwapAnimation attaches them
            // to the views, and the start calls below run them again on every click.
            if (fromAddressAnimation == null || toAddressAnimation == null) {
                startSwapAnimation();
            }
            fromAddressView.startAnimation(fromAddressAnimation);
            toAddressView.startAnimation(toAddressAnimation);
        } else if (v == backIcon) {
            this.onBackPressed();
        } else if (v == openNaviButton) {
            // Logs which mode tab was last clicked. With index -1 no mode event is sent.
            if (selectedTypeIndex == 0) {
                Analytics.trackEvent("30000051");
            } else if (selectedTypeIndex == 1) {
                Analytics.trackEvent("30000052");
            } else if (selectedTypeIndex == 2) {
                Analytics.trackEvent("30000053");
            }
            if (routeEntity != null) {
                // Attaches the strategy for every mode before handing the entity to the navigation
                // screen.
                routeEntity.setRouteStrategy(routeStrategy);
            }


            // Started for a result with REQUEST_ROUTE_STRATEGY, so a strategy changed there is
            // applied here through onActivityResult.
            RouteNaviActivity.startNaviForResult(this, routeEntity, naviHelper.getRouteId(), REQUEST_ROUTE_STRATEGY);
        } else if (v == fromAddressView) {
            // The address value in the payload marks the side: 0 for the start search and 1 for
            // the end search.
            Analytics.trackEvent("30000046", "source", "{\"address\":0}");
            SearchActivity.startForResult(this, REQUEST_FROM_ADDRESS);
        } else if (v == toAddressView) {
            Analytics.trackEvent("30000046", "source", "{\"address\":1}");
            SearchActivity.startForResult(this, REQUEST_TO_ADDRESS);
        } else if (v == naviStrategyView) {
            showStrategyPopup();
        } else if (v == pushNaviButton) {
            Analytics.trackEvent("30000050");

            pushNaviToCar();

        } else if (v == hintView) {
            // Retries the calculation. The hint is enabled only after a failure, as set by
            // showCalculateError.
            calculateRoute();
        } else if (v == driveLayout) {
            // Each tab stores its index and mode and then recalculates, even when the same tab is
            // clicked again.
            selectedTypeIndex = 0;
            routeEntity.setRouteType(CalculateRouteType.Drive);
            calculateRoute();
        } else if (v == rideLayout) {
            selectedTypeIndex = 1;
            routeEntity.setRouteType(CalculateRouteType.Ride);
            calculateRoute();
        } else if (v == walkLayout) {
            selectedTypeIndex = 2;
            routeEntity.setRouteType(CalculateRouteType.Walk);
            calculateRoute();
        }
    }

    @Override
    public void onTick() {
        // Starts locating only if no location request is already running, so repeated ticks do not
        // stack requests.
        if (!isFinishing() && mapLocationHelper != null && !mapLocationHelper.isLocating()) {
            mapLocationHelper.startLocating();
        }
    }

    /**
     * 展示导航策略的弹框
     */
    private void showStrategyPopup() {
        // The popup is screen width minus 40 dp. On a 1080 px screen where 40 dp converts to 120
        // px, it is 960 px wide.
        final int screenWidth = ScreenUtils.getScreenSize()[0];
        final int margin = ImageUtils.dp2px(CalculateRouteActivity.this.getApplicationContext(), 40.0f);
        RouteStrategyPopup popupWindow = new RouteStrategyPopup(getApplicationContext());
        popupWindow.setWidth(screenWidth - margin);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.Theme_RouteStrategy);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setStrategy(routeStrategy);
        popupWindow.initData();
        popupWindow.setListener(new RouteStrategyPopup.RouteStrategyListener() {

            @Override
            public void onStrategySelected(RouteStrategy selectedStrategy) {
                // The overlay frame is hidden on any selection, whether or not the strategy
                // changed.
                routeFrameLayout.setVisibility(View.GONE);
                // Recalculates only for a different strategy, and updates the label text before
                // doing so.
                if (MapUtils2.isStrategyChanged(routeStrategy, selectedStrategy)) {
                    routeStrategy = selectedStrategy;
                    naviStrategyView.setText(selectedStrategy.getDisplayName());
                    CalculateRouteActivity.this.calculateRoute();
                }
            }
        });
        // The negative y offset lifts the popup from its usual spot below the label by the grid's
        // measured height plus 15 dp.
        popupWindow.showAsDropDown(naviStrategyView, 0,
                -(gridView.getMeasuredHeight() + ImageUtils.dp2px(getApplicationContext(), 15.0f)));
        // Shown together with the popup and hidden again in onStrategySelected.
        routeFrameLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 推送至爱车
     */
    private void pushNaviToCar() {
        // Saved in a field because buildPushJson reads its distance and cost time. It is null when
        // the grid has no selection, and then an error toast is shown and nothing is sent.
        selectedNaviType = routeAdapter.getSelectedType();
        if (selectedNaviType == null) {
            ToastHelper.showError(getApplicationContext(),
                    getString(R.string.navi_calculate_no_result));
        } else {
            showPushLoading(true);
            // Both the error and success paths restore the push button through
            // showPushLoading(false).
            PushRegistry.register(buildPushJson(), new ApiSubscriber<BaseData>(this,
                    "正在推送导航信息到爱车...") {

                @Override
                protected void onError(int errCode, String errMsg) {
                    super.onError(errCode, errMsg);
                    ToastHelper.showError(CalculateRouteActivity.this.getApplicationContext(), errMsg);
                    showPushLoading(false);
                }

                @Override
                protected void onSuccess(BaseData data) {
                    super.onSuccess(data);
                    ToastHelper.showSuccess(CalculateRouteActivity.this, "推送成功");

                    // 恢复按钮样式
                    showPushLoading(false);
                }
            });
        }
    }

    /**
     * 构造推送的实体
     */
    private String buildPushJson() {
        // If serialisation throws, the empty string is returned and still passed to the
        // registration call.
        String json = "";
        try {
            // These setters change the shared entity, so the strategy, distance and cost time of
            // the pushed route stay on routeEntity afterwards.
            routeEntity.setRouteStrategy(routeStrategy)
                    .setDistance(selectedNaviType.getDistance())
                    .setCostTime(selectedNaviType.getCostTime());
            json = JsonUtils.toJson(routeEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Failed or empty lookups are ignored, and the label keeps whatever text it had.
        if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null
                || result.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();

        String province = regeocodeAddress.getProvince();
        String city = regeocodeAddress.getCity();
        String district = regeocodeAddress.getDistrict();
        String township = regeocodeAddress.getTownship();
        String street = regeocodeAddress.getStreetNumber().getStreet();
        String number = regeocodeAddress.getStreetNumber().getNumber();

        // Removes every occurrence of each address part from the formatted address, leaving only
        // the rest. A formatted address made of province P, city C, district D, township T, street
        // S, number N and then X gives "X".
        String address = regeocodeAddress.getFormatAddress()
                .replace(province, "")
                .replace(city, "")
                .replace(district, "")
                .replace(township, "")
                .replace(street, "")
                .replace(number, "");

        // Set just before this call by the lookup's own listener, so the reply goes to the side
        // that started it.
        if (addressTarget == 1) {
            fromAddressView.setText(address);
        } else {
            toAddressView.setText(address);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

}
