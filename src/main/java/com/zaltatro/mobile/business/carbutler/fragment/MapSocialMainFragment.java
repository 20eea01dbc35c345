/*
 * Runs a map screen that shows the user's own position as an avatar marker with a looping pulse,
 * turns a map click or a marker drag into a reverse-geocoded address panel, and switches position
 * sharing through three network calls. getMapHost lazily builds the map and its listeners, and
 * onActivityCreated then wires the views, asks for location permission and, when canShowShare
 * holds, queries the share state. Location fixes flow through onLocationChanged into myLocation,
 * moveToLocation and refreshFriendMarker. Network subscriptions are collected in subscriptions and
 * cancelled in onDestroyView.
 */
package com.zaltatro.mobile.business.carbutler.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.common.toast.ToastUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitador.injector.annotations.From;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.RequestOptions2;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.StatusBarUtil;
import com.zaltatro.map.AMapView;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiRepository;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.business.carbutler.model.ShareAddressResultData;
import com.zaltatro.mobile.business.carbutler.widget.AdsWorldTipView;
import com.zaltatro.mobile.business.carbutler.widget.ClickAddressDetailView;
import com.zaltatro.mobile.business.carbutler.widget.ShareAddressStateView;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.base.fragment.MapFragment;
import com.zaltatro.mobile.map.CalculateRouteActivity;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.MapUtils;
import com.zaltatro.mobile.map.GarronexMapFragment;
import com.zaltatro.mobile.map.PushNaviHelper;
import com.zaltatro.mobile.map.SearchActivity;
import com.zaltatro.mobile.map.cluster.MarkerListener;
import com.zaltatro.mobile.map.marker.MarkerFactory;
import com.zaltatro.mobile.map.marker.WaveMarker;
import com.zaltatro.mobile.map.model.AddressData;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.model.AdvertisingData;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.model.carbutler.MapFriendData;
import com.zaltatro.mobile.model.event.MapSocialShareTagEvent;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.AnimationHelper;
import com.zaltatro.mobile.utils.ShareUtil;
import com.zaltatro.mobile.utils.SystemUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class MapSocialMainFragment extends MapFragment
        implements DialogInterface.OnDismissListener,
        View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener,
        AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener, MarkerListener {
    private static final String TAG = "MainFragment";
    /**
     * Request code that onActivityResult compares against for a result from the search screen.
     */
    private static final int REQUEST_CODE_SEARCH = 10000;
    /**
     * Length in milliseconds of one pulse cycle in startPulseAnimation.
     */
    private static final int ANIMATION_DURATION = 1200;
    /**
     * Fallback camera target used by moveToDefaultLocation when location permission is missing;
     * index 0 is the latitude and index 1 the longitude.
     */
    private static final double[] DEFAULT_LAT_LNG = {39.938109, 116.327323};
    /**
     * UI中的元素
     */
    @From(R.id.zdc_iv_location)
    ImageView ivLocation;
    @From(R.id.zdc_iv_car_team)
    ImageView ivCarTeam;

    @From(R.id.layout_main_search_bar)
    LinearLayout layoutSearchBar;

    // 底部 地址详情界面
    @From(R.id.click_address_detail_view)
    ClickAddressDetailView mClickAddressDetailView;

    @From(R.id.zdc_motocade_icon_point)
    View viewRedPoint;

    @From(R.id.layout_animation)
    FrameLayout layoutAnimation;
    /**
     * Filled lazily by getMapHost. Code that reads mapContainer directly relies on getMapHost
     * having run first, which initViews ensures by calling initMapListeners before anything else.
     */
    AMapView mapContainer;

    /**
     * Pulse marker at the user's position; showFriendMarker creates it once and only moves it
     * afterwards.
     */
    private WaveMarker friendMarker;

    @From(R.id.ads_worldtip)
    AdsWorldTipView adsWorldTipView;

    /**
     * 地图是否加载完毕
     */
    private boolean mapLoaded = false;
    @From(R.id.bottom_map_opt_container)
    FrameLayout mBottomOptContainer;

    /**
     * When true, the next valid coordinate passed to moveToLocation moves the camera, and
     * moveToLocation then clears it. The locate button and moveToDefaultLocation set it again.
     */
    private boolean needsInitialLocate = true;

    /**
     * Latest fix from onLocationChanged. It stays null until the first fix arrives, and the SDK
     * listener in getMapHost only patches its coordinates.
     */
    private GarronexLocation myLocation;

    private MapFriendData.MapFriendItem myFriendItem;
    /**
     * URL and sex behind the current avatar overlay. They are set only after an avatar load
     * succeeds, and refreshFriendMarker compares against them to decide whether to reload.
     */
    private String lastImgUrl, lastSex;

    /**
     * Lets refreshLocationState start at most one ads request while it stays true. onResume,
     * onHiddenChanged and onLocationChanged also set it without requesting.
     */
    private boolean adsRequested = false;
    /**
     * Zoom for the first camera move and for recentering; initMapListeners truncates it to an int
     * for zoomTo.
     */
    private float zoomLevel = 15;

    /**
     * True while the page event for the current start has not been tracked. onStart tracks it and
     * clears the flag, and onStop sets it again.
     */
    private boolean statPending = true;
    @From(R.id.txt_open_location)
    TextView txtOpenLocation;
    @From(R.id.layout_location_tip)
    LinearLayout layoutLocationTip;
    @From(R.id.ll_top_container)
    LinearLayout ll_top_container;
    @From(R.id.view_animation)
    View viewAnimation;
    @From(R.id.zdc_search_bar_back)
    View back;

    /**
     * Data for the marker at the clicked or dragged position, refilled on every reverse-geocode
     * reply.
     */
    MapFriendData.MapFriendItem targetItem;

    @From(R.id.share_address_state_view)
    ShareAddressStateView mShareAddressStateView;

    private GeocodeSearch geocodeSearch;

    /**
     * Draggable marker at the selected position; dropping it starts another reverse geocode
     * through markerDragListener.
     */
    private MarkerOverlay targetOverlay;

    /**
     * Only read by the camera callbacks, which store its screen position in centerPoint while it
     * is non-null.
     */
    private MarkerOverlay centerOverlay;

    private Point centerPoint;

    /*
     * 获取广告返回集合
     */
    List<AdvertisingData.AdvertisingResult> adsResults = null;

    private String friendFilter = "-1";
    /**
     * Created in onCreate and again in onActivityCreated when missing. onDestroyView unsubscribes
     * every entry and drops the list.
     */
    private List<Subscription> subscriptions;

    @From(R.id.car_bulter_bigger)
    View mBiggerScale;

    @From(R.id.car_bulter_smaller)
    View mSmallerScale;

    @From(R.id.share_address_state_container)
    FrameLayout mStateContainer;

    @From(R.id.car_bulter_share_address)
    ImageView mShareAddressBtn;

    @From(R.id.car_bulter_share_address_container)
    View mShareAddressBtnContainer;

    /**
     * Result of the last addPositionShare call, read by the share action of the state view;
     * requestShareStop clears it on success.
     */
    private ShareAddressResultData.ShareAddressResult shareAddress;

    /**
     * Local copy of the server's share state. It changes only through setShareState, so the button
     * icon stays in step with it.
     */
    private boolean shareActive = false;

    /**
     * Built on first use in showFinishShareDialog and reused; onDestroyView dismisses it if it is
     * showing.
     */
    private ConfirmDialog finishShareDialog;

    /**
     * Position of the last map click or marker drag end. onRegeocodeSearched reads it when the
     * reply arrives, not the point that was queried.
     */
    private LatLng selectedLatLng;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static MapSocialMainFragment newInstance() {

        Bundle args = new Bundle();
        MapSocialMainFragment fragment = new MapSocialMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Context from onAttach, used for resources, the geocoder and dialogs. The back button casts
     * it to Activity to finish it.
     */
    private Context hostContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mushroom_car_bulter_fragment_map_social_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh list for each creation; onActivityCreated creates one again if onDestroyView has
        // since set it to null.
        subscriptions = new ArrayList<>();
    }

    @Override
    protected BaseMapView getMapHost() {
        // On the first call, looks up the map child fragment and enables scroll gestures, the
        // bearing location style, the location-change listener, marker clicks and the map style;
        // later calls return the cached view. The child fragment must already exist under
        // R.id.zdc_id_smart_guide_map when this first runs.
        if (mapContainer == null) {
            mapContainer = ((GarronexMapFragment) getChildFragmentManager().findFragmentById(R.id.zdc_id_smart_guide_map)).getMap();
            mapContainer.getMap().getAMap().getUiSettings().setScrollGesturesEnabled(true);
            mapContainer.getMap().setMyLocationStyle(MapUtils.createBearingLocationStyle(BaseApp.getAppContext()));
            mapContainer.getMap().setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    // SDK fixes only patch coordinates into myLocation, so they are ignored until
                    // onLocationChanged has delivered the first GarronexLocation.
                    if (location != null && myLocation != null) {
                        if (CoordinateUtils.isValidLatLng(location.getLatitude(), location.getLongitude())) {
                            myLocation.setLatitude(location.getLatitude());
                            myLocation.setLongitude(location.getLongitude());
                            refreshFriendMarker();
                        }
                    }
                }
            });
            mapContainer.getMap().setOnMarkerClickListener(this);
            MapUtils.applyMapStyle(getContext(), mapContainer.getMap().getAMap());
        }

        return mapContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
        }
        // initViews has to run before anything reads the injected views or mapContainer, and it
        // also creates the geocoder that map clicks need.
        initViews();

        // Moves to DEFAULT_LAT_LNG only when permission is missing, before the permission prompt
        // below.
        moveToDefaultLocation();

        // A grant reaches onLocationPermissionGranted and a denial reaches
        // onLocationPermissionDenied, through the handler that onRequestPermissionsResult calls.
        PermissionRequester.requestPermissions(this, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);

        // Queries the share state only while drive navigation is on, matching the button
        // visibility chosen in initViews.
        if (canShowShare()) {
            requestShareStart();
        }
    }

    private void moveToDefaultLocation() {
        // Without location permission, jumps the camera to the fallback coordinates.
        if (!SystemUtils.hasPermissions(getContext(), PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS)) {
            moveToLocation(DEFAULT_LAT_LNG[0], DEFAULT_LAT_LNG[1]);
            // 让首次定位结果仍可移动地图
            needsInitialLocate = true;
        }
    }

    /**
     * With permission, hides the permission tip and shows cached ads, or starts one request for
     * model type 4 when the cache is empty and the flag is clear. Without permission, shows the
     * tip and hides the ads. Because several lifecycle methods set adsRequested, a request starts
     * only on the first call that finds permission, an empty cache and the flag still clear.
     */
    private void refreshLocationState() {
        if (SystemUtils.hasPermissions(getContext(), PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS)) {
            layoutLocationTip.setVisibility(View.GONE);
            if (adsResults != null && adsResults.size() > 0) {
                adsWorldTipView.setVisibility(View.VISIBLE);
                adsWorldTipView.setAdsInfo(adsResults);
            } else {
                if (!adsRequested) {
                    adsRequested = true;
                    requestAds(4);
                }
            }
        } else {
            layoutLocationTip.setVisibility(View.VISIBLE);
            adsWorldTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取广告详情
     */
    public void requestAds(final int modelType) {
        // A reply with errno 0 and a result list replaces the cache when modelType is 4 and adds
        // to it otherwise. Any exception from addAdsResults is swallowed and ends the update at
        // that point.
        ApiRepository.INSTANCE.loadAdvertising(new ResultSubscriber<AdvertisingData>(RequestOptions2.create(this)) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onSuccess(AdvertisingData data) {
                super.onSuccess(data);
                if (data != null && data.result != null && data.errno == 0) {
                    if (modelType == 4 && adsResults != null) {
                        adsResults.clear();
                    }
                    try {
                        addAdsResults(data);
                    } catch (Exception e) {


                    }
                }

            }
        }, modelType);
    }

    /**
     * 刷新广告数据
     */
    private void addAdsResults(AdvertisingData data) {
        // Appends only entries whose model type is 4, creating the cache on the first match; other
        // types are dropped. Example: a reply with types 4, 2 and 4 adds two entries.
        for (AdvertisingData.AdvertisingResult result : data.result) {
            if (result.getModelType() == 4) {
                if (adsResults == null) {
                    adsResults = new ArrayList<>();
                }
                adsResults.add(result);
            }
        }

        // The ads are shown only while location permission is held.
        if (adsResults != null && adsResults.size() > 0) {
            if (SystemUtils.hasPermissions(getContext(), PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS)) {
                adsWorldTipView.setVisibility(View.VISIBLE);
                adsWorldTipView.setAdsInfo(adsResults);
            }
        }

        // An empty cache after the merge clears and hides the tip view, whether or not permission
        // is held.
        if (adsResults == null || adsResults.size() == 0) {
            adsWorldTipView.clearAds();
            adsWorldTipView.setVisibility(View.GONE);
        }
    }

    private void initMapListeners() {
        // The getMapHost call here is what first initializes mapContainer for the rest of
        // initViews. mapLoaded later gates the avatar refresh in onHiddenChanged.
        getMapHost().setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;
            }
        });

        // The cast truncates zoomLevel, so 15.0 becomes 15.
        zoomTo((int) zoomLevel);
    }

    /**
     * 初始化View相关的
     */
    private void initViews() {
        // Must come first: it triggers getMapHost, and the map calls further down read
        // mapContainer directly.
        initMapListeners();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) layoutSearchBar.getLayoutParams();
            // Pushes the search bar below the status bar: margin = status bar height + 10dp. For
            // example, a 72px status bar at density 3 gives 72 + 30 = 102px.
            rlp.topMargin = StatusBarUtil.getStatusBarHeightValue(BaseApp.getAppContext()) + DisplayUtils.dpToPx(getContext(), 10f);
            layoutSearchBar.setLayoutParams(rlp);
        }

        // The share button appears only while drive navigation is on; requestShareStart can reveal
        // it later if the check passes then.
        if (mShareAddressBtnContainer != null) {
            if (canShowShare()) {
                mShareAddressBtnContainer.setVisibility(View.VISIBLE);
            } else {
                mShareAddressBtnContainer.setVisibility(View.GONE);
            }
        }

        back.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        ivCarTeam.setOnClickListener(this);
        layoutSearchBar.setOnClickListener(this);
        txtOpenLocation.setOnClickListener(this);
        mapContainer.getMap().getAMap().setOnMapClickListener(this);

        mapContainer.getMap().getAMap().setOnCameraChangeListener(this);
        mapContainer.getMap().getAMap().setOnMarkerDragListener(markerDragListener);

        // Replies to reverseGeocode arrive in onRegeocodeSearched through this listener.
        geocodeSearch = new GeocodeSearch(hostContext);
        geocodeSearch.setOnGeocodeSearchListener(this);

        mClickAddressDetailView.setVisibility(View.GONE);

        // Closing the panel and starting route calculation both hide it. The route entity comes
        // from the AddressData that onRegeocodeSearched sets.
        mClickAddressDetailView.setAddressDetailController(new ClickAddressDetailView.AddressDetailListener() {
            @Override
            public void onClose() {
                hideAddressDetail();
            }

            @Override
            public void onRouteCalculate(AddressData addressData) {
                // 跳转到计算路线界面
                CalculateRouteEntity entity = addressData.getCalculateRouteEntity();
                CalculateRouteActivity.start(getActivity(), entity);
                hideAddressDetail();
                EventTracker.trackPairs("30000131", "source", "001");
            }
        });

        mShareAddressStateView.setShareAddressViewClick(new ShareAddressStateView.ShareAddressListener() {
            @Override
            public void onCancelShare(View view) {

                // Shares the last addPositionShare result; without a web URL, it only shows the
                // failure toast. Otherwise it appends sn, appId, headImgUrl, positionShareId and
                // userName as query parameters, posts MapSocialShareTagEvent, passes title,
                // description, logo and link to ShareUtil and hides the state container.
                if (shareAddress == null || TextUtils.isEmpty(shareAddress.getWebUrl())) {
                    showToast(hostContext.getResources().getString(R.string.mushroom_car_manager_share_faile));
                    return;
                }

                String title = shareAddress.getTitle();
                String desc = shareAddress.getContent();
                String logoUrl = shareAddress.getIconUrl();
                String clickUrl = shareAddress.getWebUrl();
                StringBuilder sb = new StringBuilder();
                UserInfo userInfo = UserSettings.getUserInfo();
                // userName falls back to an empty string when there is no user info or display
                // name.
                String name = userInfo != null && userInfo.getDisplayName() != null ?
                        userInfo.getDisplayName() : "";
                if (!TextUtils.isEmpty(clickUrl)) {
                    sb.append(clickUrl);
                    // Chooses the separator before sn. No '?' adds '?', so page becomes
                    // page?sn=...; a '?' past index 1 with text after it adds '&', so page?x=1
                    // becomes page?x=1&sn=...; a trailing '?' adds nothing, so page? becomes
                    // page?sn=....
                    if (!clickUrl.contains("?")) {
                        sb.append("?");
                    } else {

                        int index = clickUrl.lastIndexOf("?");
                        if (index > 1 && index < clickUrl.length() - 1) {
                            sb.append("&");
                        }
                    }

                    sb.append("sn=")
                            .append(UserSettings.getSn());

                    sb.append("&")
                            .append("appId=")
                            .append(hostContext.getPackageName());

                    sb.append("&")
                        .append("headImgUrl=")
                        .append(shareAddress.getHeadImgUrl());

                    sb.append("&")
                            .append("positionShareId=")
                            .append(shareAddress.getPositionShareId());

                    sb.append("&")
                            .append("userName=")
                            .append(name);
                }

                EventBus.getDefault().post(new MapSocialShareTagEvent());

                // Null fields become empty strings before they reach the share call.
                if (title == null) {
                    title = "";
                }
                if (desc == null) {
                    desc = "";
                }
                if (logoUrl == null) {
                    logoUrl = "";
                }

                ShareUtil.shareToWeChat(title, desc, logoUrl, sb.toString());

                mStateContainer.setVisibility(View.GONE);

            }

            @Override
            public void onShareAddress(View view) {
                mStateContainer.setVisibility(View.GONE);
            }
        });

        // The zoom buttons step the camera one level within the range 3 to 19. The state container
        // hides itself when tapped, and the share button toggles sharing through onShareClick.
        mBiggerScale.setOnClickListener(v -> zoomIn(v));
        mSmallerScale.setOnClickListener(v -> zoomOut(v));

        mStateContainer.setOnClickListener(v -> hideShareState(v));

        mShareAddressBtn.setOnClickListener(v -> onShareClick(v));
    }

    private void zoomIn(View v) {
        // Moves up one zoom level without animation, capped at 19; at 19 or above, it only shows
        // the maximum toast. Example: 18.5 becomes 19.5, which is clamped to 19.
        float nowZoomLevel = mapContainer.getMap().getAMap().getCameraPosition().zoom;

        if (nowZoomLevel >= 19) {
            //已经是最大了

            showToast(hostContext.getResources().getString(R.string.mushroom_car_map_scale_max));
        } else {

            float nextZoomLevel = nowZoomLevel + 1;
            if (nextZoomLevel > 19) {
                nextZoomLevel = 19f;
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(nextZoomLevel);
            mapContainer.getMap().getAMap().moveCamera(cameraUpdate);
        }
    }

    private void zoomOut(View v) {
        // Mirror of zoomIn with a floor of 3. Example: 3.4 becomes 2.4, which is clamped to 3; at
        // 3 or below, it only shows the minimum toast.
        float nowZoomLevel = mapContainer.getMap().getAMap().getCameraPosition().zoom;
        if (nowZoomLevel <= 3) {
            //已经是最小了;
            showToast(hostContext.getResources().getString(R.string.mushroom_car_map_scale_min));
        } else {

            float nextZoomLevel = nowZoomLevel - 1;

            if (nextZoomLevel < 3) {
                nextZoomLevel = 3;
            }


            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(nextZoomLevel);
            mapContainer.getMap().getAMap().moveCamera(cameraUpdate);
        }
    }

    private void hideShareState(View v) {
        // Does nothing if either view is unbound.
        if (mShareAddressStateView == null || mStateContainer == null) {
            return;
        }
        mStateContainer.setVisibility(View.GONE);
    }

    private void onShareClick(View view) {
        // While sharing is on, asks for confirmation before requestShareStop; while it is off,
        // starts requestShareAddress. The tracked state value tells the two cases apart.
        if (shareActive) {
            // 当前已经在分享状态了，显示结束分享确认对话框
            showFinishShareDialog();
            EventTracker.trackPairs("87005005", "state", "002");
        } else {
            requestShareAddress();
            EventTracker.trackPairs("87005005", "state", "001");
        }
    }

    private void setShareState(boolean active) {
        // Turning sharing on also closes the address panel.
        shareActive = active;
        mShareAddressBtn.setImageResource(shareActive ? R.drawable.mushroom_motocade_share_address_open :
                R.drawable.mushroom_motocade_share_address_close);
        if (shareActive) {
            // 移除当前打开的地址信息
            hideAddressDetail();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity. The locate button re-arms needsInitialLocate so the next
        // fix recenters, then asks for permission. The search bar passes the current city, or null
        // before the first fix. Back finishes the host, which must be an Activity.
        if (view == ivLocation) {
            needsInitialLocate = true;
            PermissionRequester.requestPermissions(this, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
        } else if (view == ivCarTeam) {
            EventTracker.track("30000063");

        } else if (view == layoutSearchBar) {   //跳转至搜索页
            EventTracker.track("30000033");
            GarronexLocation location = myLocation;
            SearchActivity.startSearchFromFragment(this
                , location == null ? null : location.getCityName(),"MapSocialInteraction");
        } else if (view == txtOpenLocation) {
            //获取相关权限
            PermissionRequester.requestPermissions(this, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
        } else if (view == back) {
            ((Activity) hostContext).finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets PermissionRequest call the @PermissionSuccess or @PermissionFail method for this
        // request.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void onAfterInit() {
    }

    @PermissionSuccess
    public void onLocationPermissionGranted(int requestCode) {
        // With a known position, recenters only if needsInitialLocate is set and redraws the
        // avatar. Without one, shows a locating toast and registers the map listener so that
        // onLocationChanged can deliver a fix. refreshLocationState then hides the tip and may
        // load ads.
        if (myLocation != null) {
            moveToLocation(myLocation.getLatitude(), myLocation.getLongitude());
            refreshFriendMarker();
        } else {
            ToastUtils.show("定位中...");
            registerMapListener();
        }

        refreshLocationState();
    }

    @PermissionFail
    public void onLocationPermissionDenied(int requestCode, List<String> deniedInfo) {
        SimpleLog.error(TAG, "deniedInfo:" + deniedInfo);
    }

    @Override
    public void onLocationChanged(GarronexLocation location) {
        super.onLocationChanged(location);
        // Each fix replaces myLocation, which the SDK listener in getMapHost later patches. The
        // camera moves only while needsInitialLocate is set, but the avatar follows every fix.
        myLocation = location;
        moveToLocation(location.getLatitude(), location.getLongitude());

        // Marks ads as requested without requesting them, so refreshLocationState starts no
        // request after the first fix.
        if (!adsRequested) {
            adsRequested = true;
        }
        refreshFriendMarker();

    }

    private void moveToLocation(double latitude, double longitude) {
        // Moves only when armed and the coordinates are valid, then disarms. Example: with the
        // flag set, a fix at (30.0, 120.0) moves the camera to zoom 15, and the next fix leaves
        // the camera alone.
        if (needsInitialLocate && CoordinateUtils.isValidLatLng(latitude, longitude)) {
            moveToZoom(new LatLng(latitude, longitude), zoomLevel);
            needsInitialLocate = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracks the page event once per start, and only while visible. If the fragment starts
        // hidden, onHiddenChanged tracks the event when it is revealed.
        if (!statPending) {
            return;
        }

        if (!isHidden()) {
            EventTracker.track("100506");
            statPending = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Re-arms the page event for the next onStart.
        statPending = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        SimpleLog.error(TAG, "onHiddenChanged:" + hidden);

        // On reveal, tracks the page event, refreshes the tip and ads, asks for permission again
        // and redraws the avatar once the map has loaded. adsRequested is set after
        // refreshLocationState, so that call can still start the first request.
        if (!hidden) {
            EventTracker.track("100506");
            refreshLocationState();

            //重新获取权限
            PermissionRequester.requestPermissions(this, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
            if (mapLoaded) {
                refreshFriendMarker();
            }

            if (SystemUtils.hasPermissions(getContext(), PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS)) {

                adsRequested = true;

            }
        }
    }

    @Override
    public void onResume() {
        SimpleLog.error(TAG, "onResume");
        super.onResume();
        // As in onHiddenChanged, refreshLocationState runs before adsRequested is set.
        refreshLocationState();

        if (SystemUtils.hasPermissions(getContext(), PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS)) {
            adsRequested = true;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Both camera callbacks keep centerPoint at the screen position of centerOverlay while it
        // exists.
        if(centerOverlay != null) {
            centerPoint = CoordinateUtils.toScreenPoint(mapContainer.getMap().getAMap(), centerOverlay.getPosition());
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if(centerOverlay != null) {
            centerPoint = CoordinateUtils.toScreenPoint(mapContainer.getMap().getAMap(), centerOverlay.getPosition());
        }
    }


    @Override
    public void onFriendMarkerPicked(Marker marker, MapFriendData.MapFriendItem item) {


    }

    @Override
    public void onClusterMarkerPicked(Marker marker, List<MapFriendData.MapFriendItem> friendItems) {
        //汇聚点击
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (MapFriendData.MapFriendItem mmy : friendItems) {
            //根据经纬度创建点
            boundsBuilder.include(mmy.getPosition());
        }
        LatLngBounds bounds = boundsBuilder.build();

        int topPadding = DisplayUtils.dpToPx(getContext(), 100);
        int leftPadding = DisplayUtils.dpToPx(getContext(), 100);

        int rightPadding = DisplayUtils.dpToPx(getContext(), 200);
        int bottomPadding = DisplayUtils.dpToPx(getContext(), 200);

        fitBounds(bounds, topPadding, leftPadding,
                rightPadding, bottomPadding);
    }

    @Override
    public void onClusterCleared() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for REQUEST_CODE_SEARCH is inspected, and it returns early when
        // fromUserId is empty.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            String userId = data.getStringExtra("fromUserId");
            if (TextUtils.isEmpty(userId)) {
                return;
            }
        }
    }


    /**
     * 在内存保存我的信息用数据
     */
    private void fillMyFriendItem() {
        // Reuses one item. Identity comes from UserSettings, and the position comes from
        // myLocation or, before the first fix, from LocationManager2's last known point. If
        // neither is available, lat and lng keep whatever they held before.
        if (myFriendItem == null) {
            myFriendItem = new MapFriendData.MapFriendItem();
        }

        myFriendItem.userId = UserSettings.getUserId();
        UserInfo info = UserSettings.getUserInfo();
        if (info != null) {
            myFriendItem.imgUrl = info.getHeadImgurl();
            myFriendItem.userName = info.getDisplayName();
            myFriendItem.sex = String.valueOf(info.getSex());
        }

        if (myLocation == null) {
            LatLng memLatLng = LocationManager2.getLastLatLng();
            if (memLatLng != null) {
                myFriendItem.lat = memLatLng.latitude;
                myFriendItem.lng = memLatLng.longitude;
            }
        } else {
            myFriendItem.lat = myLocation.getLatitude();
            myFriendItem.lng = myLocation.getLongitude();
        }
    }

    // 好友marker的Overlay数据信息
    private MarkerOverlay friendOverlay;

    /**
     * Reloads the avatar when there is no overlay yet, the URL is empty, or the URL or sex differs
     * from the last successful load; the old overlay is removed first. Otherwise it only moves the
     * overlay and the pulse marker. Example: a changed sex with the same URL still forces a
     * reload.
     */
    private void refreshFriendMarker() {
        // 填充好友数据
        fillMyFriendItem();

        // Nothing is drawn until a valid position is known.
        if (!CoordinateUtils.isValidLatLng(myFriendItem.lat, myFriendItem.lng)) {
            return;
        }

        if (friendOverlay == null || TextUtils.isEmpty(myFriendItem.imgUrl)
                || !myFriendItem.imgUrl.equals(lastImgUrl)
                || !TextUtils.equals(lastSex, myFriendItem.sex)) {
            if (friendOverlay != null) {
                friendOverlay.removeFromMap();
                friendOverlay = null;
            }
            GlideHelper.with(BaseApp.getAppContext())
                    .asBitmap()
                    .load(myFriendItem.imgUrl)
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        // The callbacks read myFriendItem when the image arrives, so they use the
                        // position at that time. lastImgUrl and lastSex change only on success;
                        // after a failure the overlay is built without a bitmap, and the next
                        // refresh loads again.
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            setFriendAvatar(resource);
                            lastImgUrl = myFriendItem.imgUrl;
                            lastSex = myFriendItem.sex;
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            setFriendAvatar(null);
                        }
                    });
        } else {
            friendOverlay.setPosition(new LatLng(myFriendItem.lat, myFriendItem.lng));
            showFriendMarker();
        }
    }

    /**
     * 显示marker,如果friendMarker 为空就需要创建,否则直接进行显示
     */
    private void showFriendMarker() {
        // Creates the pulse marker once and starts its animation loop; later calls only move it.
        // If MarkerFactory returns null, the next call tries again.
        LatLng latLng = new LatLng(myFriendItem.lat, myFriendItem.lng);
        if (friendMarker == null) {
            friendMarker = (WaveMarker) MarkerFactory.createWaveMarker(getMapHost(), latLng);
            if (friendMarker != null) {
                friendMarker.addToMap();
                startPulseAnimation();
            }
        } else {
            friendMarker.setPosition(latLng);
        }
    }

    private void stopPulseAnimation() {
        // Removes the pulse marker from the map and ignores any exception. The field keeps the
        // marker, so a later showFriendMarker moves it rather than recreating it.
        try {
            if (friendMarker != null) {
                friendMarker.removeFromMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFriendAvatar(Bitmap avatarBitmap) {
        // Without an overlay, builds a non-draggable one from the bitmap (null after a failed
        // load) and shows the pulse marker; with one, only moves it.
        LatLng latLng = new LatLng(myFriendItem.lat, myFriendItem.lng);

        if (friendOverlay != null) {
            friendOverlay.setPosition(latLng);
            showFriendMarker();
        } else {
            friendOverlay = MarkerFactory.createFriendMarker(mapContainer, myFriendItem, avatarBitmap, false);

            if (friendOverlay != null) {
                friendOverlay.addToMap();
                friendOverlay.getMarker().setDraggable(false);

                showFriendMarker();

            }
        }
    }

    /**
     * 设置圆点的呼吸效果
     */
    private void startPulseAnimation() {
        // 初始化AnimationSet对象
        AnimationSet animationSet = new AnimationSet(false);

        // 初始化缩放动画并设置参数
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);

        // 初始化透明度变化动画并设置参数
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        // 将动画添加到AnimationSet中
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        // 设置动画的持续时间
        animationSet.setDuration(ANIMATION_DURATION);
        // 设置动画的插值器
        animationSet.setInterpolator(new DecelerateInterpolator());

        // 设置动画播放监听器，动画播放完成后重新开始
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            // Calling startPulseAnimation again builds a new set for each cycle, so the scale-up
            // and fade-out repeat every ANIMATION_DURATION milliseconds.
            @Override
            public void onAnimationEnd() {
              startPulseAnimation();
            }

        });

        // 启动动画
        if(friendMarker != null) {
            friendMarker.setAnimation(animationSet);
            friendMarker.startAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        // Tears down in order: the pulse marker; then the ads and the map listener, with
        // exceptions ignored; then an open confirm dialog; and last every network subscription, so
        // pending replies are not delivered to the destroyed views.
        super.onDestroyView();
        stopPulseAnimation();
        try {
            adsWorldTipView.clearAds();
            unregisterMapListener();

        } catch (Exception e) {
        }

        if(finishShareDialog != null && finishShareDialog.isShowing()) {
            finishShareDialog.dismiss();
        }

        clearSubscription();
    }

    private void clearSubscription() {
        // An empty list is neither cleared nor set to null; only a non-empty list ends up null.
        if(subscriptions != null && !subscriptions.isEmpty()) {
            for(Subscription subscription : subscriptions) {
                if(subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            subscriptions.clear();
            subscriptions = null;
        }
    }

    AMap.OnMarkerDragListener markerDragListener = new AMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragStart(Marker marker) {

        }

        @Override
        public void onMarkerDrag(Marker marker) {

        }

        // Only the drag end matters. The dropped position becomes selectedLatLng and is reverse
        // geocoded, which refreshes the panel just as a map click does.
        @Override
        public void onMarkerDragEnd(Marker marker) {
            selectedLatLng = marker.getPosition();

            reverseGeocode(selectedLatLng);

        }
    };

    @Override
    public void onMapClick(LatLng latLng) {
        // Remembers the tapped point and starts reverse geocoding; the panel appears when
        // onRegeocodeSearched replies.
        selectedLatLng = latLng;

        reverseGeocode(latLng);
    }

    /**
     * 隐藏地址详情界面
     */
    private void hideAddressDetail() {
        AnimationHelper.fadeOut(mClickAddressDetailView, null);
        // Restores the 30dp bottom padding of the map controls; showAddressDetail uses 15dp while
        // the panel is open.
        mBottomOptContainer.setPadding(0, 0, 0, DisplayUtils.dpToPx(hostContext, 30));
        mClickAddressDetailView.setVisibility(View.GONE);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }


    /**
     * 逆地址解析
     */
    private void reverseGeocode(LatLng latLng) {
        // Looks up the address within a 500 m radius in the map's own coordinate type, and does
        // nothing for null. Replies arrive in onRegeocodeSearched.
        if (latLng != null) {
            LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, "autonavi");
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Builds the panel data from the reply and the current selectedLatLng, moves or creates
        // the draggable target marker there, and fades the panel in if it is hidden.
        if (regeocodeResult == null || selectedLatLng == null) {
            showToast(hostContext.getResources().getString(R.string.mushroom_car_map_get_address_error_selected));
            return;
        }
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();

        String provinceName = regeocodeAddress.getProvince();
        String cityName = regeocodeAddress.getCity();
        String district = regeocodeAddress.getDistrict();
        String town = regeocodeAddress.getTownship();
        String street = regeocodeAddress.getStreetNumber().getStreet();
        String streetNum = regeocodeAddress.getStreetNumber().getNumber();
        String formatAddress = regeocodeAddress.getFormatAddress();

        // Strips the area names from the formatted address. Example: with province A, city B,
        // district C and township D, ABCDRoad 5 becomes Road 5.
        String name = regeocodeAddress.getFormatAddress()
                .replace(provinceName, "")
                .replace(cityName, "")
                .replace(district, "")
                .replace(town, "");

        AddressData addressData = new AddressData();
        addressData.setDistrict(district);
        addressData.setProvinceName(provinceName);
        addressData.setCityName(cityName);
        addressData.setAddress(formatAddress);
        addressData.setName(name);
        addressData.setLat(selectedLatLng.latitude);
        addressData.setLng(selectedLatLng.longitude);

        if (targetItem == null) {
            targetItem = new MapFriendData.MapFriendItem();
        }

        // The target item carries the current user's identity but the selected position.
        targetItem.userId = UserSettings.getUserId();
        UserInfo info = UserSettings.getUserInfo();
        if (info != null) {
            targetItem.imgUrl = info.getHeadImgurl();
            targetItem.userName = info.getDisplayName();
            targetItem.sex = String.valueOf(info.getSex());
        }

        targetItem.lat = selectedLatLng.latitude;
        targetItem.lng = selectedLatLng.longitude;

        updateTargetMarker();

        mClickAddressDetailView.setData(addressData);
        // setData runs on every reply, but the fade-in runs only when the panel is hidden, so
        // repeated clicks update it in place.
        if(mClickAddressDetailView.getVisibility() == View.GONE) {
            showAddressDetail();
        }
    }

    /**
     * 显示地址详情界面
     */
    private void showAddressDetail() {
        // Fades the panel in and lowers the map controls' bottom padding to 15dp; the animation
        // listener does nothing.
        AnimationHelper.fadeIn(mClickAddressDetailView, new android.view.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {

            }
        });
        mBottomOptContainer.setPadding(0, 0, 0, DisplayUtils.dpToPx(hostContext, 15));
        mClickAddressDetailView.setVisibility(View.VISIBLE);
    }

    private void updateTargetMarker() {
        // Creates the target marker on first use; otherwise moves it to targetItem's position.
        if (targetOverlay == null) {
            if (targetOverlay != null) {
                targetOverlay.removeFromMap();
                targetOverlay = null;
            }

            createTargetMarker(); // 创建地图目标Marker
        } else {
            targetOverlay.setPosition(new LatLng(targetItem.lat, targetItem.lng));
        }

    }

    /**
     * 创建目标Overlay
     */
    private void createTargetMarker() {
        // Draggability is set both in the options before adding and on the added marker, so drags
        // reach markerDragListener.
        LatLng latLng = new LatLng(targetItem.lat, targetItem.lng);
        if (targetOverlay != null) {
            targetOverlay.setPosition(latLng);
        } else {
            targetOverlay = MarkerFactory.createMushroomMarker(mapContainer, targetItem);

            if (targetOverlay != null) {
                targetOverlay.getMarkerOptions().draggable(true);
                targetOverlay.addToMap();

                targetOverlay.getMarker().setDraggable(true);
            }
        }
    }

    /**
     * A click on the target marker reopens the panel. Any other marker closes it and recenters on
     * myLocation when it is set. Returning true consumes the click, so the map's
     * default marker handling does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (targetOverlay != null && marker != null
                && marker.getId().equals(targetOverlay.getMarker().getId())) {
            if (mClickAddressDetailView.getVisibility() == View.GONE) {
                showAddressDetail();
            }
            return true;
        }

        if(mClickAddressDetailView.getVisibility() == View.VISIBLE) {
            hideAddressDetail();
        }

        if (myLocation != null) {
            moveToZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoomLevel);
        }

        return true;

    }

    private void requestShareStart() {
        // Asks the server for the share state with appId and sn. An openStatus of 1 turns sharing
        // on and any other value turns it off. Replies with a non-zero errno or no result change
        // nothing, and failures show the server message.
        RequestBody body = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("appId", hostContext.getPackageName())
                .put("sn", UserSettings.getSn())
                .toJsonBody();

        Subscription subscription = ApiServices.getPrimaryService().getSharePositionStatus(body)
                .compose(ResultSubscriber.transformer())
                .subscribe(new ResultSubscriber<ShareAddressResultData>(RequestOptions2.create(getActivity())) {
                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        showToast(msg);
                    }

                    @Override
                    protected void onSuccess(ShareAddressResultData raw) {
                        super.onSuccess(raw);
                        if (raw == null || raw.errno != 0 || raw.getResult() == null) {
                            return;
                        }

                        // Reveals the share button if it was hidden and drive navigation is on
                        // now.
                        if (mShareAddressBtnContainer != null && mShareAddressBtnContainer.getVisibility() == View.GONE && canShowShare()) {
                            mShareAddressBtnContainer.setVisibility(View.VISIBLE);
                        }

                        if(raw.getResult().getOpenStatus() == 1) {
                            // 常亮
                            setShareState(true);
                        } else {
                            // 未常亮
                            setShareState(false);
                        }

                    }
                });
        subscriptions.add(subscription);
    }

    private void requestShareAddress() {
        // Starts sharing. shareAddress takes the reply's result even when errno is non-zero. A
        // zero errno with a web URL then turns sharing on and shows the state container; a missing
        // URL shows the failure toast instead.
        RequestBody body = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("appId", hostContext.getPackageName())
                .put("sn", UserSettings.getSn())
                .toJsonBody();

        Subscription subscription = ApiServices.getPrimaryService().addPositionShare(body)
                .compose(ResultSubscriber.transformer())
                .subscribe(new ResultSubscriber<ShareAddressResultData>(RequestOptions2.create(getActivity()).setMessage("分享中")) {
                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        mShareAddressBtn.setEnabled(true);
                    }

                    @Override
                    protected void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        showToast(msg);
                        mShareAddressBtn.setEnabled(true);
                    }

                    @Override
                    protected void onSuccess(ShareAddressResultData raw) {
                        super.onSuccess(raw);
                        shareAddress = raw.getResult();
                        mShareAddressBtn.setEnabled(true);
                        if (raw.errno != 0) {
                            return;
                        }

                        if(mStateContainer == null || shareAddress == null
                                || TextUtils.isEmpty(shareAddress.getWebUrl())) {
                            showToast(hostContext.getResources().getString(R.string.mushroom_car_manager_share_faile));
                            return;
                        }

                        setShareState(true);

                        mStateContainer.setVisibility(View.VISIBLE);
                    }
                });

        subscriptions.add(subscription);
    }

    private void showFinishShareDialog() {
        // Builds the confirm dialog once, with padded content text, 17dp text sizes and its two
        // buttons; later calls only show it again.
        if (finishShareDialog == null) {
            finishShareDialog = new ConfirmDialog(hostContext);
            finishShareDialog.setContentText("\n" + hostContext.getResources().getString(R.string.mushroom_car_butler_finish_share_address) + "\n");
            finishShareDialog.setContentSize(DisplayUtils.dpToPx(hostContext, 17));
            finishShareDialog.setContentColor(Color.parseColor("#333333"));
            finishShareDialog.setSubContentSize(DisplayUtils.dpToPx(hostContext, 17));

            finishShareDialog.setOkButton("结束", this::onFinishShareConfirmed);

            finishShareDialog.setCancelButton("取消", this::onFinishShareCancelled);
        }
        finishShareDialog.show();
    }

    private void onFinishShareConfirmed(View v) {
        // Confirming does not dismiss the dialog; requestShareStop dismisses it only after a
        // successful reply, so it stays open on failure.
        requestShareStop();
    }

    private void onFinishShareCancelled(View v) {
        finishShareDialog.dismiss();
    }

    private void requestShareStop() {
        // Ends sharing on the server behind a loading message. errno 0 dismisses the dialog,
        // clears shareAddress and turns sharing off.
        RequestBody body = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("appId", hostContext.getPackageName())
                .put("sn", UserSettings.getSn())
                .toJsonBody();

        Subscription subscription = ApiServices.getPrimaryService().closePositionShare(body)
                .compose(ResultSubscriber.transformer())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(getContext())
                        .setMessage("结束共享")
                        .setShowLoading(true)) {
                    @Override
                    protected void hideLoading() {
                        super.hideLoading();

                    }

                    @Override
                    protected void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        showToast(msg);
                    }

                    @Override
                    protected void onSuccess(BaseData2 raw) {
                        super.onSuccess(raw);
                        if (raw.errno == 0) {
                            finishShareDialog.dismiss();
                            shareAddress = null;
                            setShareState(false);
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * 手机地图目前是否打开了驾车模式
     */
    private boolean canShowShare() {
        // True only when PushNaviHelper reports drive navigation for CalculateRouteType.Drive.
        if (PushNaviHelper.getInstance().isDriveNavi(CalculateRouteType.Drive)) {
            return true;
        }
        return false;
    }
}
