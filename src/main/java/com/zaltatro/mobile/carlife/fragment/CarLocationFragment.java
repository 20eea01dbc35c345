/*
 * Shows the user's car on a map. When the activity is created, it reads the last known user
 * location, loads the car position from the server for the stored serial number, and requests
 * location permission. Two checkboxes pick the view: car alone centres on the car marker, person
 * alone waits for a location update, and both together fit the camera around both points. A car
 * result fills an info card with update time, head-unit connection state and street text, which
 * comes from reverse geocoding when the server sends no names. The fields carLoc and myLocation
 * are written by the network, location and EventBus callbacks and read by navigation, which opens
 * a walking route from the user to the car.
 */
package com.zaltatro.mobile.carlife.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.TextureAMapView;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.activity.ScanQrActivity;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.activity.CarPhotoBrowserActivity;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.carlife.model.CarLocData;
import com.zaltatro.mobile.map.CalculateRouteActivity;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.MapUtils;
import com.zaltatro.mobile.map.GarronexTextureMapFragment;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.AnimationHelper;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarLocationFragment extends MapBaseFragment implements View.OnClickListener {

    private static final String logTag = "CarLocationFragment";

    /**
     * loadCarLocation modes: 0 draws the result on this map, 1 opens the photo browser with the
     * location instead.
     */
    public static final int defaultLocMode = 0;
    private static final int photoBrowseMode = 1;

    /**
     * Compared with CarLoc.getCarStatus() in showCarLocation. Any value other than 0 or 1 shows
     * the "not obtained" status text.
     */
    public static int carStatusOnline = 1;
    public static int carStatusOffline = 0;
    public static int carStatusUnknown = -1;

    /**
     * Set in onAttach and used for colours and the navigation dialog, so it is only valid while
     * attached.
     */
    private Context attachedContext;
    TitleBar titleBar;
    private TextureAMapView mapFragment;
    View actionsView;
    View pictureReviewView;
    CheckBox carLocationCheck;
    CheckBox personLocationCheck;
    View locInfoView;
    TextView streetView;
    TextView cityView;
    View navigationView;
    TextView defaultLocView;
    TextView carStatusView;
    ImageView carStatusImage;

    /**
     * Created on the first car fix and moved on later fixes, so the map never holds more than one
     * car marker from this field.
     */
    private MarkerOverlay carMarker;

    /**
     * Replaced by each successful load and by EventBus pushes. Navigation and route fitting read
     * it.
     */
    private CarLocData.CarLoc carLoc;
    /**
     * Starts from LocationManager2's cached fix and is replaced in onLocationChanged. It may be
     * null until the first fix.
     */
    private GarronexLocation myLocation;

    /**
     * The arguments bundle is empty, and this fragment reads nothing from it.
     */
    public static CarLocationFragment newInstance() {
        Bundle args = new Bundle();
        CarLocationFragment fragment = new CarLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initViews must run first, because the network and permission callbacks that follow touch the
     * checkboxes and text views. The EventBus registration here is paired with unregister in
     * onDestroyView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initLocation();
        EventBus.getDefault().register(this);

        zoomCamera(15);
        loadCarLocation(defaultLocMode);
        PermissionRequester.request(this, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
    }


    /**
     * This can run before the fragment is added, when the views are not yet bound. The isAdded
     * guard skips the reset and reload then, but the tracking event is still sent. Both toggles
     * are cleared before the reload, so a fresh result starts from the car-only view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isAdded()) {
                carLocationCheck.setChecked(false);
                personLocationCheck.setChecked(false);
                loadCarLocation(defaultLocMode);
            }
            EventTracker.track("20000019");
        }
    }

    public boolean isVisibleToUser() {
        return getUserVisibleHint();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachedContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // White translucent status bar while this screen is resumed. onDestroy switches it back to
        // the dark colour.
        StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), true, Color.parseColor("#ffffff"), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), false, Color.parseColor("#292C3C"), false);
    }

    /**
     * Looks up the child map fragment and configures it only once (no zoom buttons, custom
     * my-location style, my-location layer on). Later calls return the cached view.
     */
    @Override
    protected BaseMapView getMapController() {
        if (mapFragment == null) {
            mapFragment = ((GarronexTextureMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.zdc_id_car_location_map)).getMap();
            mapFragment.getMap().getAMap().getUiSettings().setZoomControlsEnabled(false);
            mapFragment.getMap().setMyLocationStyle(MapUtils.createLocationStyle(AppEnvironment.getAppContext()));
            mapFragment.getMap().setMyLocationEnabled(true);
        }
        return mapFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_location;
    }

    private void initViews() {
        titleBar = getView().findViewById(R.id.titleBar);
        actionsView = getView().findViewById(R.id.zdc_id_loc_actions);
        pictureReviewView = getView().findViewById(R.id.zdc_id_picture_review);
        carLocationCheck = getView().findViewById(R.id.zdc_id_car_location);
        personLocationCheck = getView().findViewById(R.id.zdc_id_person_location);
        locInfoView = getView().findViewById(R.id.zdc_id_loc_info);
        streetView = getView().findViewById(R.id.zdc_id_loc_street);
        cityView = getView().findViewById(R.id.zdc_id_loc_city);
        navigationView = getView().findViewById(R.id.zdc_id_navigation);
        defaultLocView = getView().findViewById(R.id.zdc_id_loc_default);

        carStatusView = getView().findViewById(R.id.zdc_id_car_status);
        carStatusImage = getView().findViewById(R.id.zdc_id_car_status_image);

        titleBar.getLeftImage().setOnClickListener(this);
        pictureReviewView.setOnClickListener(this);

        // The checkboxes use their own handlers rather than onClick, so their checked state is
        // already toggled when the handler runs.
        carLocationCheck.setOnClickListener(v -> onCarCheckClick(v));
        personLocationCheck.setOnClickListener(v -> onPersonCheckClick(v));

        streetView.setOnClickListener(this);
        navigationView.setOnClickListener(this);

    }

    /**
     * With both checked, the camera fits the user and the car, adding the user point first and the
     * car only if its coordinates are valid, otherwise the car toggle is cleared. Car alone
     * reloads from the server. Person alone waits for a location update. Neither does nothing.
     */
    private void onCarCheckClick(View v) {
        if (carLocationCheck.isChecked() && personLocationCheck.isChecked()) {
            if (carLoc != null && myLocation != null) {
                List<LatLng> latLngList = new ArrayList<>();
                latLngList.add(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                if (CoordinateUtils.isValidCoordinate(carLoc.getLat(), carLoc.getLng())) {
                    latLngList.add(new LatLng(carLoc.getLat(), carLoc.getLng()));
                    zoomToRoute(latLngList);
                } else {
                    carLocationCheck.setChecked(false);
                    if (isVisibleToUser()) {
                        ToastUtils.show(getString(R.string.str_car_loc_got_fail));
                    }
                }
            } else {
                ToastUtils.show("获取位置失败");
                carLocationCheck.setChecked(false);
            }
        } else if (carLocationCheck.isChecked()) {
            loadCarLocation(defaultLocMode);
        } else if (personLocationCheck.isChecked()) {
            showPersonRoute();
        }
    }

    /**
     * Request code 100. The outcome arrives through onPermissionGranted or onPermissionDenied,
     * which redraw or clear the person toggle.
     */
    private void onPersonCheckClick(View v) {
        PermissionRequester.request(this, 100, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
    }


    private void initLocation() {
        myLocation = LocationManager2.getLocation();
    }

    /**
     * Returns without a request when no serial number is stored. The mode is captured by the
     * subscriber, so the same response can either open the photo browser (1) or draw on the map
     * (0).
     */
    public void loadCarLocation(int mode) {
        if (TextUtils.isEmpty(UserSettings.getSn()))
            return;
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext())
                .put("sn", UserSettings.getSn()).build();
        CarLifeApiProvider.getAuthApi().getCarLocation(params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ResultSubscriber<CarLocData>(RequestOptions2.create(this)) {
                    @Override
                    protected void onSuccess(CarLocData result) {
                        super.onSuccess(result);
                        // The response can arrive after the fragment is detached, when its views
                        // and context are no longer usable.
                        if (!isAdded()) {
                            return;
                        }
                        if (mode == photoBrowseMode) {
                            CarPhotoBrowserActivity.startWithLocation(getContext(), result.getResult(), 1);
                        } else {
                            // Cleared first so that showCarLocation re-checks it only when the
                            // result holds a location.
                            carLocationCheck.setChecked(false);
                            showCarLocation(result);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        if (!isAdded()) {
                            return;
                        }
                        // Code 0 clears the car toggle here, and showLocationError then shows the
                        // generic failure text instead of msg.
                        if (code == 0) {
                            carLocationCheck.setChecked(false);
                        }
                        showLocationError(code, msg);
                    }
                });
    }

    /**
     * A null result or payload leaves the toggle as the caller set it and only shows a toast when
     * visible. Otherwise the payload becomes carLoc before the card, status and address are filled
     * from it.
     */
    private void showCarLocation(CarLocData result) {
        if (result == null || result.getResult() == null) {
            if (isVisibleToUser()) {
                ToastUtils.show("请先获取车辆位置");
            }
            return;
        }

        carLocationCheck.setChecked(true);
        this.carLoc = result.getResult();
        if (isVisibleToUser()) {
            showLocationCard();
        }

        if (!TextUtils.isEmpty(result.getResult().getUpdateTime())) {
            cityView.setText(result.getResult().getUpdateTime() + " 更新");
        }

        // The status is 0 for not connected and 1 for connected. Any other value, including -1,
        // gives the "not obtained" text in the invalid colour.
        if (result.getResult().getCarStatus() == carStatusOffline) {
            carStatusView.setText("车机: 未连接");
            carStatusView.setTextColor(ContextCompat.getColor(attachedContext, R.color.car_status_invalid));
        } else if (result.getResult().getCarStatus() == carStatusOnline) {
            carStatusView.setText("车机: 已连接");
            carStatusView.setTextColor(ContextCompat.getColor(attachedContext, R.color.car_status_valid));
        } else {
            carStatusView.setText("车机: 状态未获取");
            carStatusView.setTextColor(ContextCompat.getColor(attachedContext, R.color.car_status_invalid));
        }

        // Server names are used only when both the city and the location name are non-empty.
        // Otherwise the address is resolved asynchronously. The marker and tracking event follow a
        // valid coordinate either way.
        if (CoordinateUtils.isValidCoordinate(result.getResult().getLat(), result.getResult().getLng())) {
            if (!TextUtils.isEmpty(result.getResult().getCityName()) && !TextUtils.isEmpty(result.getResult().getLocationName())) {
                streetView.setText(result.getResult().getLocationName());
                defaultLocView.setVisibility(View.GONE);
            } else {
                reverseGeocode(result.getResult().getLat(), result.getResult().getLng());
            }
            showCarMarker(result.getResult().getLat(), result.getResult().getLng());
            logLocationEvent("20000014", result.getResult().getLat(), result.getResult().getLng());
        } else {
            // Code 100 is non-zero, so the toast shows this message rather than the generic
            // string.
            showLocationError(100, "地理位置错误");
        }
    }

    /**
     * Asks AMap for the address around the point with radius 20 and the "autonavi" coordinate
     * type. The answer comes back on the listener, not as a return value.
     */
    private void reverseGeocode(double lat, double lng) {
        GeocodeSearch search = new GeocodeSearch(getContext());
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(lat, lng), 20f, "autonavi");
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Only a non-null address with result code 1000 is used. Anything else goes to the
                // error path with code 0, which shows the generic failure text.
                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && i == 1000) {
                    if (carLoc != null) {
                        String city = regeocodeResult.getRegeocodeAddress().getCity();
                        // The city text is removed from the formatted address wherever it occurs,
                        // so address "CityDistrictRoad" with city "City" gives "DistrictRoad".
                        carLoc.setLocationName(regeocodeResult.getRegeocodeAddress().getFormatAddress().replace(city, ""));
                        carLoc.setCityName(regeocodeResult.getRegeocodeAddress().getCity());
                    }
                    onAddressResolved();
                } else {
                    showLocationError(0, "搜索信息错误");
                }
            }

            // Forward geocoding is never requested, so this callback is left empty.
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        search.getFromLocationAsyn(regeocodeQuery);
    }

    /**
     * Accepts the result if either the city or the location name is non-empty after geocoding, and
     * falls back to the generic error otherwise.
     */
    private void onAddressResolved() {
        if (isVisibleToUser()) {
            showLocationCard();
        }
        if (carLoc != null && (!TextUtils.isEmpty(carLoc.getCityName()) || !TextUtils.isEmpty(carLoc.getLocationName()))) {
            showAddress();
        } else {
            showLocationError(0, "信息错误");
        }
    }

    /**
     * Reached from the asynchronous geocode callback, which may fire after the fragment is
     * detached.
     */
    private void showAddress() {
        if (!isAdded()) {
            return;
        }
        streetView.setText(carLoc.getLocationName());
        defaultLocView.setVisibility(View.GONE);
    }

    /**
     * A toast appears only while visible, but the reset below runs whenever the fragment is added:
     * the car toggle is cleared, the street is blanked and the default location text is shown.
     */
    private void showLocationError(int code, String msg) {
        if (!isAdded()) {
            return;
        }
        if (isVisibleToUser()) {
            if (code != 0) {
                ToastUtils.show(msg);
            } else {
                ToastUtils.show(getString(R.string.str_car_loc_got_fail));
            }
        }

        carLocationCheck.setChecked(false);
        streetView.setText("");
        defaultLocView.setVisibility(View.VISIBLE);
    }

    /**
     * Animates only when the card is not yet visible, sliding it from one card-height above down
     * to its place, so repeated calls do not replay the slide.
     */
    private void showLocationCard() {
        if (locInfoView.getVisibility() != View.VISIBLE) {
            locInfoView.setVisibility(View.VISIBLE);
            new AnimationHelper.AnimatorBuilder(AnimationHelper.translateY(
                    locInfoView,
                    -locInfoView.getHeight(),
                    0.0F), null).start();
        }
    }

    /**
     * Always moves the camera to the car at zoom 15 and reuses the single marker after the first
     * call.
     */
    private void showCarMarker(double lat, double lng) {
        LatLng carLatLng = new LatLng(lat, lng);
        moveCamera(carLatLng, 15);
        if (carMarker == null) {
            carMarker = new MarkerOverlay(getMapController(), carLatLng, R.drawable.ic_loc_car_marker);
            carMarker.addToMap();
        } else {
            carMarker.setPosition(carLatLng);
        }
    }

    /**
     * Registers for a location update. onLocationChanged then stores the fix and unregisters.
     */
    private void showPersonRoute() {
        registerMapListener();
    }

    /**
     * Only the back icon, the photo button and the navigation button produce actions here.
     */
    @Override
    public void onClick(View v) {
        if (titleBar.getLeftImage() == v) {
            if (getActivity() != null)
                getActivity().onBackPressed();
        } else if (pictureReviewView == v) {
            EventTracker.track("20000025");
            loadCarLocation(photoBrowseMode);
        } else if (navigationView == v) {
            ConfirmDialog dialog = new ConfirmDialog(attachedContext);
            dialog.setContentText("是否导航去我的车?");
            dialog.setTitleText("温馨提示");
            dialog.setCancelButton("取消", v1 -> dismissDialog(dialog, v1));
            dialog.setOkButton("确认", v1 -> confirmNavigation(dialog, v1));
            dialog.show();
        }
    }

    private static void dismissDialog(ConfirmDialog dialog, View v1) {
        dialog.dismiss();
    }

    private void confirmNavigation(ConfirmDialog dialog, View v1) {
        dialog.dismiss();
        navigateToCar();
    }


    /**
     * The event is tracked before the checks, so aborted attempts are counted too. Navigation
     * needs valid coordinates for both the car and the user.
     */
    private void navigateToCar() {
        EventTracker.track("20000026");
        if (carLoc == null || !CoordinateUtils.isValidCoordinate(carLoc.getLat(), carLoc.getLng())) {
            ToastUtils.show("未获取车辆位置，无法导航");
            return;
        }
        if (myLocation == null || !CoordinateUtils.isValidCoordinate(myLocation.getLatitude(), myLocation.getLongitude())) {
            ToastUtils.show("无法定位当前位置");
            return;
        }
        startNavigation();
    }

    /**
     * The route type is walking, from the user's fix to the car.
     */
    private void startNavigation() {
        CalculateRouteEntity calculateRouteEntity = new CalculateRouteEntity();
        calculateRouteEntity.withOrigin(new NaviLatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                .withDestination(new NaviLatLng(carLoc.getLat(), carLoc.getLng()))
                .setRouteType(CalculateRouteType.Walk)
                .setStartAddress(myLocation.getAoiName())
                .setEndAddress(carLoc.getLocationName())
                .setStartCity(myLocation.getAddress())
                .setEndCity(carLoc.getLocationName());
        CalculateRouteActivity.start(getActivity(), calculateRouteEntity);
    }

    /**
     * The bounds padding is 20dp on the left, right and top and 130dp at the bottom, so at density
     * 3 that is 60px and 390px.
     */
    private void zoomToRoute(List<LatLng> latLngList) {
        LatLngBounds bounds = MapUtils.computeBounds(latLngList);
        getMapController().getMap().getAMap().animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                        bounds,
                        DisplayUtils.dpToPx(getActivity(), 20.0F),
                        DisplayUtils.dpToPx(getActivity(), 20.0F),
                        DisplayUtils.dpToPx(getActivity(), 20.0F),
                        DisplayUtils.dpToPx(getActivity(), 130.0F))
        );
    }


    /**
     * Pairs with the registration in onActivityCreated. A re-created view registers again there.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The unregister at the end also undoes a registration that refreshRouteOverlay may have just
     * made through showPersonRoute. The camera jumps to the user at zoom 18 only in the
     * person-only view.
     */
    @Override
    public void onLocationChanged(GarronexLocation location) {
        super.onLocationChanged(location);
        myLocation = location;
        refreshRouteOverlay();
        if (personLocationCheck.isChecked() && !carLocationCheck.isChecked()) {
            moveCamera(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 18);
        }
        unregisterMapListener();
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess
    public void onPermissionGranted(final int req) {
        SimpleLog.error(logTag, "onPermissionSuccess");
        if (req == 102) {
            ScanQrActivity.startScan(getActivity());
        }

        // A missing or invalid current fix registers for a new one. A valid fix redraws according
        // to the toggles.
        if (myLocation != null) {
            // Tracked whenever a fix exists, even one the next check finds invalid.
            logLocationEvent("20000015", myLocation.getLatitude(), myLocation.getLongitude());
        }
        if (myLocation == null || !CoordinateUtils.isValidCoordinate(myLocation.getLatitude(), myLocation.getLongitude())) {
            showPersonRoute();
        } else {
            refreshRouteOverlay();
        }
    }

    /**
     * Sends {"lat": ..., "lng": ...} with the event. JSONObject.put rejects NaN or infinite
     * doubles with a JSONException, which is printed and the event dropped.
     */
    private void logLocationEvent(String key, double lat, double lng) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("lat", lat);
            jo.put("lng", lng);
            EventTracker.trackWithParams(key, jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the person toggle whatever the request code, so a denied request leaves the car-only
     * view or none.
     */
    @PermissionFail
    public void onPermissionDenied(final int req, final List<String> deniedPermissions) {
        personLocationCheck.setChecked(false);
    }


    /**
     * Same handling as onCarCheckClick for both toggles. With only one toggle checked, person is
     * tested before car, and with neither checked it does nothing.
     */
    private void refreshRouteOverlay() {
        if (personLocationCheck.isChecked() && carLocationCheck.isChecked()) {
            if (carLoc != null && myLocation != null) {
                List<LatLng> latLngList = new ArrayList<>();
                latLngList.add(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                if (CoordinateUtils.isValidCoordinate(carLoc.getLat(), carLoc.getLng())) {
                    latLngList.add(new LatLng(carLoc.getLat(), carLoc.getLng()));
                    zoomToRoute(latLngList);
                } else {
                    carLocationCheck.setChecked(false);
                    if (isVisibleToUser()) {
                        ToastUtils.show(getString(R.string.str_car_loc_got_fail));
                    }
                }
            } else {
                ToastUtils.show("获取位置失败");
                carLocationCheck.setChecked(false);
            }
        } else if (personLocationCheck.isChecked()) {
            showPersonRoute();
        } else if (carLocationCheck.isChecked()) {
            loadCarLocation(defaultLocMode);
        }
    }


    /**
     * An invalid coordinate keeps the current centre and only applies the zoom level.
     */
    private void moveCamera(LatLng latLng, int zoomSize) {
        if (getMapController() != null) {
            if (CoordinateUtils.isValidCoordinate(latLng.latitude, latLng.longitude))
                getMapController().getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomSize));
            else {
                getMapController().getMap().moveCamera(CameraUpdateFactory.zoomTo(zoomSize));
            }
        }
    }


    /**
     * Receives car locations posted on the default EventBus. Null posts are ignored, and a push
     * only updates carLoc without redrawing the map or the card.
     */
    @Subscribe
    public void receivePushCarInfo(CarLocData.CarLoc carLoc) {
        if (carLoc != null)
            this.carLoc = carLoc;
    }
}
