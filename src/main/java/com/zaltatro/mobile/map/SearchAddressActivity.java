/*
 * Lets the user pick an address, either from saved search history or from map search suggestions
 * for a typed keyword, and hands the choice back to the screen that started it. onCreate reads the
 * intent extras and builds the views, then shows history. Typing is delayed by 200 ms before
 * searchRunnable asks for suggestions or reloads history, and every list goes through showResults
 * into a single adapter. In that adapter, positions 0 and 1 open the map picker and start a
 * current-location lookup. A pick is routed by fromPage: home and company addresses are uploaded
 * and cached before finishing, the motorcade main page opens ShowAddressActivity, and every other
 * caller gets the result under EXTRA_RESULT_DATA.
 */
package com.zaltatro.mobile.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.ui.helper.SimpleToast;
import com.mitador.ui.views.LoadingDialogManager;
import com.jalnedor.utilslib.UiThreadUtils;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.map.config.LocationListeners;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.analytics.PermissionTracker;
import com.zaltatro.mobile.api.ApiHelper;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.map.adapter.PoiSearchResultAdapter;
import com.zaltatro.mobile.map.annotation.SearchAddressFrom;
import com.zaltatro.mobile.map.model.AddressData;
import com.zaltatro.mobile.map.model.DestinationData;
import com.zaltatro.mobile.map.model.PoiSearchResult;
import com.zaltatro.mobile.map.widget.SearchTitleBar;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.UploadAddressModel;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.db.PoiSearchType;
import com.zaltatro.mobile.storage.db.dao.SearchHistoryDao;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * funcation : 地址搜索页
 */
public class SearchAddressActivity extends ZDBaseActivity implements View.OnClickListener
        , GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Intent key for the city that limits suggestion searches; when it is missing or empty,
     * loadArguments uses the city of the last cached location instead.
     */
    private static final String CITY_EXTRA = "city";

    /**
     * Read with a default of -1, so a caller that omits it falls into the generic return-result
     * branches everywhere fromPage is checked.
     */
    public static final String EXTRA_FROM_PAGE = "fromPage";
    /**
     * Key under which the chosen PoiSearchResult is returned with RESULT_OK.
     */
    public static final String EXTRA_RESULT_DATA = "result_data";
    /**
     * Request code passed to ShowAddressActivity when a listed POI is chosen on the motorcade main
     * page; the current-location path passes -1 instead.
     */
    public static final int REQUEST_SHOW_ADDRESS = 13;

    /**
     * Set only by startForMotorcade; the other start methods leave motorcadeId and destination
     * null.
     */
    private static final String MOTORCADE_ID_EXTRA = "motorcade_id";
    private static final String MOTORCADE_DEST_ADDRESS_EXTRA = "motorcade_dest_address";

    /**
     * Created in initData, which onCreate runs last, so loadHistory must not be called before
     * initData.
     */
    private SearchHistoryDao poiHistoryStore;
    /**
     * Holds only the most recent location listener; startLocationSearch removes the previous one
     * before replacing it, so onDestroy has a single listener to remove.
     */
    private LocationListeners.LocationListener locationListener;
    private LoadingDialogManager loadingDialog;

    private int fromPage;
    /**
     * When it has a name and valid coordinates, loadHistory writes it into history on every
     * reload, and its name is passed to the adapter via getDestinationName.
     */
    private DestinationData destination;
    /**
     * Written by the text watcher and read only when searchRunnable fires, so a search always uses
     * the latest text, not the text at the moment it was posted.
     */
    private String keyword;
    private String city;
    private String motorcadeId;
    /**
     * Makes a location request deliver at most once: the first callback sets it, later callbacks
     * return early until startLocationSearch resets it.
     */
    private boolean resultHandled = false;

    RecyclerView recyclerView;
    SearchTitleBar titleBar;

    /**
     * Starts the picker with no city, which makes the search scope fall back to the last cached
     * location's city.
     */
    public static void start(Activity activity, int fromPage, int requestCode) {
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        intent.putExtra(EXTRA_FROM_PAGE, fromPage);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Like start, but with an explicit city that scopes keyword suggestions.
     */
    public static void startWithCity(Activity activity, int fromPage, int requestCode, String city) {
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        intent.putExtra(EXTRA_FROM_PAGE, fromPage);
        intent.putExtra(CITY_EXTRA, city);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * fundation : 攒局选择地址
     */
    public static void startForMotorcade(Activity activity, String motorcadeId, DestinationData destinationData, int from, int requestCode) {
        // DestinationData is read back with getSerializableExtra and cast, so it has to travel as
        // a Serializable extra.
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        intent.putExtra(EXTRA_FROM_PAGE, from);
        intent.putExtra(MOTORCADE_ID_EXTRA, motorcadeId);
        intent.putExtra(MOTORCADE_DEST_ADDRESS_EXTRA, destinationData);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);
        // Must run before initViews, which branches on fromPage, and before initData, whose
        // history load depends on destination.
        loadArguments();
        initViews();
        initData();
    }

    private void loadArguments() {
        fromPage = getIntent().getIntExtra(EXTRA_FROM_PAGE, -1);
        motorcadeId = getIntent().getStringExtra(MOTORCADE_ID_EXTRA);
        city = getIntent().getStringExtra(CITY_EXTRA);
        destination = (DestinationData) getIntent().getSerializableExtra(MOTORCADE_DEST_ADDRESS_EXTRA);
        // If the extra is empty and no location is cached, city stays null and searchTips sends an
        // empty city.
        if (TextUtils.isEmpty(city)) {
            GarronexLocation cacheLocation = LocationManager2.getLastLocation();
            if (cacheLocation != null) {
                city = cacheLocation.getCityName();
            }
        }
    }

    private void initData() {
        loadingDialog = new LoadingDialogManager();
        poiHistoryStore = SearchHistoryDao.create(SearchAddressActivity.this);
        loadHistory();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.zdc_id_search_list);
        titleBar = findViewById(R.id.zdc_id_search_bar);
        // The motorcade main page hides the right button and gives the search box a 15 dp right
        // margin so it does not touch the screen edge.
        if (fromPage == SearchAddressFrom.MOTORCADE_MAIN_PAGE) {
            titleBar.getRightView().setVisibility(View.GONE);
            LinearLayout.LayoutParams termParams = (LinearLayout.LayoutParams) titleBar.getSearchBox().getLayoutParams();
            termParams.rightMargin = DisplayUtils.dp2px(getApplicationContext(), 15F);
            titleBar.getSearchBox().setLayoutParams(termParams);
        } else {
            titleBar.getRightView().setVisibility(View.VISIBLE);
            titleBar.setRightImage(R.drawable.command_back);
            titleBar.setOnRightClickListener(this);
        }
        titleBar.setOnBackClickListener(this);
        titleBar.getSearchBox().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit cancels the pending search and posts it again 200 ms later, so typing
                // "abc" quickly runs one search for "abc", 200 ms after the last key.
                keyword = editable.toString().trim();
                UiThreadUtils.removeCallbacks(searchRunnable);
                UiThreadUtils.postDelayed(searchRunnable, searchDelayMillis);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // 前两项各占一列，其余项占满一行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With two columns, positions 0 and 1 take half a row each and share the first
                // row; from position 2 on, each item takes the full width.
                return position == 0 || position == 1 ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * 加载历史
     */
    private void loadHistory() {
        // The incoming destination is saved into history before reading, so it shows up in the
        // list even on the first visit.
        if (destination != null && !TextUtils.isEmpty(destination.getDestinationName()) && CoordinateUtils.isValidLocation(destination.getMclatitude(), destination.getMclongitude())) {
            poiHistoryStore.saveResult(PoiSearchType.SEARCH_ADDRESS, new PoiSearchResult(destination));
        }
        List<PoiSearchResult> results = poiHistoryStore.getHistory(PoiSearchType.SEARCH_ADDRESS);
        showResults(results);
    }

    private void showResults(List<PoiSearchResult> results) {
        // The adapter and its click listener are created once; later calls only swap data, so the
        // list keeps a single adapter instance.
        if (adapter == null) {
            adapter = new PoiSearchResultAdapter(results, getDestinationName());
            adapter.setItemClickListener(new OnItemClickListener<PoiSearchResult>() {
                @Override
                public void onItemClicked(RecyclerView.ViewHolder holder, PoiSearchResult data, int position) {
                    handleClick(holder, data, position);
                }

                public void handleClick(RecyclerView.ViewHolder holder, PoiSearchResult data, int position) {
                    // The keyboard is hidden before any branch, including the map and location
                    // actions that open other UI.
                    hideInputMethod(titleBar.getSearchBox());
                    // Positions 0 and 1 act on position alone and ignore data; only items from
                    // index 2 are treated as POIs, and a null item there is ignored.
                    if (position == 0) {
                        MapAddressActivity.start(SearchAddressActivity.this, fromPage, motorcadeId);
                    } else if (position == 1) {
                        startLocationSearch();
                    } else {
                        if (data != null) {
                            onPoiSelected(data);
                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateResults(results, getDestinationName());
        }
    }

    private void onPoiSelected(PoiSearchResult result) {
        // The POI is saved to history before routing, so it is stored even if the later upload
        // fails and the screen stays open.
        saveToHistory(result);
        if (fromPage == SearchAddressFrom.COMMON_ADDRESS_HOME || fromPage == SearchAddressFrom.COMMON_ADDRESS_COMPANY) {
            saveAddressAndFinish(result, true);
        } else if (fromPage == SearchAddressFrom.MOTORCADE_MAIN_PAGE) {
            // 攒局界面选择目的地
            ShowAddressActivity.startForMotorcade(SearchAddressActivity.this, AddressData.convertPoiResult2Address(result) , motorcadeId, REQUEST_SHOW_ADDRESS, fromPage);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT_DATA, result);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Fills only the address slot that matches fromPage with the JSON of result and sends the
     * model as the "userInfo" parameter. On success it caches the address locally and finishes; on
     * failure the activity stays open.
     */
    private void saveAddressAndFinish(final PoiSearchResult result, final boolean saveHistory) {
        final UploadAddressModel model = new UploadAddressModel();
        final UserInfo.AdditionalOne additional = new UserInfo.AdditionalOne();
        if (fromPage == SearchAddressFrom.COMMON_ADDRESS_HOME) {
            additional.setHomeAddress(GsonUtil.toJson(result));
        } else if (fromPage == SearchAddressFrom.COMMON_ADDRESS_COMPANY) {
            additional.setCompanyAddress(GsonUtil.toJson(result));
        }
        model.setAdditionalOne(additional);
        Map<String, Object> params = new CommonParams.ParamsBuilder(SearchAddressActivity.this)
                .put("userInfo", GsonUtil.toJson(model))
                .build();
        // The request runs on the IO scheduler and calls back on the main thread, which lets the
        // callbacks touch UserSettings, setResult and finish directly.
        ApiHelper.getUserApi()
                .updateUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setMessage("")) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        // Only one of the two fields was set above; the other stays empty and is
                        // skipped by the isEmpty checks.
                        String homeAddress = additional.getHomeAddress();
                        String companyAddress = additional.getCompanyAddress();
                        if (!TextUtils.isEmpty(homeAddress)) {
                            UserSettings.setHomeAddress(homeAddress);
                        }
                        if (!TextUtils.isEmpty(companyAddress)) {
                            UserSettings.setCompanyAddress(companyAddress);
                        }
                        finishWithResult(result, saveHistory);
                    }

                    @Override
                    protected void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        showError();
                    }
                });
    }

    private void showError() {
        ToastUtils.show("");
    }

    private void startLocationSearch() {
        // Reset so a new request can deliver its first result even after an earlier one was
        // handled.
        resultHandled = false;
        loadingDialog.showCancelable(this, "", true);
        // 再次点击时先移除上一次的监听，否则 onDestroy 只能移除最后一个
        if (locationListener != null) {
            LocationManager2.getInstance(SearchAddressActivity.this).removeLocationListener(locationListener);
        }
        locationListener = new LocationListeners.LocationListener() {
            @Override
            public void onLocationChanged(GarronexLocation location) {
                if (resultHandled) {
                    return;
                }
                resultHandled = true;
                loadingDialog.dismiss();
                if (location != null) {
                    // A location result goes through the same fromPage routing as a picked POI,
                    // but saveAddressAndFinish gets false, so a current location is never added to
                    // history.
                    PoiSearchResult result = new PoiSearchResult(location);
                    if (fromPage == SearchAddressFrom.COMMON_ADDRESS_HOME || fromPage == SearchAddressFrom.COMMON_ADDRESS_COMPANY) {
                        saveAddressAndFinish(result, false);
                    } else if (fromPage == SearchAddressFrom.MOTORCADE_MAIN_PAGE) {
                        // 攒局界面选择目的地
                        ShowAddressActivity.startForMotorcade(SearchAddressActivity.this, AddressData.convertPoiResult2Address(result), motorcadeId, -1 ,fromPage);
                    } else {
                        Intent data = new Intent();
                        data.putExtra(EXTRA_RESULT_DATA, result);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                } else {
                    // On a null location the guard is already set, so later fixes from this
                    // listener are ignored until the user taps the location item again.
                    loadingDialog.dismiss();
                    SimpleToast.show(SearchAddressActivity.this, "");
                }
            }
        };

        LocationManager2.getInstance(SearchAddressActivity.this).addLocationListener(locationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both motorcade pages report through PermissionTracker; every other origin uses
        // EventTracker.
        if (fromPage == SearchAddressFrom.MOTORCADE_MAIN_PAGE || fromPage == SearchAddressFrom.MOTORCADE_MANAGER_PAGE) {
            PermissionTracker.trackSafely("app_show_my_motorcade_search");
        } else {
            EventTracker.track("");
        }
        // Location is started on every resume; the listeners added in startLocationSearch receive
        // its updates.
        LocationManager2.getInstance(this).startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Marks the result in place with type 1 for home or 2 for company before returning it; other
     * origins leave the type unchanged.
     */
    private void finishWithResult(PoiSearchResult result, boolean saveHistory) {
        if (saveHistory) {
            saveToHistory(result);
        }
        Intent data = new Intent();
        if (fromPage == SearchAddressFrom.COMMON_ADDRESS_HOME) {
            result.setType(1);
        } else if (fromPage == SearchAddressFrom.COMMON_ADDRESS_COMPANY) {
            result.setType(2);
        }
        data.putExtra(EXTRA_RESULT_DATA, result);
        setResult(RESULT_OK, data);
        finish();
    }

    private void saveToHistory(PoiSearchResult result) {
        // Results without a database serial are never stored, so a null or keyless result is
        // silently skipped.
        if (result != null && !TextUtils.isEmpty(result.dbSerial())) {
            poiHistoryStore.saveResult(PoiSearchType.SEARCH_ADDRESS, result);
        }
    }


    @Override
    public void onClick(View view) {
        // Back finishes without setResult, so the caller gets RESULT_CANCELED with no data.
        if (view == titleBar.getImageBack()) {
            onBackPressed();
        } else if (view == titleBar.getRightView()) {
            // This branch is reachable only when the right view has its listener, which initViews
            // sets for every page except the motorcade main page.
            if (fromPage == SearchAddressFrom.MOTORCADE_MANAGER_PAGE) {
                SchemeLauncher.launch(getContext(), "zhidaoauto://phoenix/motorcade_page");
            } else {
                LinkageManager.getInstance().getLinkageHandler().open(this, null);
            }
        }
    }

    private PoiSearchResultAdapter adapter;
    /**
     * Quiet period after the last edit before searchRunnable runs.
     */
    private final int searchDelayMillis = 200;

    /**
     * Never returns null; with no destination or no name it returns an empty string.
     */
    public String getDestinationName() {
        if (destination != null && !TextUtils.isEmpty(destination.getDestinationName())) {
            return destination.getDestinationName();
        } else {
            return "";
        }
    }

    /**
     * 根据关键词搜索
     *
     * @param keyword 搜索关键词
     */
    private void searchTips(final String keyword) {
        // An empty keyword is ignored here; searchRunnable already sends that case to loadHistory.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Suggestions are limited to city when one is known, otherwise an empty city string is
        // passed.
        InputtipsQuery query = new InputtipsQuery(keyword, !TextUtils.isEmpty(city) ? city : "");
        Inputtips search = new Inputtips(this, query);
        search.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tips, int rCode) {
                // The reply is asynchronous and may arrive after the activity has started
                // finishing; it is dropped then so the list is not updated.
                if (isFinishing()) {
                    return;
                }
                // rCode is not checked; a null or empty tip list becomes an empty result list,
                // which clears the shown results.
                showResults(convertTips(tips));
            }
        });
        search.requestInputtipsAsyn();
    }

    private List<PoiSearchResult> convertTips(List<Tip> tips) {
        List<PoiSearchResult> results = new ArrayList<>();
        if (tips == null || tips.isEmpty()) {
            return results;
        }
        for (Tip tip : tips) {
            // Tips without a point are dropped, so every result built here has coordinates.
            if (tip == null || tip.getPoint() == null) {
                continue;
            }
            results.add(PoiSearchResult.fromTipEntity(tip));
        }
        return results;
    }

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the box brings back the history list instead of keeping stale suggestions.
            if (!TextUtils.isEmpty(keyword)) {
                searchTips(keyword);
            } else {
                loadHistory();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 101 with result code 102, and passes the child's "result"
        // extra back to this activity's caller under EXTRA_RESULT_DATA.
        if (requestCode == 101 && resultCode == 102 && data != null) {
            PoiSearchResult result = (PoiSearchResult) data.getSerializableExtra("result");
            if (result != null) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT_DATA, result);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        Log.e("tag", "tag");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the last registered listener; any earlier one was already removed in
        // startLocationSearch.
        if (locationListener != null) {
            LocationManager2.getInstance(this).removeLocationListener(locationListener);
        }
    }
}
