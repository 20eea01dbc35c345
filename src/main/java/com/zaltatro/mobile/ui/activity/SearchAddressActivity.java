/*
 * Chooses an address for home, company or a car flow from a grid whose rows at index 0 and 1 start
 * map picking and current-location lookup, while later rows are stored history or AMap input tips.
 * Tapping a later row reverse-geocodes its coordinates, and the geocode callback, like a location
 * fix, either returns the point at once with RESULT_OK under "data" when EXTRA_CAR is 0, or
 * uploads it as the home or company address, stores it on the device and returns it with result
 * code 12. pendingPoiId carries the tapped row's POI ID across the asynchronous geocode, and
 * locationHandled with locationListener ties each locate() call to one fix.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.mitador.network.utils.JsonUtils;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.LoadingDialog;
import com.mitador.utils.inject.From;
import com.garronex.map.location.ILocation;
import com.garronex.map.location.GarronexLocation;
import com.garronex.map.location.GarronexLocationClient;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.ui.adapter.AddressResultAdapter;
import com.zaltatro.mobile.ui.view.ItemClickListener;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.SimpleTextWatcher;
import com.zaltatro.mobile.utils.db.LocalDatabase;
import com.zaltatro.mobile.utils.db.entity.PoiSearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 地址搜索页面
 */
public class SearchAddressActivity extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Position 0 means home; saveAddress and returnResult treat 1 as company, and any other value
     * sets neither.
     */
    public static final int POSITION_HOME = 0;
    /**
     * Same values as in SearchActivity, so SearchActivity.onActivityResult recognises replies from
     * this screen.
     */
    public static final int REQUEST_CODE_SEARCH = 13;
    public static final int RESULT_CODE_SELECTED = 12;
    public static final String RESULT = "result";
    public static final String EXTRA_CITY = "city";
    public static final String EXTRA_FOR_RESULT = "forResult";
    public static final String EXTRA_POSITION = "position";
    /**
     * A value of 0 selects the car flow, which returns under "data" with RESULT_OK and skips the
     * upload; a missing extra reads as -1.
     */
    public static final String EXTRA_CAR = "car";
    @From(R.id.zdc_id_smart_search_bar_edit_box)
    EditText searchEditBox;
    @From(R.id.zdc_id_smart_search_bar_cancel)
    View cancelView;
    @From(R.id.zdc_id_search_list)
    RecyclerView searchList;

    private LocalDatabase.AddressDao database;
    private AddressResultAdapter adapter;
    private List<PoiSearchResult> results;
    private String city;
    private boolean forResultMode;
    /**
     * Separate dialogs so the location wait and the geocode wait can each be dismissed by their
     * own callback.
     */
    private LoadingDialog locatingDialog, fetchingDialog;
    private GeocodeSearch geocodeSearch;
    private RegeocodeQuery regeocodeQuery;
    /**
     * Set when an address row is tapped and copied onto the geocoded entity; it is never cleared,
     * so a later geocode reuses the last tapped ID.
     */
    private String pendingPoiId;
    /**
     * Set by the first location callback and reset by each locate() call, so only one fix per
     * locate request is acted on.
     */
    private boolean locationHandled = false;
    private ILocation.ILocationChangedListener locationListener;


    /**
     * flag is stored as the position (0 home, 1 company); forResult goes under SearchActivity's
     * key, which initData also reads.
     */
    public static void startForPosition(Activity activity, String city, int flag, boolean forResult) {
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(SearchActivity.EXTRA_FOR_RESULT, forResult);
        intent.putExtra(EXTRA_POSITION, flag);
        activity.startActivityForResult(intent, REQUEST_CODE_SEARCH);
    }

    /**
     * flag is stored under EXTRA_CAR and no position is passed, so saveAddress and returnResult
     * read position 0 and treat the address as home.
     */
    public static void startForResult(Activity activity, int flag, int requestCode, boolean forResult) {
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        intent.putExtra(EXTRA_CAR, flag);
        intent.putExtra(SearchActivity.EXTRA_FOR_RESULT, forResult);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);
        initData();
        initGeocoder();
    }

    private void initGeocoder() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    private void initData() {
        locatingDialog = new LoadingDialog();
        fetchingDialog = new LoadingDialog();
        database = LocalDatabase.getAddressDao(this);
        city = getIntent().getStringExtra(EXTRA_CITY);
        forResultMode = getIntent().getBooleanExtra(SearchActivity.EXTRA_FOR_RESULT, false);
        searchEditBox.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Unlike SearchActivity, clearing the box leaves the last list in place and the
                // text is not trimmed before querying.
                if (!TextUtils.isEmpty(s.toString())) {
                    queryTips(s.toString());
                }
            }
        });
        cancelView.setOnClickListener(this);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Two columns: positions 0 and 1 sit side by side, one span each, and every later row
        // spans the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 || position == 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        searchList.setLayoutManager(layoutManager);
        // Starts with stored addresses until the user types.
        results = database.query();
        showResults(results);
    }

    private void showResults(List<PoiSearchResult> list) {
        if (adapter == null) {
            adapter = new AddressResultAdapter(list);
            adapter.setOnItemClickListener(new ItemClickListener<PoiSearchResult>() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, PoiSearchResult entity, int index) {
                    //选中地址保存
                    if (forResultMode) {
                        // Index 0 and 1 are action rows; in car mode the map screen is started
                        // with the extra code 0.
                        if (index == 0) {
                            int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
                            if (getIntent().getIntExtra(EXTRA_CAR, -1) == 0) {
                                MapAddressActivity.startWithPositionAndCode(SearchAddressActivity.this, position, 0);
                            } else {
                                MapAddressActivity.startWithPosition(SearchAddressActivity.this, position);
                            }
                        } else if (index == 1) {
                            locate();
                        } else {
                            // The dialog stays up until onRegeocodeSearched dismisses it; the
                            // row's POI ID is kept so the geocoded entity can reuse it.
                            fetchingDialog.show(SearchAddressActivity.this, "获取位置中...", true);
                            pendingPoiId = entity.getPoiID();
                            regeocode(new LatLonPoint(entity.getLatitude(), entity.getLongitude()));
                        }
                    }
                }
            });
            searchList.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }
    }

    private void saveAddress(final PoiSearchResult data) {
        // Position 0 sets only the home field and 1 only the company field; any other value
        // uploads user info with neither set.
        final int position = getIntent().getIntExtra(SearchAddressActivity.EXTRA_POSITION, 0);
        final UserInfo userInfo = new UserInfo();
        UserInfo.AdditionalOne additionalOne = new UserInfo.AdditionalOne();
        if (position == POSITION_HOME) {
            additionalOne.setHomeAddress(JsonUtils.toJson(data));
        } else if (position == 1) {
            additionalOne.setCompanyAddress(JsonUtils.toJson(data));
        }
        userInfo.setAdditionalOne(additionalOne);
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("userId", DeviceUtils.getUserId())
                .put("userInfo", JsonUtils.toJson(userInfo))
                .build();
        ApiService.getInstance().updateUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseData>(this, "上传位置中...") {
                    @Override
                    protected void onSuccess(BaseData baseData) {
                        super.onSuccess(baseData);
                        // Only the field chosen above is non-empty, so only that address is
                        // written to the device.
                        String homeAddress = userInfo.getAdditionalOne().getHomeAddress();
                        String companyAddress = userInfo.getAdditionalOne().getCompanyAddress();
                        if (!TextUtils.isEmpty(homeAddress)) {
                            DeviceUtils.saveHomeAddress(homeAddress);
                        }
                        if (!TextUtils.isEmpty(companyAddress)) {
                            DeviceUtils.saveCompanyAddress(companyAddress);
                        }
                        // The screen returns only after a successful upload; on failure it stays
                        // open and shows a toast.
                        returnResult(data);
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        showSaveError();
                    }
                });
    }

    private void showSaveError() {
        ToastHelper.show(this, "保存失败");
    }

    /**
     * Each call replaces the previous call's listener, which onDestroy removes; the locationHandled
     * flag lets only the first callback after each call do anything.
     */
    private void locate() {
        // Reset before adding the new listener so that listener's first fix is acted on.
        locationHandled = false;
        locatingDialog.show(this, "定位中", true);
        if (locationListener != null) {
            // Removing the previous listener keeps repeated taps from stacking listeners on the
            // shared client.
            GarronexLocationClient.getInstance(this).removeLocationListener(locationListener);
        }
        GarronexLocationClient
                .getInstance(this)
                .addLocationListener(locationListener = new ILocation.ILocationChangedListener() {
                    @Override
                    public void onLocationChanged(GarronexLocation location) {
                        if (!locationHandled) {
                            // Set before any work so further fixes from the same listener are
                            // ignored.
                            locationHandled = true;

                            locatingDialog.dismiss();
                            if (location != null) {
                                PoiSearchResult entity = new PoiSearchResult(location);
                                // The car flow returns the fix directly, without upload or
                                // caching.
                                if (getIntent().getIntExtra(EXTRA_CAR, -1) == 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("data", entity);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    saveAddress(entity);
                                }
                            } else {
                                locatingDialog.dismiss();
                                ToastHelper.show(SearchAddressActivity.this, "定位失败");
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the location client on every resume; locate() only adds a listener to it.
        GarronexLocationClient.getInstance(this).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationListener != null) {
            GarronexLocationClient.getInstance(this).removeLocationListener(locationListener);
        }
    }

    private void returnResult(PoiSearchResult extra) {
        // Stores the address in history before the type field is set and the screen finishes.
        cacheResult(extra);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        Intent intent = new Intent();
        if (position == POSITION_HOME) {
            // Type 1 marks home and 2 company; other positions keep the entity's existing type.
            extra.setType(1);
        } else if (position == 1) {
            extra.setType(2);
        }
        intent.putExtra(RESULT, extra);
        setResult(RESULT_CODE_SELECTED, intent);
        finish();
    }

    private void cacheResult(final PoiSearchResult result) {
        // Same rules as SearchActivity.selectResult but run on the calling thread: no dbSerial
        // means no insert, and a cached entity is inserted only if its POI ID is not in the start
        // history.
        if (result == null || TextUtils.isEmpty(result.dbSerial())) {
            return;
        }
        LocalDatabase.AddressDao dao = database;
        if (!PoiSearchResult.isCachedEntity(result)) {
            dao.insert(result);
        } else {
            if (results == null || results.isEmpty()) return;
            boolean isExists = false;
            for (PoiSearchResult entity : results) {
                if (entity == null) continue;
                if (TextUtils.equals(entity.getPoiID(), result.getPoiID())) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                dao.insert(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (cancelView == v) {
            // In the car flow cancel acts as back; otherwise it opens MainActivity.
            if (getIntent().getIntExtra(EXTRA_CAR, -1) == 0) {
                onBackPressed();
            } else {
                MainActivity.start(this);
            }
        }
    }

    private void queryTips(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        InputtipsQuery query = new InputtipsQuery(keyword, city);
        Inputtips inputtips = new Inputtips(this, query);
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int i) {
                if (isFinishing()) return;
                showResults(convertTips(list));
            }
        });
        inputtips.requestInputtipsAsyn();
    }

    private List<PoiSearchResult> convertTips(List<Tip> tips) {
        List<PoiSearchResult> poiList = new ArrayList<>();
        if (tips == null || tips.isEmpty()) return poiList;
        for (Tip tip : tips) {
            if (tip != null && tip.getPoint() != null) {
                PoiSearchResult poi = PoiSearchResult.fromTipEntity(tip);
                poiList.add(poi);
            }
        }
        return poiList;
    }

    /**
     * The reply reaches onRegeocodeSearched because initGeocoder registered this activity, so this
     * needs geocodeSearch from onCreate.
     */
    public void regeocode(LatLonPoint latLonPoint) {
        regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);// 设置异步逆地理编码请求

    }

    /**
     * 从地图选地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies with request code 101 and result code 102 are handled; the map result is
        // passed straight back without upload or caching.
        if (requestCode == 101 && resultCode == 102) {
            if (data != null) {
                PoiSearchResult result = (PoiSearchResult) data.getSerializableExtra(RESULT);
                if (result != null) {
                    if (getIntent().getIntExtra(EXTRA_CAR, -1) == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("data", result);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT, result);
                        setResult(RESULT_CODE_SELECTED, intent);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Closes the dialog opened when the row was tapped, before any branch runs.
        fetchingDialog.dismiss();

        final int car = getIntent().getIntExtra(EXTRA_CAR, -1);
        final PoiSearchResult entity = PoiSearchResult.fromEntity(regeocodeResult);
        // Copying the tapped row's ID lets cacheResult match the geocoded entity against history
        // entries by POI ID.
        if (!TextUtils.isEmpty(pendingPoiId) && pendingPoiId.length() > 0) {
            entity.setPoiID(pendingPoiId);
        }

        // The car flow caches the entity, then returns a result converted afresh from the geocode
        // reply under "data".
        if (car == 0) {
            cacheResult(entity);
            Intent intent = new Intent();
            intent.putExtra("data", PoiSearchResult.fromEntity(regeocodeResult));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Other flows upload the address; saveAddress returns and finishes only on success.
            saveAddress(entity);
        }


    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        Log.e("tag", "tag");
    }
}
