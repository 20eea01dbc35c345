/*
 * Drives a turn-by-turn navigation screen. It inflates a layout around a navi map view and hands
 * the SDK's turn, lane, overview and intersection views to the map wrapper. It draws its own
 * header, remaining distance and time, and speed from navigation callbacks. The host must call
 * attachRoute before startNavi or setCustomUI, because bindControls does nothing without a route
 * entity and it is what creates the loading dialog that route callbacks and calculateRoute use.
 * Route results arrive through naviListener, which startNavi registers with the RouteNaviManager
 * singleton and onDestroy removes. Map lock changes arrive through naviViewListener, and the
 * lifecycle methods forward to the map wrapper.
 */
package com.zaltatro.mobile.map.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.ZoomInIntersectionView;
import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.jalnedor.utilslib.SpanUtil;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.DateTimeUtils;
import com.zaltatro.map.GarronexNaviMapView;
import com.zaltatro.map.view.AMapNaviViewWrapper;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.helper.DialogHelper;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.GpsHelper;
import com.zaltatro.mobile.map.MapUtils;
import com.zaltatro.mobile.map.RouteNaviManager;
import com.zaltatro.mobile.map.RouteStrategyPopup;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.map.navi.NaviEventListener;
import com.zaltatro.mobile.map.navi.NaviListenerAdapter;
import com.zaltatro.mobile.map.navi.NaviViewListenerAdapter;
import com.zaltatro.mobile.map.navi.RouteStrategy;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.model.event.MotorcadeVoiceEvent;
import com.zaltatro.mobile.storage.prefs.AppSettings;
import com.zaltatro.mobile.utils.DisplayUtil;
import com.zaltatro.mobile.utils.RequestController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 导航视图：地图、导航信息和控制按钮
 */
public class RouteNaviView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "RouteNaviView";

    //地图视图
    GarronexNaviMapView naviMapView;

    //导航方案
    TextView strategyText;

    TextView nextRoadDistanceText;
    TextView nextRoadNameText;
    OverviewButtonView overviewButton;

    //下一个转向view
    NextTurnTipView nextTurnTipView;
    //车道view
    DriveWayView driveWayView;
    //指北 2d 3d 自定义UI Layout
    FrameLayout customUiLayout;
    //路口大图
    ZoomInIntersectionView zoomInIntersectionView;

    //路口距离单位
    TextView roadDistanceUnitText;


    /**
     * 车速布局
     */
    LinearLayout currentSpeedLayout;

    /**
     * 头部布局
     */
    LinearLayout headerLayout;

    /**
     * 剩余的时间和距离
     */
    TextView leftDistanceTimeText;

    /**
     * 车速
     */
    TextView speedText;

    //关闭布局
    LinearLayout closeLayout;

    //指北
    ImageView northModeButton;

    //语音开关
    ImageView voiceButton;

    //最小化
    ImageView minimizeButton;

    //车队状态
    ImageView motorcadeStatusButton;


    //未开始导航时提示信息
    TextView emptyHintText;

    /**
     * 指北状态数字
     */
    private int modeIndex = 0;

    /**
     * Indexed by modeIndex. switchNaviMode gives index 1 a 60 degree tilt and index 2 navi mode 1,
     * so this order must match those branches.
     */
    private int[] modeIcons = {R.drawable.icon_navi_2d, R.drawable.icon_navi_3d, R.drawable.icon_navi_north};

    private Activity activity;
    private AMapNaviViewWrapper mapViewWrap;

    /**
     * Set by attachRoute. Its origin is overwritten on every location update, so a replan starts
     * from the car's latest position rather than the first origin.
     */
    private CalculateRouteEntity routeEntity;

    /**
     * Created in bindControls, and only after a route entity is attached. Until then it is null,
     * so the route callbacks and calculateRoute depend on bindControls having run first.
     */
    protected RequestController loadingDialog;

    /**
     * Reflects the state reported from outside. A tap on the motorcade button only posts the
     * inverse as a request and does not flip this value.
     */
    private boolean motorcadeVoiceOpen = false;

    private AMapNaviListener naviListener = new NaviListenerAdapter() {
        @Override
        public void onNaviInfoUpdate(NaviInfo naviinfo) {
            super.onNaviInfoUpdate(naviinfo);
            updateNaviInfo(naviinfo);
        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {
            super.onLocationChange(location);

            NaviLatLng naviLatLng = location.getCoord();
            // Location updates that arrive before attachRoute, or that have no coordinate, are
            // ignored.
            if (routeEntity != null && naviLatLng != null) {
                routeEntity.setOrigin(naviLatLng);
            }
        }

        @Override
        public void showModeCross(AMapModelCross aModelCross) {
            super.showModeCross(aModelCross);
            // While the SDK shows the intersection model, the speed, overview, voice and motorcade
            // controls are hidden. hideModeCross brings them back.
            hideCrossControls(aModelCross);
        }

        @Override
        public void hideModeCross() {
            super.hideModeCross();
            showNaviControls();
        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            super.onCalculateRouteFailure(errorInfo);
            // The loading dialog is closed on both failure and success before anything else
            // happens.
            loadingDialog.cancel();
            SimpleLog.info(TAG, "路径规划失败 code = %d", errorInfo);
            showRecalculateDialog();
        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {
            super.onCalculateRouteSuccess(ints);
            loadingDialog.cancel();
            // An empty result closes the dialog and nothing more: no route is selected and
            // guidance does not start.
            if (ints == null || ints.length == 0) {
                return;
            }
            // This applies the saved view mode only on the first successful plan, while no route
            // is selected yet. Later replans keep the mode the user has already chosen.
            if (!isNavigating()) {
                switchNaviMode();
            }
            // The first route id returned is always the one taken, even when the SDK offers
            // several.
            RouteNaviManager.getInstance().selectRoute(ints[0]);
            RouteNaviManager.getInstance().startNavigation();
            // After guidance starts the button is shown as on, whatever the manager's current
            // speak flag is.
            if (voiceButton != null) {
                voiceButton.setSelected(true);
            }
        }

        @Override
        public void onEndEmulatorNavi() {
            super.onEndEmulatorNavi();
            // The end of emulated navigation and arrival at the destination both report the same
            // stop to the host.
            if (routeNaviListener != null) {
                routeNaviListener.onNaviStop();
            }
        }

        @Override
        public void onArriveDestination() {
            super.onArriveDestination();
            if (routeNaviListener != null) {
                routeNaviListener.onNaviStop();
            }
        }
    };
    /**
     * Mirrors the SDK's map-lock state. updateNaviInfo rewrites the remaining line only while this
     * is true, so the resume prompt stays visible while the map is unlocked.
     */
    private boolean lockMap = true;
    /**
     * The last remaining-distance-and-time text built while the map was locked. It is restored
     * when the user taps to resume, and it is null until the first locked update.
     */
    SpannableStringBuilder remainingText;

    private AMapNaviViewListener naviViewListener = new NaviViewListenerAdapter() {
        @Override
        public void onLockMap(boolean isLock) {
            super.onLockMap(isLock);
            lockMap = isLock;
            // The field is updated before the handler runs. Because updateNaviInfo checks this
            // field, it stops overwriting the prompt from this point on.
            onLockMapChanged(isLock);
        }

        @Override
        public void onScanViewButtonClick() {
            super.onScanViewButtonClick();
        }
    };
    private NaviEventListener routeNaviListener;

    public RouteNaviView(Context context) {
        super(context);
        initView();
    }

    public RouteNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RouteNaviView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 导航Activity透传到本View
     *
     * @param routeEntity 路线规划实体
     */
    public void attachRoute(Activity activity, CalculateRouteEntity routeEntity) {
        // Navigation needs a route, so a null entity is rejected at once rather than failing later
        // in bindControls or calculateRoute.
        if (routeEntity == null) {
            throw new IllegalArgumentException("calculateRouteEntity must be set ,before start Navi");
        }
        this.activity = activity;
        this.routeEntity = routeEntity;
    }

    public RouteStrategy getRouteStrategy() {
        if (routeEntity == null) {
            return null;
        } else {
            return routeEntity.getStrategy();
        }
    }

    public CalculateRouteEntity getCalculateRouteEntity() {
        return routeEntity;
    }

    /**
     * 是否已进入导航
     */
    public boolean isNavigating() {
        // Navigation counts as started once the manager holds a selected route, not once this view
        // has received a callback.
        return RouteNaviManager.getInstance().hasSelectedRoute();
    }

    /**
     * 路径规划监听
     */
    public void setRouteNaviViewListener(NaviEventListener routeNaviListener) {
        this.routeNaviListener = routeNaviListener;
    }

    public void setOnMapLoadedListener(AMap.OnMapLoadedListener onMapLoadedListener) {
        // A null listener is ignored, so this call cannot clear a listener that is already
        // registered.
        if (mapViewWrap != null && onMapLoadedListener != null) {
            mapViewWrap.setOnMapLoadedListener(onMapLoadedListener);
        }
    }

    /**
     * 设置语音状态
     */
    public void setMotorcadeVoiceOpen(boolean voiceOpen) {
        motorcadeVoiceOpen = voiceOpen;
    }

    /**
     * Replaces the custom UI container with a layout from the caller and points the speed, north,
     * overview and strategy fields at the views with the same ids inside it. Controls and map
     * options are then applied again, so the wrapper receives the new overview button.
     */
    public void setCustomUI(FrameLayout parent) {
        customUiLayout.removeAllViews();
        customUiLayout.addView(parent);
        currentSpeedLayout = (LinearLayout) parent.findViewById(R.id.layout_current_speed);
        northModeButton = (ImageView) parent.findViewById(R.id.iv_north_2d_3d);
        overviewButton = (OverviewButtonView) parent.findViewById(R.id.iv_overview);
        speedText = (TextView) parent.findViewById(R.id.txt_speed);
        strategyText = (TextView) parent.findViewById(R.id.txt_navi_strategy);
        bindControls();
        applyMapOptions();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_route_navi, this, true);

        naviMapView = (GarronexNaviMapView) findViewById(R.id.navi_view);
        strategyText = (TextView) findViewById(R.id.txt_navi_strategy);
        nextRoadDistanceText = (TextView) findViewById(R.id.text_next_road_distance);
        nextRoadNameText = (TextView) findViewById(R.id.text_next_road_name);
        overviewButton = (OverviewButtonView) findViewById(R.id.iv_overview);
        nextTurnTipView = (NextTurnTipView) findViewById(R.id.iv_next_turn_tip);
        driveWayView = (DriveWayView) findViewById(R.id.drive_way_view);
        roadDistanceUnitText = (TextView) findViewById(R.id.text_road_distance_unit);
        zoomInIntersectionView = (ZoomInIntersectionView) findViewById(R.id.zoom_in_interseletion_view);
        headerLayout = (LinearLayout) findViewById(R.id.layout_navi_header);
        leftDistanceTimeText = (TextView) findViewById(R.id.txt_left_distance_time);
        speedText = (TextView) findViewById(R.id.txt_speed);
        closeLayout = (LinearLayout) findViewById(R.id.layout_close);
        northModeButton = (ImageView) findViewById(R.id.iv_north_2d_3d);
        currentSpeedLayout = (LinearLayout) findViewById(R.id.layout_current_speed);
        customUiLayout = (FrameLayout) findViewById(R.id.layout_custom_ui);
        voiceButton = (ImageView) findViewById(R.id.iv_navi_voice);
        minimizeButton = (ImageView) findViewById(R.id.iv_navi_minimize);
        emptyHintText = (TextView) findViewById(R.id.txt_navi_empty_hint);
        motorcadeStatusButton = (ImageView) findViewById(R.id.iv_motorcade_status);
        // The SDK navi view from the map view is cast to the wrapper type, which every later map
        // call in this class goes through.
        mapViewWrap = (AMapNaviViewWrapper) naviMapView.getAMapNaviView();
        AMapNaviViewOptions options = mapViewWrap.getViewOptions();
        //不使用高德的控件，都用自己的布局
        options.setLayoutVisible(false);
        options.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_start));
        options.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_end));
        options.setRouteOverlayOptions(MapUtils.createRouteOverlayOptions(AppEnvironment.getAppContext()));
        mapViewWrap.setViewOptions(options);
    }

    /**
     * 开启导航
     */
    public void startNavi() {
        SimpleLog.error(TAG, "initNavi");
        // Click listeners and map options are set up before naviListener is registered, so the
        // views and the loading dialog exist by the time callbacks arrive.
        bindControls();
        applyMapOptions();
        RouteNaviManager.getInstance().initAndAddListener(getContext(), naviListener);
    }

    private void applyMapOptions() {
        // Rotation and tilt gestures are turned off, so the camera tilt changes only through
        // switchNaviMode.
        mapViewWrap.getMap().getUiSettings().setRotateGesturesEnabled(false);
        mapViewWrap.getMap().getUiSettings().setTiltGesturesEnabled(false);
        mapViewWrap.setAMapNaviViewListener(naviViewListener);
        // Every call resets to navi mode 0. Only switchNaviMode later chooses mode 1.
        mapViewWrap.getNaviView().setNaviMode(0);
        AMapNaviViewOptions options = mapViewWrap.getViewOptions();
        options.setScreenAlwaysBright(true);
        options.setSensorEnable(true);
        String styleFile = MapUtils.getMapStylePath(getContext());
        options.setCustomMapStylePath(styleFile);
        options.setAutoLockCar(true);
        options.setAutoChangeZoom(true);
        options.setLayoutVisible(false);
        options.setTrafficBarEnabled(false);
        // Places the car halfway across the screen and 60% of the way down it.
        options.setPointToCenter(0.5, 0.6D);
        options.setModeCrossDisplayShow(true);
        options.setRealCrossDisplayShow(true);
        int leaderLineColor = Color.RED;
        options.setLeaderLineEnabled(leaderLineColor);
        options.setAfterRouteAutoGray(true);
        mapViewWrap.setViewOptions(options);
        // The overview button can be null when a custom layout has no view with that id. The
        // wrapper is handed whatever the field holds.
        if (overviewButton != null) {
            overviewButton.reDrawBackground(BitmapFactory.decodeResource(getResources(), R.drawable.icon_nofullscreen_select),
                    BitmapFactory.decodeResource(getResources(), R.drawable.icon_nofullscreen_normal));
        }
        // These SDK views are handed to the wrapper so that it can drive them from navigation
        // data.
        mapViewWrap.setLazyOverviewButtonView(overviewButton);
        mapViewWrap.setLazyNextTurnTipView(nextTurnTipView);
        mapViewWrap.setLazyDriveWayView(driveWayView);
        mapViewWrap.setLazyZoomInIntersectionView(zoomInIntersectionView);
        //路线的实时路况样式
        mapViewWrap.getMap().setMyTrafficStyle(MapUtils.createTrafficStyle(AppEnvironment.getAppContext()));
    }


    /**
     * Wires clicks and initial states onto the current view fields. It does nothing until a route
     * entity is attached.
     */
    private void bindControls() {

        //未设置RouteEntity 不需要bindControl
        if (routeEntity == null) {
            return;
        }

        // The restored mode indexes modeIcons, so the stored value must be 0, 1 or 2.
        modeIndex = AppSettings.getNaviType();
        loadingDialog = new RequestController();

        if (closeLayout != null) {
            closeLayout.setOnClickListener(this);
        }

        if (minimizeButton != null) {
            minimizeButton.setOnClickListener(this);
        }

        if (northModeButton != null) {
            northModeButton.setOnClickListener(this);
        }

        if (northModeButton != null) {
            northModeButton.setImageResource(modeIcons[modeIndex]);
        }

        if (strategyText != null) {
            strategyText.setOnClickListener(this);
            // The strategy label only makes sense for driving routes, so it is hidden for every
            // other route type.
            if (routeEntity.getRouteType() != CalculateRouteType.Drive) {
                strategyText.setVisibility(View.GONE);
            } else {
                strategyText.setText(routeEntity.getStrategy().getStrategyContent());
                strategyText.setVisibility(View.VISIBLE);
            }
        }

        //高德路口展示位置设置
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rect.left = DisplayUtils.dpToPx(getContext(), 10);
                rect.right = DisplayUtil.getScreenSize()[0] - DisplayUtils.dpToPx(getContext(), 10);
                rect.top = headerLayout.getMeasuredHeight() + DisplayUtils.dpToPx(getContext(), 40);
                rect.bottom = rect.top + DisplayUtils.dpToPx(getContext(), 200);
                mapViewWrap.getViewOptions().setCrossLocation(rect, rect);
            }
        });

        //语音开关
        if (voiceButton != null) {
            voiceButton.setOnClickListener(this);
            // The button's starting state comes from the manager's speak flag rather than from any
            // local field.
            voiceButton.setSelected(RouteNaviManager.getInstance().isSpeakEnabled());
        }
        //恢复路线按钮
        if (leftDistanceTimeText != null) {
            leftDistanceTimeText.setOnClickListener(this);
        }
        //如果是车队，展示车队语音按钮
        if (routeEntity.getRouteIndex() == 1) {

            if (motorcadeStatusButton != null) {
                motorcadeStatusButton.setVisibility(View.VISIBLE);
                motorcadeStatusButton.setOnClickListener(this);
                motorcadeStatusButton.setSelected(motorcadeVoiceOpen);
            }
        }

    }

    public GarronexNaviMapView getGarronexNaviMapView() {
        return naviMapView;
    }

    public AMapNaviViewWrapper getaMapNaviViewWrap() {
        return mapViewWrap;
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing view identity against the fields. After setCustomUI,
        // those fields refer to the views in the custom layout.
        if (v == strategyText) {
            showStrategyPopup();
        } else if (v == closeLayout) {
            EventTracker.track("30000043");
            if (routeNaviListener != null) {
                routeNaviListener.onNaviStart();
            }
        } else if (v == northModeButton) {
            //地图的指北模式切换
            switchNaviMode();
        } else if (v == voiceButton) {
            //播报语音开关
            toggleVoiceBroadcast();
        } else if (v == minimizeButton) {
            //最小化
            EventTracker.track("100530");
            if (routeNaviListener != null) {
                routeNaviListener.onNaviPause();
            }
        } else if (v == leftDistanceTimeText) {
            //恢复路线
            leftDistanceTimeText.setText((remainingText == null ? "计算中..." : remainingText));
            mapViewWrap.recoverLockMode();
        } else if (v == motorcadeStatusButton) {
            //车队语音
            EventBus.getDefault().post(new MotorcadeVoiceEvent(MotorcadeVoiceEvent.MODIFY_SOUND_REQUEST, !motorcadeVoiceOpen));
        }

    }

    /**
     * 切换导航模式
     */
    private void switchNaviMode() {
        // Applies the current modeIndex and then advances it, so modeIndex always holds the next
        // mode to apply. For example, a saved value of 1 gives the 3D icon, a tilt of 60 and navi
        // mode 0, saves 1 and moves the index to 2. The next tap gives the north icon, a tilt of 0
        // and navi mode 1, saves 2 and moves the index to 0.
        northModeButton.setImageResource(modeIcons[modeIndex]);
        MapUtils.setNaviTilt(mapViewWrap, (modeIndex == 1 ? 60 : 0));
        mapViewWrap.getNaviView().setNaviMode((modeIndex == 2 ? 1 : 0));
        AppSettings.setNaviType(modeIndex);
        switch (modeIndex) {
            case 0:
                modeIndex = 1;
                break;
            case 1:
                modeIndex = 2;
                break;
            case 2:
                modeIndex = 0;
                break;
        }
    }

    /**
     * 切换语音导航状态
     */
    private void toggleVoiceBroadcast() {
        // The new state is worked out from the manager's speak flag, not from the button, so the
        // two cannot drift apart here.
        boolean isSpeaking = !RouteNaviManager.getInstance().isSpeakEnabled();
        RouteNaviManager.getInstance().setSpeakEnabled(isSpeaking);
        if (voiceButton != null) {
            voiceButton.setSelected(isSpeaking);
        }
        EventTracker.trackPairs("100514", "act", (isSpeaking ? "1" : "0"));
        ToastUtils.show((isSpeaking ? "导航播报已打开" : "导航播报已关闭"));
    }

    /**
     * 更新导航状态
     */
    public void updateNaviInfo(NaviInfo naviinfo) {
        //数据更新到自定义view
        String[] naviTurnTips = CoordinateUtils.formatDistance(naviinfo.getCurStepRetainDistance());
        if (naviTurnTips.length == 2) {
            nextRoadDistanceText.setText(naviTurnTips[0]);
            roadDistanceUnitText.setText(naviTurnTips[1]);
        }
        nextRoadNameText.setText(naviinfo.getNextRoadName());

        // While the map is unlocked this line keeps showing the resume prompt set in
        // onLockMapChanged.
        if (lockMap) {
            //路径信息
            remainingText = new SpannableStringBuilder();
            remainingText.append("剩余");
            String[] strDist = CoordinateUtils.formatDistance(naviinfo.getPathRetainDistance());
            // When the distance cannot be split into two parts, it is shown as a bold 0 followed
            // by 米.
            if (strDist.length == 2) {
                remainingText.append(SpanUtil.styleText(strDist[0], getResources().getColor(R.color.color_353C43), 22, true));
                remainingText.append(strDist[1]);
            } else {
                remainingText.append(SpanUtil.styleText("0", getResources().getColor(R.color.color_353C43), 22, true));
                remainingText.append("米");
            }

            remainingText.append("\t\t");
            int[] time = DateTimeUtils.toHoursAndMinutes(naviinfo.getPathRetainTime());
            if (time.length == 2) {
                // Hours appear only when they are above zero. For example, [2, 5] gives 2小时5分 and
                // [0, 45] gives 45分.
                if (time[0] > 0) {
                    remainingText.append(SpanUtil.styleText(time[0] + "", getResources().getColor(R.color.color_353C43), 22, true));
                    remainingText.append("小时");
                }
                remainingText.append(SpanUtil.styleText(time[1] + "", getResources().getColor(R.color.color_353C43), 22, true));
                remainingText.append("分");
            } else {
                remainingText.append(SpanUtil.styleText("0", getResources().getColor(R.color.color_353C43), 22, true));
                remainingText.append("分");
            }

            leftDistanceTimeText.setText(remainingText);
        }

        if (speedText != null) {
            // A speed of zero is shown as "--" instead of 0.
            String naviSpeed = naviinfo.getCurrentSpeed() == 0 ? "--" : String.valueOf(naviinfo.getCurrentSpeed());
            speedText.setText(String.format(Locale.CHINA, "%s", naviSpeed));
        }
        // The first navigation update swaps the empty hint for the header.
        headerLayout.setVisibility(VISIBLE);
        emptyHintText.setVisibility(GONE);
    }

    /**
     * 地图锁定状态变化时触发
     */
    public void onLockMapChanged(boolean lockMap) {
        // When the map is unlocked during route overview, the camera frames the route's origin and
        // destination with 100dp padding on the left and right, 210dp on top and 180dp at the
        // bottom. The line below then offers to resume. Locking again does nothing here, because
        // the next info update refreshes the text.
        if (!lockMap) {
            if (mapViewWrap.getNaviView().isRouteOverviewNow()) {
                List<LatLng> pointList = new ArrayList<LatLng>();
                pointList.add(new LatLng(routeEntity.getOrigin().getLatitude(), routeEntity.getOrigin().getLongitude()));
                pointList.add(new LatLng(routeEntity.getDestination().getLatitude(), routeEntity.getDestination().getLongitude()));
                mapViewWrap.getMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(MapUtils.computeBounds(pointList),
                        DisplayUtils.dpToPx(getContext(), 100), DisplayUtils.dpToPx(getContext(), 100),
                        DisplayUtils.dpToPx(getContext(), 210), DisplayUtils.dpToPx(getContext(), 180)));
            }
            leftDistanceTimeText.setText("继续导航");
        }
    }

    /**
     * 隐藏自定义控件
     */
    public void hideCrossControls(AMapModelCross aModelCross) {
        // The cross model argument is not used. The same controls are hidden for every
        // intersection.
        if (currentSpeedLayout != null) {
            currentSpeedLayout.setVisibility(View.GONE);
        }
        if (overviewButton != null) {
            overviewButton.setVisibility(View.GONE);
        }

        if (voiceButton != null) {
            voiceButton.setVisibility(View.GONE);
        }

        if (motorcadeStatusButton != null) {
            motorcadeStatusButton.setVisibility(View.GONE);
        }
    }


    public void showNaviControls() {
        if (currentSpeedLayout != null) {
            currentSpeedLayout.setVisibility(View.VISIBLE);
        }

        if (overviewButton != null) {
            overviewButton.setVisibility(View.VISIBLE);
        }

        if (voiceButton != null) {
            voiceButton.setVisibility(View.VISIBLE);
        }
        if (motorcadeStatusButton != null) {
            motorcadeStatusButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始导航或者重新规划
     */
    public void toggleNavigation() {
        // If a route is already selected, guidance restarts and the next view mode is applied.
        // Otherwise a new plan is requested.
        if (isNavigating()) {
            RouteNaviManager.getInstance().startNavigation();
            switchNaviMode();
        } else {
            calculateRoute();
        }
    }

    /**
     * 路线规划
     */
    public void calculateRoute() {
        // Needs both attachRoute and bindControls to have run, since it uses activity,
        // loadingDialog and routeEntity. The dialog is closed in the route callbacks.
        loadingDialog.request(activity, AppEnvironment.getAppContext().getString(R.string.navi_calculating));
        if (routeEntity.getRouteType() == CalculateRouteType.Drive) {
            routeEntity.setStrategy(getRouteStrategy());
        }
        RouteNaviManager.getInstance().calculateRoute(routeEntity);

    }

    /**
     * 显示路线pop
     */
    private void showStrategyPopup() {
        int screenWidth = DisplayUtil.getScreenSize()[0];
        // The popup is the screen width minus 40dp.
        int popupWidth = screenWidth - DisplayUtils.dpToPx(getContext(), 40);
        RouteStrategyPopup strategyPopup = new RouteStrategyPopup(getContext());

        strategyPopup.setWidth(popupWidth);
        strategyPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        strategyPopup.setAnimationStyle(R.style.Theme_RouteStrategy);
        // An empty drawable background is set together with outside-touchable, so that a tap
        // outside the popup closes it.
        strategyPopup.setBackgroundDrawable(new ColorDrawable());

        strategyPopup.setFocusable(true);
        strategyPopup.setOutsideTouchable(true);
        strategyPopup.update();

        strategyPopup.setStrategy(routeEntity.getStrategy());
        strategyPopup.updateSelection();

        strategyPopup.setStrategyListener(new RouteStrategyPopup.StrategyChangeListener() {
            @Override
            public void onStrategyChanged(RouteStrategy strategy) {
                // A replan starts only when the chosen strategy differs from the current one.
                // Picking the same strategy just closes the choice without a new request.
                if (CoordinateUtils.isStrategyChanged(routeEntity.getStrategy(), strategy)) {
                    routeEntity.setStrategy(strategy);
                    strategyText.setText(strategy.getStrategyContent());
                    calculateRoute();
                }
            }
        });
        // The popup is shifted upward by half the label's height plus 60dp, so it opens over the
        // label rather than below it.
        strategyPopup.showAsDropDown(strategyText, 0, -(strategyText.getMeasuredHeight() / 2 + DisplayUtils.dpToPx(getContext(), 60)));
    }

    private void showRecalculateDialog() {
        //显示路径规划失败，是否重试
        DialogHelper.showDialog(activity, "导航提示", "路径规划失败，是否重试？",
                "确定", "取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calculateRoute();
                    }
                }, null);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mapViewWrap != null) {
            mapViewWrap.onCreate(savedInstanceState);
        }
    }

    public void onResume() {
        if (mapViewWrap != null) {
            mapViewWrap.onResume();
        }
        // GPS is checked on every resume, not just the first.
        GpsHelper.getInstance().checkGpsEnabled(activity, null);
    }

    public void onPause() {
        if (mapViewWrap != null) {
            mapViewWrap.onPause();
        }
    }

    public void onDestroy() {
        if (mapViewWrap != null) {
            mapViewWrap.onDestroy();
        }
        // The listener is removed so the manager no longer calls into this view once it is
        // destroyed.
        RouteNaviManager.getInstance().removeListener(naviListener);
    }

    public void stopNavi() {
        RouteNaviManager.getInstance().stopNavigation();
    }

    public void setMotorcadeVoiceState(boolean selected) {
        motorcadeStatusButton.setSelected(selected);
    }
}
