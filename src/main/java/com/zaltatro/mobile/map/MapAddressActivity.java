/*
 * Lets the user pick an address by panning a map under a fixed centre marker, then forwards,
 * uploads or returns it. Each time the camera stops, the marker bounces, the camera target becomes
 * centerPoint and a reverse-geocode request starts; onRegeocodeSearched fills the title and
 * description views and the shared poiResult. The confirm button routes poiResult by fromPage: to
 * ShowAddressActivity for the motorcade page, to the user-info upload for home or company
 * addresses, or straight back to the caller. Location permission is requested at start, and
 * startLocation runs only from the grant callback.
 */
package com.zaltatro.mobile.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.common.toast.ToastUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.ui.views.TitleBar;
import com.zaltatro.map.TextureAMapView;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.mobile.api.ApiHelper;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.annotation.SearchAddressFrom;
import com.zaltatro.mobile.map.model.AddressData;
import com.zaltatro.mobile.map.model.PoiSearchResult;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.UploadAddressModel;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.SystemUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MapAddressActivity extends MapBaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener{

    /**
     * Intent extra key under which the chosen PoiSearchResult goes back to the caller.
     */
    public static final String RESULT_KEY = "result";

    private static final String FROM_PAGE_KEY = "from_page";
    private static final String MOTORCADE_ID_KEY = "motorcade_id";

    /**
     * These values serve as fromPage values that select the upload path and as request or result
     * codes; start always uses REQUEST_HOME_ADDRESS as the request code.
     */
    public static final int REQUEST_HOME_ADDRESS = 0x65;
    public static final int REQUEST_COMPANY_ADDRESS = 0x66;


    private TextureAMapView map;
    private AMap aMap;
    /**
     * Camera target of the last finished camera move; it is null until the first move ends, and
     * requestRegeocode does nothing while it is null.
     */
    private LatLonPoint centerPoint;
    private GeocodeSearch geocodeSearch;
    /**
     * Marker held at the screen centre; it is created only after the map has loaded, so
     * animateScreenMarker has to allow for null.
     */
    private Marker screenMarker;

    private GarronexLocation location;

    TextView titleView;
    TextView descView;
    TextView sureView;
    /**
     * Shared result filled by onRegeocodeSearched and read by every confirm path; initMap replaces
     * it with an empty instance each time it runs.
     */
    private PoiSearchResult poiResult;

    /**
     * Read from the intent in initMap; it is -1 when the extra is absent.
     */
    private int fromPage;

    private String motorcadeId;
    TitleBar titleBar;

    /**
     * Launches the picker for a result; fromPage decides what the confirm button does, and
     * motorcadeId is read only on the motorcade path.
     */
    public static void start(Activity activity, int fromPage, String motorcadeId) {
        Intent intent = new Intent(activity, MapAddressActivity.class);
        intent.putExtra(FROM_PAGE_KEY, fromPage);
        intent.putExtra(MOTORCADE_ID_KEY, motorcadeId);
        activity.startActivityForResult(intent, REQUEST_HOME_ADDRESS);
    }

    @Override
    protected TextureAMapView getMapView() {
        // The fragment is looked up lazily because it exists only after setContentView in the base
        // onCreate.
        if (map == null) {
            map = ((GarronexTextureMapFragment) getSupportFragmentManager().
                    findFragmentById(R.id.zdc_map_address_fragment)).getMap();
        }
        // initMap runs on every call, not only the first, so each call rereads the extras, builds
        // a new GeocodeSearch, resets poiResult and re-registers the map listeners; setZoom calls
        // this method twice.
        initMap();
        return map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 100 is answered through the PermissionSuccess and PermissionFail methods at
        // the end of this class.
        if (!SystemUtils.hasPermissions(getApplicationContext(), PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS)) {
            PermissionRequester.requestPermissions(this, 100, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
        }
        // initViews has to come before setZoom, because setZoom reaches initMap through getMapView
        // and initMap writes to titleView.
        initViews();
        setZoom(15);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_address;
    }

    private void initViews() {
        titleView = findViewById(R.id.zdc_id_map_address_title);
        descView = findViewById(R.id.zdc_id_map_address_des);
        sureView = findViewById(R.id.zdc_id_map_address_sure);
        titleBar = findViewById(R.id.title_bar);
        titleBar.getLeftImage().setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    private void initMap() {
        fromPage = getIntent().getIntExtra(FROM_PAGE_KEY, -1);
        motorcadeId = getIntent().getStringExtra(MOTORCADE_ID_KEY);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        aMap = map.getMap().getAMap();
        poiResult = new PoiSearchResult();

        // The camera starts at the last known location only when its coordinates pass the validity
        // check; the title shows that location's address until the first reverse-geocode result
        // replaces it.
        LatLng latLng = new LatLng(LocationManager2.getLastLocation().getLatitude(), LocationManager2.getLastLocation().getLongitude());
        if (CoordinateUtils.isValidCoordinate(LocationManager2.getLastLocation().getLatitude(), LocationManager2.getLastLocation().getLongitude())) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
        titleView.setText(LocationManager2.getLastLocation().getAddress());
        // The centre marker needs the projection of a loaded map, so it is added only once the map
        // reports it has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                addScreenMarker();
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            // Fires once per completed pan or zoom, including the moveCamera calls made here and
            // in onLocationChanged, so each move yields one bounce and one reverse-geocode
            // request.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                animateScreenMarker();
                centerPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                requestRegeocode();
            }
        });
    }

    @Override
    public void onLocationChanged(GarronexLocation location) {
        // The base call removes the location listener after this fix because keepLocationActive is
        // not overridden here, so only the first fix recentres the map.
        super.onLocationChanged(this.location);
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (CoordinateUtils.isValidCoordinate(location.getLatitude(), location.getLongitude())) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    public void requestRegeocode() {
        if (centerPoint != null) {
            // Reverse-geocodes the camera centre with a radius of 200 in AMap coordinates; the
            // answer arrives asynchronously in onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(centerPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        }
    }


    private void addScreenMarker() {
        LatLng target = aMap.getCameraPosition().target;
        // The marker is pinned by screen pixels rather than by coordinates, so it stays at the
        // screen centre while the map moves under it.
        Point screenPosition =  aMap.getProjection().toScreenLocation(target);

        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_red_point)));

        screenMarker.setPositionByPixels(screenPosition.x,screenPosition.y);
        screenMarker.setZIndex(1);
    }

    /**
     * 屏幕中心marker 跳动
     */

    public void animateScreenMarker() {
        // The camera can finish a move before the map has loaded, when the marker does not exist
        // yet; the bounce is then skipped.
        if (screenMarker == null) {
            Log.e("ama","screenMarker is null");
            return;
        }

        LatLng latLng = screenMarker.getPosition();
        Point point =  aMap.getProjection().toScreenLocation(latLng);
        // Going through screen space makes the jump target 200 pixels above the marker at any zoom
        // level; the target is the coordinate under that point.
        point.y -= 200;
        LatLng target = aMap.getProjection().fromScreenLocation(point);

        Animation animation = new TranslateAnimation(target);
        // The curve rises to 0.5 at mid-time and falls back to 0: input 0 gives 0.5 - 2*0.25 = 0,
        // input 0.25 gives 0.375, input 0.5 gives 0.5, and input 1 gives 0.5 - sqrt(0.5*0.5) = 0,
        // so the marker goes halfway toward the target and lands back where it started.
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // 模拟重加速度的interpolator
                if(input <= 0.5) {
                    return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                } else {
                    return (float) (0.5f - Math.sqrt((input - 0.5f)*(1.5f - input)));
                }
            }
        });
        //整个移动所需要的时间
        animation.setDuration(600);
        //设置动画
        screenMarker.setAnimation(animation);
        //开始动画
        screenMarker.startAnimation();

    }

    @Override
    public void onClick(View view) {
        // Only the title-bar back icon and the confirm view carry this listener, both set in
        // initViews.
        if (view == titleBar.getLeftImage()) {
            finish();
        } else if (view == sureView) {
            // poiResult may still be empty if no reverse-geocode has succeeded yet; every branch
            // passes it on as it is.
            if (fromPage == SearchAddressFrom.MOTORCADE_MAIN_PAGE) {
                ShowAddressActivity.startForMotorcade(this,
                    AddressData.convertPoiResult2Address(poiResult), motorcadeId, -1, fromPage);
            } else if(fromPage == REQUEST_HOME_ADDRESS || fromPage == REQUEST_COMPANY_ADDRESS){
                submitAddress(poiResult);
            } else {
                // Any other fromPage returns poiResult directly, with result code
                // REQUEST_COMPANY_ADDRESS rather than RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra(RESULT_KEY, poiResult);
                setResult(REQUEST_COMPANY_ADDRESS, intent);
                finish();
            }
        }
    }

    /**
     * The whole PoiSearchResult is stored as JSON in the home or company field, and that model is
     * then JSON-encoded again into the userInfo parameter.
     */
    private void submitAddress(PoiSearchResult resultData) {
        final UploadAddressModel uploadModel = new UploadAddressModel();
        UserInfo.AdditionalOne additionalOne = new UserInfo.AdditionalOne();

        if (fromPage == REQUEST_HOME_ADDRESS) {
            additionalOne.setHomeAddress(GsonUtil.toJson(resultData));
        } else if (fromPage == REQUEST_COMPANY_ADDRESS) {
            additionalOne.setCompanyAddress(GsonUtil.toJson(resultData));
        }

        uploadModel.setAdditionalOne(additionalOne);
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("userInfo", GsonUtil.toJson(uploadModel))
                .build();
        // The request runs on the io scheduler and its callbacks on the main thread, so
        // saveAddressAndFinish and the toast can touch views and finish the activity.
        ApiHelper.getUserApi().updateUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this)
                        .setMessage("加载中...")) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        // Local settings are written only after the server accepts the update; on
                        // failure the activity stays open so the user can try again.
                        saveAddressAndFinish(uploadModel);
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        showSaveFailed();
                    }
                });
    }

    private void saveAddressAndFinish(UploadAddressModel addressModel) {
        // submitAddress sets only one of the two fields, so the isEmpty checks leave the other
        // stored address untouched.
        if (fromPage == REQUEST_HOME_ADDRESS || fromPage == REQUEST_COMPANY_ADDRESS) {
            String homeAddress = addressModel.getAdditionalOne().getHomeAddress();
            String comapnyAddress = addressModel.getAdditionalOne().getCompanyAddress();
            if (!TextUtils.isEmpty(homeAddress)) {
                UserSettings.setHomeAddress(homeAddress);
            }
            if (!TextUtils.isEmpty(comapnyAddress)) {
                UserSettings.setCompanyAddress(comapnyAddress);
            }

            // Type 1 marks a home result and type 2 a company result for the caller.
            if (fromPage == REQUEST_HOME_ADDRESS) {
                poiResult.setType(1);
            } else if (fromPage == REQUEST_COMPANY_ADDRESS) {
                poiResult.setType(2);
            }
        }
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, poiResult);
        // The result code matches the direct-return path in onClick, so the caller handles both
        // the same way.
        setResult(REQUEST_COMPANY_ADDRESS, intent);
        finish();
    }

    private void showSaveFailed() {
        ToastUtils.show("保存失败");
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Failed or empty answers are dropped without notice, so the previous title, description
        // and poiResult stay in place.
        if (rCode != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        String province = regeocodeAddress.getProvince();
        String city = regeocodeAddress.getCity();
        String district = regeocodeAddress.getDistrict();
        String street = regeocodeAddress.getTownship();
        String title = regeocodeAddress.getFormatAddress();
        // Strips the administrative parts so the title keeps only the local part; a formatted
        // address made of province P, city C, district D, township T and "No. 5 Road" becomes "No.
        // 5 Road".
        title = title.replace(province,"").replace(city,"").replace(district, "").replace(street, "");

        titleView.setText(title);
        // When province and city are equal, only one is shown: province A, city A and district B
        // give "AB" instead of "AAB".
        if (province.equals(city)) {
            descView.setText(city + district);
        } else {
            descView.setText(province + city + district);
        }

        poiResult.setAddress(regeocodeAddress.getFormatAddress());
        // Coordinates come from the query point, the camera centre that was sent, not from the
        // geocoder's address, so the saved position is exactly the screen centre.
        LatLonPoint point = regeocodeResult.getRegeocodeQuery().getPoint();
        poiResult.setLatitude(point.getLatitude());
        poiResult.setLongitude(point.getLongitude());
        poiResult.setAdCode(regeocodeAddress.getAdCode());
        poiResult.setDistrict(regeocodeAddress.getDistrict());
        poiResult.setProvince(regeocodeAddress.getProvince());
        poiResult.setCity(regeocodeAddress.getCity());
        // The name holds the stripped title, while address keeps the full formatted address.
        poiResult.setName(title);
    }


    @PermissionSuccess
    public void onLocationPermissionGranted(int requestCode) {
        startLocation();
    }

    @PermissionFail
    public void onLocationPermissionDenied(int requestCode, List<String> permissions) {
        // A denial leaves the picker through onBackPressed.
        onBackPressed();
    }
}
