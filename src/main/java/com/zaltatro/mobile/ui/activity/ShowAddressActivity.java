/*
 * Map screen that shows one destination from a CalculateRouteEntity, with its name, address and
 * straight-line distance, and marks a point on the map. The entity arrives as a parcelable extra,
 * and updateAddressInfo redraws the text and marker from it both on creation and after a place is
 * picked on the search page. Clicks lead to route calculation, turn-by-turn navigation, the search
 * page, or a push of the entity as JSON to the car, during which a Lottie animation replaces the
 * push button. The map view is fetched lazily from the map fragment, so the base class can ask for
 * it before or after onCreate.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.utils.inject.From;
import com.garronex.map.GarronexTextureMapView;
import com.garronex.map.marker.BaseMarker;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.api.PushRegistry;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.ui.fragment.GarronexTextureMapFragment;
import com.zaltatro.mobile.utils.JsonUtils;
import com.zaltatro.mobile.utils.db.entity.PoiSearchResult;

import java.util.Locale;

public class ShowAddressActivity extends MapBaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the search page's reply.
     */
    private static final int REQUEST_SEARCH_POI = 0x3e8;

    @From(R.id.txt_short_address) TextView shortAddressView;
    @From(R.id.txt_distance) TextView distanceView;
    @From(R.id.txt_long_address) TextView longAddressView;
    @From(R.id.txt_route_navi) TextView routeNaviView;
    @From(R.id.iv_route_calculate) ImageView calculateRouteView;
    @From(R.id.zdc_id_smart_search_bar_edit_box) private EditText searchBoxInput;
    @From(R.id.zdc_id_smart_search_bar_edit_box) EditText searchBox;
    @From(R.id.zdc_id_smart_search_bar_cancel) View searchCancel;
    @From(R.id.btn_push_navi) Button pushNaviButton;
    @From(R.id.lav_push_navi_animation) LottieAnimationView pushNaviAnimation;
    private GarronexTextureMapView mapView;
    private CalculateRouteEntity routeEntity;
    private BaseMarker locationMarker;

    public static void start(Context context, CalculateRouteEntity routeEntity) {
        Intent intent = new Intent(context, ShowAddressActivity.class);
        intent.putExtra("entity", routeEntity);
        context.startActivity(intent);
    }

    /**
     * Cached on first call; the fragment must already be attached for the lookup to succeed.
     */
    @Override protected GarronexTextureMapView getMapView() {
        if (mapView == null) {
            mapView = ((GarronexTextureMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.zdc_id_location_map)).getTextureMapView();
        }
        return mapView;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeEntity = getIntent().getParcelableExtra("entity");
        initViews();
        // Zoom is applied after initViews, which has already moved the camera to the marker.
        zoomTo(15);
    }

    private void initViews() {
        updateAddressInfo();
        searchCancel.setOnClickListener(this);
        // Not focusable, so a tap opens the search page instead of raising the keyboard.
        searchBox.setFocusable(false);
        searchBox.setOnClickListener(this);
        routeNaviView.setOnClickListener(this);
        pushNaviButton.setOnClickListener(this);
    }

    private void updateAddressInfo() {
        // Without an entity the views keep their layout defaults and the route-calculation icon
        // gets no click listener.
        if (routeEntity == null) return;
        searchBoxInput.setText(routeEntity.getPoiName());
        shortAddressView.setText(routeEntity.getPoiName());
        LatLng start = new LatLng(routeEntity.getStartPoint().getLatitude(),
                routeEntity.getStartPoint().getLongitude());
        LatLng end = new LatLng(routeEntity.getEndPoint().getLatitude(),
                routeEntity.getEndPoint().getLongitude());
        // The straight-line distance in metres is turned into kilometres with two decimals, for
        // example 12345.6 m shows as 距离12.35公里.
        distanceView.setText(String.format(Locale.CHINA, "距离%.2f公里",
                AMapUtils.calculateLineDistance(start, end) / 1000));
        longAddressView.setText(routeEntity.getPoiAddress());
        calculateRouteView.setOnClickListener(this);
        // The marker and camera follow the entity's start point, not its end point.
        showLocationMarker(start);
    }

    @Override public void onClick(View v) {
        if (v == calculateRouteView) {
            Analytics.onEvent("30000040");
            CalculateRouteActivity.start(this, routeEntity);
        } else if (v == routeNaviView) {
            Analytics.onEvent("30000039");
            RouteNaviActivity.startNavi(this, routeEntity);
        } else if (v == searchBox) {
            SearchActivity.startForResult(this, REQUEST_SEARCH_POI);
        } else if (v == searchCancel) {
            Analytics.onEvent("30000041");
            onBackPressed();
        } else if (v == pushNaviButton) {
            Analytics.onEvent("30000049");
            pushNavi();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12: result code returned by the search page
        if (requestCode == REQUEST_SEARCH_POI && resultCode == 12) {
            // The picked place overwrites the entity's name, address and start point, and the
            // address is formed by joining district and address with no separator.
            PoiSearchResult result = (PoiSearchResult) data.getSerializableExtra("result");
            if (result != null && routeEntity != null) {
                routeEntity.setPoiName(result.getName()).setPoiAddress(
                        result.getDistrict() + result.getAddress()).setStartPoint(
                        new NaviLatLng(result.getLatitude(), result.getLongitude()));
                // Redraws the text and moves the existing marker to the new start point.
                updateAddressInfo();
            }
        }
    }

    private void showLocationMarker(LatLng latLng) {
        moveCamera(latLng);
        // One marker is created on first use and afterwards only moved.
        if (locationMarker == null) {
            locationMarker = new BaseMarker(getMapView(), latLng, R.drawable.icon_current_loction);
            locationMarker.addToMap();
        } else {
            locationMarker.updatePosition(latLng);
        }
    }

    /**
     * Swaps the push button with the animation, so the button cannot be pressed again while a push
     * is running.
     */
    private void setNaviLoading(boolean loading) {
        if (loading) {
            pushNaviButton.setVisibility(View.GONE);
            pushNaviAnimation.setVisibility(View.VISIBLE);
            pushNaviAnimation.playAnimation();
        } else {
            pushNaviButton.setVisibility(View.VISIBLE);
            pushNaviAnimation.cancelAnimation();
            pushNaviAnimation.setVisibility(View.GONE);
        }
    }

    private void pushNavi() {
        setNaviLoading(true);
        // The whole entity is sent as JSON, and both outcomes restore the button by turning
        // loading off.
        PushRegistry.pushNaviInfo(JsonUtils.toJson(routeEntity), new ApiSubscriber<BaseData>(
                this, "正在推送导航信息到爱车...") {
            @Override protected void onFailure(int code, String error) {
                super.onFailure(code, error);
                ToastHelper.showError(ShowAddressActivity.this.getApplicationContext(), error);
                setNaviLoading(false);
            }

            @Override protected void onSuccess(BaseData data) {
                super.onSuccess(data);
                ToastHelper.showSuccess(ShowAddressActivity.this, "推送成功");
                setNaviLoading(false);
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_show_address;
    }

    @Override protected void onResume() {
        super.onResume();
        Analytics.onEvent("30000038");
    }
}
