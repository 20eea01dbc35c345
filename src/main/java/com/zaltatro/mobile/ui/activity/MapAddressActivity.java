/*
 * Lets the user choose an address by panning a map under a pin fixed at the screen centre. When
 * the camera stops, the pin bounces and the centre point is reverse-geocoded, and the asynchronous
 * result fills the title and description views and the selectedResult record. Confirming sends
 * that record as JSON inside a user-info update, as the home or company address chosen by the
 * position extra, then hands it back to the caller under RESULT_KEY with RESULT_SAVED. The map and
 * its listeners are built through getMapView, reached from zoomTo in onCreate, and startLocation
 * is called only from the location-permission success callback.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.garronex.map.GarronexTextureMapView;
import com.garronex.map.location.GarronexLocation;
import com.garronex.map.location.GarronexLocationClient;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.map.MapUtils2;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.ui.fragment.GarronexTextureMapFragment;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.PermissionChecker;
import com.zaltatro.mobile.utils.db.entity.PoiSearchResult;
import com.zaltatro.mobile.utils.permissiongen.PermissionCodes;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.mitador.network.utils.JsonUtils;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MapAddressActivity extends MapBaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Request code used by all three start helpers; callers match it in onActivityResult.
     */
    public static final int REQUEST_CODE = 101;
    public static final int RESULT_SAVED = 102;
    public static final String RESULT_KEY = "result";
    /**
     * Intent extra selecting which address is saved: 0, also the default when absent, is home, 1
     * is company, and other values set neither.
     */
    private static final String POSITION_KEY = "position";
    /**
     * Intent extra read after a successful save: 0 returns the result as is; any other value,
     * including the default -1 when absent, also caches the address locally and tags the result
     * type.
     */
    private static final String CODE_KEY = "code";

    @From(R.id.title_bar)
    TitleBar titleBar;

    private GarronexTextureMapView mapView;
    private AMap aMap;

    /**
     * Map centre from the last finished camera move; null until the first one, so requestRegeocode
     * does nothing before then.
     */
    private LatLonPoint centerPoint;

    private Marker centerMarker;
    private GarronexLocation currentLocation;

    @From(R.id.zdc_id_map_address_title)
    private TextView titleView;

    @From(R.id.zdc_id_map_address_des)
    private TextView descView;

    @From(R.id.zdc_id_map_address_sure)
    private TextView sureView;

    private GeocodeSearch geocodeSearch;

    /**
     * Filled field by field in onRegeocodeSearched, then both sent to the server and returned to
     * the caller.
     */
    private PoiSearchResult selectedResult;

    /**
     * With no position extra, the save goes to the home address.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MapAddressActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startWithPosition(Activity activity, int position) {
        Intent intent = new Intent(activity, MapAddressActivity.class);
        intent.putExtra(POSITION_KEY, position);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startWithPositionAndCode(Activity activity, int position, int code) {
        Intent intent = new Intent(activity, MapAddressActivity.class);
        intent.putExtra(POSITION_KEY, position);
        intent.putExtra(CODE_KEY, code);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected GarronexTextureMapView getMapView() {
        // The map view is looked up from the fragment once and cached, but initMap runs on every
        // call.
        if (mapView == null) {
            GarronexTextureMapFragment mapFragment = (GarronexTextureMapFragment) getSupportFragmentManager().findFragmentById(R.id.zdc_map_address_fragment);
            mapView = mapFragment.getTextureMapView();
        }
        initMap();
        return mapView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 100 is only passed to the requester; the outcome arrives in the methods
        // annotated PermissionSuccess and PermissionFail.
        if (!PermissionChecker.hasPermissions(getApplicationContext(), PermissionCodes.PermissionGroup.LOCATION)) {
            PermissionRequester.request(this, 100, PermissionCodes.PermissionGroup.LOCATION);
        }
        bindClicks();
        // zoomTo goes through getMapView, which is what first builds the map on this screen.
        zoomTo(15);
    }

    private void bindClicks() {
        titleBar.getLeftImage().setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    private void initMap() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        aMap = mapView.getMap().getOriginalMap();
        selectedResult = new PoiSearchResult();
        // Starts on the last known fix; the camera moves there only if the coordinates pass
        // MapUtils2.isValidLatLng, otherwise it stays where the map opened.
        LatLng latLng = new LatLng(GarronexLocationClient.getLastKnowLocation().getLatitude(), GarronexLocationClient.getLastKnowLocation().getLongitude());
        if (MapUtils2.isValidLatLng(GarronexLocationClient.getLastKnowLocation().getLatitude(), GarronexLocationClient.getLastKnowLocation().getLongitude())) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
        // Shows the last known address until the first reverse-geocode result replaces it.
        titleView.setText(GarronexLocationClient.getLastKnowLocation().getAddress());
        // The pin is added only after the map has loaded, because it is placed by converting the
        // camera target to screen pixels through the projection.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                addCenterMarker();
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            // Only finished camera moves start a lookup, so one pan gesture produces one request
            // rather than one per frame.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                animateMarkerUp();
                centerPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                requestRegeocode();
            }
        });
    }

    @Override
    public void onLocationChanged(GarronexLocation garronexLocation) {
        super.onLocationChanged(garronexLocation);
        LatLng latLng = new LatLng(garronexLocation.getLatitude(), garronexLocation.getLongitude());
        // This class does not override shouldKeepLocating, so the base call removes this listener
        // and only this fix is used; invalid coordinates leave the camera where it is.
        if (MapUtils2.isValidLatLng(garronexLocation.getLatitude(), garronexLocation.getLongitude())) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * 请求逆地理编码
     */
    public void requestRegeocode() {
        // Skipped until a camera move has finished; the answer arrives later in
        // onRegeocodeSearched.
        if (centerPoint != null) {
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(centerPoint, 200, GeocodeSearch.AMAP);//逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);// 设置异步逆地理编码请求
        }
    }

    private void addCenterMarker() {
        LatLng latLng = aMap.getCameraPosition().target;
        Point point = aMap.getProjection().toScreenLocation(latLng);
        centerMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        // Positioning by pixels keeps the marker at that screen point while the map moves
        // underneath, so it always marks the camera centre.
        centerMarker.setPositionByPixels(point.x, point.y);
        centerMarker.setZIndex(1);
    }

    public void animateMarkerUp() {
        if (centerMarker != null) {
            LatLng latLng = centerMarker.getPosition();
            // The end point is 200 screen pixels above the pin, converted back to map coordinates
            // because the animation takes a LatLng target.
            Point startPoint = aMap.getProjection().toScreenLocation(latLng);
            startPoint.y -= 200;
            LatLng endLatLng = aMap.getProjection().fromScreenLocation(startPoint);
            com.amap.api.maps.model.animation.Animation markAnimation = new TranslateAnimation(endLatLng);

            markAnimation.setInterpolator(new Interpolator() {
                //模拟重加速度的interpolator
                @Override
                public float getInterpolation(float input) {
                    // The curve runs from 0 at the start up to 0.5 at the midpoint and back to 0
                    // at the end, so the pin rises half of the 200-pixel offset, about 100 px, and
                    // lands where it began. Input 0.25 gives 0.5 - 2*0.0625 = 0.375; input 0.75
                    // gives 0.5 - sqrt(0.25*0.75), about 0.067.
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            markAnimation.setDuration(600);
            centerMarker.setAnimation(markAnimation);
            centerMarker.startAnimation();

        } else {
            Log.e("ama", "screenMarker is null");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftImage()) {
            finish();
        } else if (v == sureView) {
            saveAddress(selectedResult);
        }
    }

    private void saveAddress(PoiSearchResult poiSearchResult) {
        // Read once as final so the success callback can choose the type tag from it.
        final int position = getIntent().getIntExtra(POSITION_KEY, 0);
        final UserInfo userInfo = new UserInfo();
        UserInfo.AdditionalOne additionalOne = new UserInfo.AdditionalOne();
        // Only one address field is filled; with a position other than 0 or 1 the update carries
        // an empty additional-info object.
        if (position == 0) {
            additionalOne.setHomeAddress(JsonUtils.toJson(poiSearchResult));
        } else if (position == 1) {
            additionalOne.setCompanyAddress(JsonUtils.toJson(poiSearchResult));
        }
        userInfo.setAdditionalOne(additionalOne);
        Map<String, Object> param = new ApiParams.RequestParamsBuilder(this)
                .put("userId", DeviceUtils.getUserId())
                .put("userInfo", JsonUtils.toJson(userInfo))
                .build();
        // The request runs on the IO scheduler and its callbacks come back on the main thread,
        // where setResult and finish are called.
        ApiService.getInstance().updateUserInfo(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseData>(this, "加载中...") {
                    @Override
                    protected void onSuccess(BaseData o) {
                        super.onSuccess(o);
                        int code = getIntent().getIntExtra(CODE_KEY, -1);
                        // Code 0 returns selectedResult untouched; callers that pass no code take
                        // the other branch.
                        if (code == 0) {
                            Intent intent = new Intent();
                            intent.putExtra(RESULT_KEY, selectedResult);
                            setResult(RESULT_SAVED, intent);
                            finish();
                        } else {
                            String homeAdrr = userInfo.getAdditionalOne().getHomeAddress();
                            String companyAdrr = userInfo.getAdditionalOne().getCompanyAddress();
                            // Only the field set earlier in saveAddress is non-empty, so just one
                            // address is cached locally.
                            if (!TextUtils.isEmpty(homeAdrr)) {
                                DeviceUtils.saveHomeAddress(homeAdrr);
                            }
                            if (!TextUtils.isEmpty(companyAdrr)) {
                                DeviceUtils.saveCompanyAddress(companyAdrr);
                            }
                            // Type 1 marks home; every other position, company or not, is tagged
                            // 2.
                            if (position == 0) {
                                selectedResult.setType(1);
                            } else {
                                selectedResult.setType(2);
                            }
                            Intent intent = new Intent();
                            intent.putExtra(RESULT_KEY, selectedResult);
                            setResult(RESULT_SAVED, intent);
                            finish();
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorStr) {
                        super.onError(errorCode, errorStr);
                        showSaveFailed();
                    }
                });
    }

    private void showSaveFailed() {
        ToastHelper.showShort(this, "保存失败");
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Failed lookups and empty results leave the views and selectedResult as they were.
        if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
        String province = regeocodeAddress.getProvince();
        String city = regeocodeAddress.getCity();
        String district = regeocodeAddress.getDistrict();
        String town = regeocodeAddress.getTownship();
        // Each administrative part is removed from the formatted address to get a short title;
        // with parts P, C, D and T, the formatted string "PCDTRoad 8" becomes "Road 8".
        String titleAddress = regeocodeAddress.getFormatAddress().replace(province, "").replace(city, "").replace(district, "").replace(town, "");
        titleView.setText(titleAddress);
        // When province and city are the same string, as for a directly governed city, the name is
        // shown once instead of twice.
        if (province.equals(city)) {
            descView.setText(city + district);
        } else {
            descView.setText(province + city + district);
        }
        selectedResult.setAddress(regeocodeAddress.getFormatAddress());
        // Coordinates come from the query returned with the result, so they match this address
        // even if the centre has moved since the request.
        LatLonPoint point = result.getRegeocodeQuery().getPoint();
        selectedResult.setLatitude(point.getLatitude());
        selectedResult.setLongitude(point.getLongitude());
        selectedResult.setAdCode(regeocodeAddress.getAdCode());
        selectedResult.setDistrict(regeocodeAddress.getDistrict());
        selectedResult.setProvince(regeocodeAddress.getProvince());
        selectedResult.setCity(regeocodeAddress.getCity());
        selectedResult.setName(titleAddress);
    }

    @PermissionSuccess
    public void onLocationPermissionGranted(int requestCode) {
        startLocation();
    }

    @PermissionFail
    public void onLocationPermissionDenied(int requestCode, List<String> deniedPermissions) {
        // Without location permission the screen is left through the back action.
        onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        // Inflated by MapBaseActivity.onCreate before the annotated views are injected.
        return R.layout.activity_map_address;
    }
}
