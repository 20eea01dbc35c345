/*
 * Shows one fuel station on a map with a detail panel. The station comes from the intent extras,
 * read on creation and again on each new intent. handleIntent may swap the station for a matching
 * entry from the cached partner list, redraws its marker and calls showDetail. showDetail fades
 * the panel in and, once the fade ends, fits the map to the station and shows the pay button for
 * partner stations. The panel's close, navigate, call and pay actions come back through the
 * controller methods, and the search box, back button and pay button share one click handler.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.utils.JsonUtils;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.utils.FileUtils;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.map.TextureAMapView;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.activity.ScanQrActivity;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.constants.H5Urls;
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
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.qrcode.QrCodeResultManager;
import com.zaltatro.mobile.ui.controller.OilDetailActionController;
import com.zaltatro.mobile.ui.view.OilStationDetailView;
import com.zaltatro.mobile.utils.AnimationHelper;
import com.zaltatro.mobile.utils.IntentUtils;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 加油站详情页
 */
public class OilStationDetailsActivity extends MapBaseActivity
        implements View.OnClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        OilDetailActionController {

    /**
     * Intent extra keys written by start and read in handleIntent; a missing latitude or longitude
     * reads back as 0.
     */
    public static final String EXTRA_POI_ITEM = "POI_ITEM";
    public static final String EXTRA_LAT = "lat";
    public static final String EXTRA_LNG = "lng";

    /* 二维码扫描请示码 */
    private static final int REQUEST_CODE_SCAN = 10000;

    /**
     * Filled lazily by getMapView; initViews calls getMapView before building the MarkerManager,
     * so this field is already set when it is passed there.
     */
    private TextureAMapView mapView;

    /**
     * Holds the station marker; handleIntent clears it before adding one, so each handled intent
     * leaves a single marker of its own.
     */
    private MarkerManager markerManager;

    /* 搜索框控件 */
    @From(R.id.zdc_id_smart_search_bar_edit_box)
    EditText searchBox;

    /* 搜索框返回按钮 */
    @From(R.id.zdc_id_smart_search_bar_cancel)
    View cancelButton;

    @From(R.id.store_detail)
    OilStationDetailView detailView;

    @From(R.id.layout_pay_oil)
    View payOilLayout;

    /**
     * The station on screen; handleIntent may replace the intent's object with the partner entry
     * found at the same coordinates, and the fade-in callback reads this field for fitBounds.
     */
    private OilStationData oilStation = null;

    /**
     * 当前定位的纬度
     */
    private double latitude;

    /**
     * 当前定位的经度
     */
    private double longitude;

    /**
     * Receives scan results from onActivityResult; it is created in initViews, so it is set once
     * onCreate has run.
     */
    private QrCodeResultManager qrScanHandler;

    /**
     * Packs the station and the caller's coordinates into the intent; the coordinates are used
     * only to open the station search from the search box.
     */
    public static void start(Context context, OilStationData data, double lat, double lng) {
        Intent intent = new Intent(context, OilStationDetailsActivity.class);
        intent.putExtra(EXTRA_POI_ITEM, data);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_LNG, lng);
        context.startActivity(intent);
    }

    @Override
    protected TextureAMapView getMapView() {
        // The first call finds the map fragment by id and configures the map once: zoom buttons
        // off, location dot styled and enabled, and zoom gestures centred on the screen. Later
        // calls return the cached view.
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reprocesses the new intent so a relaunch of this activity replaces the station, marker
        // and panel instead of keeping the old ones.
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected and the marker manager built before handleIntent runs, since it
        // clears markers and fills the detail view.
        initViews();
        handleIntent(getIntent());
    }

    private void initViews() {
        // Binds the @From fields; every use of searchBox, cancelButton, detailView and
        // payOilLayout below depends on this running first.
        Injector.inject(this);
        searchBox.setHint("加油站");
        // The search box never takes focus, so a tap opens no keyboard and goes to onClick, which
        // opens the station search.
        searchBox.setCursorVisible(false);
        searchBox.setFocusable(false);
        searchBox.setFocusableInTouchMode(false);

        searchBox.setOnClickListener(this);

        getMapView().setOnMapLoadedListener(this);

        detailView.setOnDetailActionController(this);
        detailView.setType(1);

        // Uses the mapView field set by the getMapView call above; moving this line before that
        // call would pass null.
        markerManager = new MarkerManager(getApplicationContext(), mapView, null);
        markerManager.setOnMarkerClickListener(this);

        // 初始化标题按钮
        cancelButton.setOnClickListener(this);

        payOilLayout.setOnClickListener(this);

        qrScanHandler = new QrCodeResultManager(this);
    }

    private void handleIntent(Intent intent) {
        oilStation = (OilStationData) intent.getSerializableExtra(EXTRA_POI_ITEM);
        latitude = intent.getDoubleExtra(EXTRA_LAT, 0);
        longitude = intent.getDoubleExtra(EXTRA_LNG, 0);

        if (oilStation != null) {
            // 先检查本身是否是合作加油站
            String json = FileUtils.read(getApplicationContext(), "partner_cache.data");
            if (!TextUtils.isEmpty(json)) {
                //  合作加油站
                List<OilStationData> data = JsonUtils.parseList(json, OilStationData.class);
                // Looks for a partner station at the passed station's coordinates; a match
                // replaces the intent's object, so the marker and panel show the partner's data.
                OilStationData partnerStation = OilStationData.isPartnerOilStation(new LatLng(oilStation.getTxLatitude(), oilStation.getTxLongitude()), data, false);
                if (partnerStation != null) {
                    oilStation = partnerStation;
                }
            }

            markerManager.clearMarkers();

            MarkerOverlay baseMarker;
            // A station without an id gets its marker built with false, one with an id with true;
            // the same id, possibly empty, keys the MarkerData.
            if (TextUtils.isEmpty(oilStation.getId())) {
                baseMarker = MarkerFactory.createStationMarker(getMapView(), oilStation, false);
            } else {
                baseMarker = MarkerFactory.createStationMarker(getMapView(), oilStation, true);
            }
            markerManager.addMarker(new MarkerData(oilStation.getId(), baseMarker, oilStation));
            showDetail(oilStation);
        } else {
            // With no station extra only an error toast is shown, and the previous marker and
            // panel stay as they were.
            ToastHelper.showError(getApplicationContext(), "加油站数据不存在");
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void close() {
        // Hides only the panel and pay button; the marker stays, so tapping it shows the panel
        // again.
        hideDetail();
    }

    @Override
    public void navigate(OilStationData stationData) {
        CalculateRouteEntity task = new CalculateRouteEntity();
        // The route starts from the last known device location, not from the lat and lng extras; a
        // missing or invalid fix shows an error and starts no route.
        GarronexLocation garronexLocation = LocationManager2.getLastKnowLocation();
        if (garronexLocation == null || !CoordinateUtils.isValidLocation(garronexLocation.getLatitude(), garronexLocation.getLongitude())) {
            ToastHelper.showError(getApplicationContext(), "获取当前位置失败，无法导航");
        } else {
            task.setOrigin(new NaviLatLng(garronexLocation.getLatitude(), garronexLocation.getLongitude()));
            task.setDestination(new NaviLatLng(stationData.getTxLatitude(), stationData.getTxLongitude()));
            RouteNaviActivity.startNavi(this, task, false);
        }
    }

    @Override
    public void call(OilStationData stationData) {
        if (stationData == null) {
            SimpleLog.debug("OilStationData is null");
            return;
        }

        final String phone = stationData.getMerchantsPhone();
        // The dialog shows the merchant phone, and dialing happens only when the user presses its
        // call button.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText("加油站联系电话");
        dialog.setContentText(phone);
        dialog.setOkButton("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.dialPhone(OilStationDetailsActivity.this, phone);
            }
        });
        dialog.show();
    }

    @Override
    public void pay(OilStationData stationData) {
        startPayment(stationData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // markerManager is created in initViews; the check covers a destroy that comes before it
        // was set.
        if (markerManager != null) {
            markerManager.destroy();
        }
    }

    private void showDetail(final OilStationData stationData) {
        if (stationData == null) {
            return;
        }
        // Data is refreshed even when the panel is already visible, so tapping another marker
        // updates the content without replaying the fade.
        detailView.setData(stationData);

        // An already visible panel returns here, so the pay button and map bounds are adjusted
        // only on the first show after a hide.
        if (detailView.getVisibility() == View.VISIBLE) {
            return;
        }

        AnimationHelper.fadeIn(detailView, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after the fade so the panel has a measured height: the pay button is placed
                // above it, and fitBounds pads the bottom by that height so the station is not
                // covered by the panel.
                setPayButtonVisible(stationData.isPartner());
                List<LatLng> points = new ArrayList<LatLng>();
                points.add(new LatLng(oilStation.getTxLatitude(), oilStation.getTxLongitude()));
                fitBounds(points, 0, 0, 0, detailView.getMeasuredHeight());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Made visible right after the fade is started, so the panel appears while its animation
        // runs.
        detailView.setVisibility(View.VISIBLE);
    }

    private void hideDetail() {
         /* 隐藏加油站详情 */
        if (detailView.getVisibility() == View.VISIBLE) {

            // The fade-out gets no listener, and the view is set GONE right after it is started.
            AnimationHelper.fadeOut((View) detailView, (Animation.AnimationListener) null);

            detailView.setVisibility(View.GONE);

            // The pay button goes with the panel, since its bottom margin is measured from the
            // panel's height.
            setPayButtonVisible(false);
        }
    }

    private void startPayment(final OilStationData stationData) {
        if (stationData == null) {
            ToastHelper.showError(getApplicationContext(), "支付数据获取失败，请重试");
            return;
        }

        // The panel and pay button are hidden before the payment page opens.
        hideDetail();

        // The payment page URL is built from the station id and opened for a result with
        // H5Urls.ACTIVITY_REQUEST_CODE.
        WebViewClientActivity.startActivityForResult(this, H5Urls.buildPayUrl(stationData.getId()), "", true, false, H5Urls.ACTIVITY_REQUEST_CODE);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Only markers whose attached object is an OilStationData open the panel; returning true
        // marks every marker click as handled here.
        if (marker.getObject() != null && marker.getObject() instanceof OilStationData) {
            showDetail((OilStationData) marker.getObject());
        }
        return true;

    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // The search bar's back button starts MainActivity rather than finishing this screen.
            MainActivity.start(this);
        } else if (v == searchBox) {
            // 前往加油站搜索页
            if (CoordinateUtils.isValidLocation(latitude, longitude)) {
                OilSearchActivity.start(this, latitude, longitude);
            } else {
                ToastHelper.showMessage(this, "位置获取失败");
            }
        } else if (v == payOilLayout) {
            // The click is tracked before the scanner is opened.
            EventTracker.track("30000056");
            ScanQrActivity.startScan(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled scan, is ignored after the super call.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (qrScanHandler != null) {
                qrScanHandler.handleIntent(data);
            }
        }
    }

    /**
     * 按钮显释状态
     *
     * @param visible
     */
    private void setPayButtonVisible(boolean visible) {
        if (visible) {
            // The cast needs payOilLayout's parent to be a FrameLayout. The bottom margin is the
            // panel height plus 25dp; a 600px panel at density 3 gives 600 + 75 = 675px, so the
            // button sits just above the panel.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) payOilLayout.getLayoutParams();
            layoutParams.bottomMargin = detailView.getMeasuredHeight() + DisplayUtils.dp2px(getApplicationContext(), 25);
            payOilLayout.setLayoutParams(layoutParams);
            payOilLayout.setVisibility(View.VISIBLE);
        } else {
            payOilLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oil_station_details;
    }

}
