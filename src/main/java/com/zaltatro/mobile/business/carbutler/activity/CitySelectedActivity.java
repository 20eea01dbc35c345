/*
 * Shows a selectable list of cities with a hot-city section and a letter side bar, and returns the
 * chosen city to the caller. initData creates the two lists and the adapter. It then reads a disk
 * cache on an IO thread if the cache was saved within a day, and falls back to the network when
 * the cache is stale or empty. Both paths sort each list and fill the same list instances the
 * adapter holds. A successful network load rewrites the cache and its timestamp on a background
 * thread, and a tap puts the chosen city in the result intent and finishes.
 */
package com.zaltatro.mobile.business.carbutler.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.web.WebTitleBar;
import com.jalnedor.diskcache.DiskCacheManager;
import com.jalnedor.utilslib.ResourcesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.NetworkUtils;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.carbutler.CarButlerConstants;
import com.zaltatro.mobile.business.carbutler.adapter.CityListAdapter;
import com.zaltatro.mobile.business.carbutler.widget.SideBar2;
import com.zaltatro.mobile.model.LocalResult;
import com.zaltatro.mobile.model.carbutler.CityContact;
import com.zaltatro.mobile.model.carbutler.CityListData;
import com.zaltatro.mobile.storage.prefs.AppSettings;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CitySelectedActivity extends ZDBaseActivity {

    /**
     * These view fields are assigned by CitySelectedActivity$$ViewInjector using the same ids as
     * the annotations.
     */
    @From(R.id.recycle_view_city)
    public RecyclerView mCityRecycleView;

    @From(R.id.contact_sidebar)
    public SideBar2 mContactSideber;

    @From(R.id.contact_dialog)
    TextView mContactDialog;

    @From(R.id.web_title_bar)
    public WebTitleBar mWebTitleBar;

    @From(R.id.city_choose_state_view)
    public StateLayoutView mStateLayoutView;

    private CityListAdapter cityAdapter;

    /**
     * Shared with the adapter: initAdapter and updateData receive these exact instances, so
     * loaders refill them with clear and addAll instead of replacing them.
     */
    private List<LocalResult.CityData> cities;
    List<LocalResult.CityData> hotCities;

    private LinearLayoutManager layoutManager;

    //默认定位城市
    private String selectedCityName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mushroom_car_butler_activity_city_selected);
        try {
            // The name is optional; when the extra is absent, initAdapter falls back to an empty
            // located-city name.
            if (mBundle.containsKey("selectedCity_NAME")) {
                this.selectedCityName=mBundle.getString(CarButlerConstants.SELECTED_CITY_NAME_KEY);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // setupViews must run first, because it shows the loading state and registers the reload
        // listener before initData starts any load.
        this.setupViews();
        initData();


    }

    private void setupViews() {
        // The side bar shows the currently touched letter in this text view.
        mContactSideber.setTextView(mContactDialog);
        mWebTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebTitleBar.setRightViewVisible(true);
        mWebTitleBar.setRootBackgroundColor(getResources().getColor(R.color.white));
        mWebTitleBar.setBackIcon(R.drawable.back_icon);
        mWebTitleBar.setCloseVisible(false);
        mWebTitleBar.setTitleVisible(true);
        mWebTitleBar.setTitleColor(Color.parseColor(""));
        mWebTitleBar.setTitleSize(17);
        mWebTitleBar.setTitle("");
        mWebTitleBar.setTitleVisible(true);

        // Reloading from the error state always goes to the network and bypasses the cache.
        mStateLayoutView.setOnReloadListener(new StateLayoutView.ReloadListener() {
            @Override
            public void onReload() {
                loadCities();
            }
        });
        mStateLayoutView.showLoading();
    }

    private void loadCities() {
        // Requests the list with level set to 2; the response carries both the full list and the
        // hot list.
        Map<String, Object> params =
                new CommonParams.ParamsBuilder(BaseApp.getAppContext()).put(
                        "level", "2")
                        .build();

        ApiServices.getAccountService()
                .getAdInfoList(params)
                .map(new Func1<CityListData, CityListData>() {
                    @Override
                    public CityListData call(CityListData cityData) {
                        // Runs on the IO thread. Each list with two or more entries is sorted by
                        // the natural order of CityData, so the main thread receives ready-to-show
                        // lists. Nothing changes for a non-zero code or a missing result.
                        if (cityData.code == 0 && cityData.getResult() != null) {
                            List<LocalResult.CityData> cityDatas = cityData.getResult().getAdInfoList();
                            List<LocalResult.CityData> hotCityDatas = cityData.getResult().getHotAdInfoList();
                            if (cityDatas != null && cityDatas.size() > 1) {
                                Collections.sort(cityDatas);
                                cityData.getResult().setAdInfoList(cityDatas);
                            }
                            if (hotCityDatas != null && hotCityDatas.size() > 1) {
                                Collections.sort(hotCityDatas);
                                cityData.getResult().setHotAdInfoList(hotCityDatas);
                            }
                        }
                        return cityData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<CityListData>() {
                            @Override
                            public void call(final CityListData cityDataCommonResponse) {
                                // The loading view is hidden for every response; a bad code or
                                // missing result then falls through to showEmptyState.
                                mStateLayoutView.hideAll();
                                if (cityDataCommonResponse.code == 0 &&
                                        cityDataCommonResponse.getResult() != null) {
                                    List<LocalResult.CityData> resultCities = cityDataCommonResponse.getResult().getAdInfoList();
                                    List<LocalResult.CityData> resultHotCities = cityDataCommonResponse.getResult().getHotAdInfoList();

                                    // Clearing before refilling keeps the adapter's list instances
                                    // and replaces earlier contents instead of appending to them.
                                    cities.clear();
                                    if (resultCities != null) {
                                        cities.addAll(resultCities);
                                    }
                                    hotCities.clear();
                                    if (resultHotCities != null) {
                                        hotCities.addAll(resultHotCities);
                                    }
                                    if (cityAdapter == null) {
                                        initAdapter();
                                    } else {
                                        cityAdapter.updateData(cities, hotCities);
                                    }
                                    try{

                                        // Saving runs on a plain background thread to keep disk
                                        // writes off the main thread; the timestamp written here
                                        // is the one initData compares against one day.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppSettings.setCityDataTimestamp(System.currentTimeMillis());
                                                cacheCities(cityDataCommonResponse.getResult());
                                            }
                                        }
                                        ).start();

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }


                                } else {
                                    showEmptyState();
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A toast appears only when the device is offline, and the error
                                // view appears only if no cities are listed yet.
                                if (!NetworkUtils.isNetworkConnected(CitySelectedActivity.this)) {
                                    showToast(ResourcesUtil.getString(CitySelectedActivity.this,
                                            R.string.net_disconnect));
                                }
                                showEmptyState();
                            }
                        }
                );
    }

    /**
     * Any list already on screen stays in place; the network error view appears only when cities
     * is empty.
     */
    private void showEmptyState() {
        if (cities == null || cities.size() <= 0) {
            mStateLayoutView.showNetworkError();
        }
    }

    private void initData() {
        cities = new ArrayList<>();
        hotCities = new ArrayList<>();
        // The adapter is built over the empty lists before any load starts, so later results only
        // need updateData.
        initAdapter();
        boolean isVaildCache = false;
        try {
            long timeStamp = AppSettings.getCityDataTimestamp();
            // The cache counts as fresh when less than 86,400,000 ms (24 hours) have passed since
            // the last save. A save 23 hours ago gives 82,800,000 and uses the cache, while one 25
            // hours ago loads from the network. If reading the timestamp throws, the cache counts
            // as stale.
            isVaildCache = (System.currentTimeMillis() - timeStamp) < (1000 * 60 * 60 * 24 );// 1 day
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isVaildCache) {
            Observable.create(new Observable.OnSubscribe<LocalResult>() {
                @Override
                public void call(Subscriber<? super LocalResult> subscriber) {
                    // Runs on the IO thread and can emit null when the cache cannot be parsed. The
                    // local hotCities shadows the field, so only the parsed response is sorted
                    // here.
                    LocalResult cityDataResponse = readCachedCities();

                    if (cityDataResponse != null) {
                        List<LocalResult.CityData> cacheCities = cityDataResponse.getAdInfoList();
                        List<LocalResult.CityData> hotCities = cityDataResponse.getHotAdInfoList();
                        if (cacheCities != null && cacheCities.size() > 1) {
                            Collections.sort(cacheCities);
                            cityDataResponse.setAdInfoList(cacheCities);
                        }
                        if (hotCities != null && hotCities.size() > 1) {
                            Collections.sort(hotCities);
                            cityDataResponse.setHotAdInfoList(hotCities);
                        }
                    }

                    subscriber.onNext(cityDataResponse);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<LocalResult>() {
                        @Override
                        public void call(LocalResult cityDataResponse) {
                            // A missing or empty cached city list falls back to the network;
                            // otherwise the cached lists are appended to the field lists, which
                            // are still empty on this path.
                            if (cityDataResponse == null ||
                                    cityDataResponse.getAdInfoList() == null ||
                                    cityDataResponse.getAdInfoList().size() < 1) {
                                loadCities();
                            } else {
                                if (cityDataResponse.getAdInfoList() != null) {
                                    cities.addAll(cityDataResponse.getAdInfoList());
                                }
                                if(cityDataResponse.getHotAdInfoList()!=null){
                                    hotCities.addAll(cityDataResponse.getHotAdInfoList());
                                }
                                if (cities == null || cities.size() < 1) {
                                    mStateLayoutView.showNetworkError();
                                } else {
                                    mStateLayoutView.hideAll();
                                    cityAdapter.updateData(cities, hotCities);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // An error while reading the cache shows the network error view
                            // without trying the network; the user can retry through reload.
                            mStateLayoutView.showNetworkError();
                        }
                    });
        } else {
            loadCities();
        }

        mContactSideber.setOnTouchingLetterChangedListener(new SideBar2.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getLetterPosition returns -1 when the letter has no row; otherwise that row is
                // scrolled to the top with zero offset.
                int position = cityAdapter.getLetterPosition(s);

                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    private void initAdapter() {
        cityAdapter = new CityListAdapter(this, cities, hotCities);
        layoutManager = new LinearLayoutManager(this);
        mCityRecycleView.setLayoutManager(layoutManager);
        mCityRecycleView.setAdapter(cityAdapter);

        // An absent selected name becomes the empty string, so the adapter never receives null
        // here.
        cityAdapter.setLocatedCityName(selectedCityName==null?CarButlerConstants.EMPTY:selectedCityName);
        cityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(CityContact city) {
                LocalResult.CityData selectedCity=null;
                // positionType 0 indexes the full list and 1 indexes the hot list; any other type
                // leaves selectedCity null, which is still returned with RESULT_OK.
                if(city.getPositionType()==0){
                    selectedCity = cities.get(city.getPosition());
                }else if(city.getPositionType()==1){
                    selectedCity = hotCities.get(city.getPosition());
                }

                Intent intent = new Intent();
                Bundle data = new Bundle();
                // The caller reads the chosen CityData from the result extras under CITY_DATA_KEY.
                data.putSerializable(CarButlerConstants.CITY_DATA_KEY, selectedCity);
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onLocateCityClick() {

            }
        });

    }

    /**
     * Opens the cache under SAVE_CITY_DATA_KEY and parses the stored JSON with Gson. Malformed
     * JSON is printed and yields null, and other exceptions propagate to the caller, which is the
     * IO-thread read in initData.
     */
    public LocalResult readCachedCities(){
        try{
            DiskCacheManager diskCacheManager = new DiskCacheManager(this, CarButlerConstants.SAVE_CITY_DATA_KEY);
            String cityDatas = diskCacheManager.getString(CarButlerConstants.SAVE_CITY_DATA_KEY);
            return new Gson().fromJson(cityDatas, new TypeToken<LocalResult>() {
            }.getType());
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null argument becomes an empty string, and nothing is written. Otherwise the entry is
     * first overwritten with an empty string, a new DiskCacheManager is opened, and the JSON is
     * stored there, so readCachedCities later parses exactly this LocalResult.
     */
    public void cacheCities(LocalResult localCities){
        try {
            Gson gson = new Gson();
            String cityDatas =(localCities!=null?gson.toJson(localCities):CarButlerConstants.EMPTY);
            if (!TextUtils.isEmpty(cityDatas)) {
                DiskCacheManager diskCacheManager = new DiskCacheManager(this, CarButlerConstants.SAVE_CITY_DATA_KEY);
                diskCacheManager.putString(CarButlerConstants.SAVE_CITY_DATA_KEY,CarButlerConstants.EMPTY);
                diskCacheManager = new DiskCacheManager(this, CarButlerConstants.SAVE_CITY_DATA_KEY);
                diskCacheManager.putString(CarButlerConstants.SAVE_CITY_DATA_KEY, cityDatas);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
