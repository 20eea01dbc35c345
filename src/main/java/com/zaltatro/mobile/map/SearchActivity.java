/*
 * Lets the user type a place query and shows either debounced AMap input tips or stored search
 * history in one list; a picked item is then returned to the caller, opened in a detail page, or
 * routed to. Typing posts searchRunnable after a short delay. It either requests tips through
 * requestInputTips or reloads history, and both paths end in showResults, which builds the adapter
 * once and afterwards only swaps its data. Item taps go through onResultSelected, which records
 * history and then either finishes via returnResult or, for the social source page, opens
 * ShowAddressActivity. The skipNextTextChange flag is shared by the text watcher, requestInputTips
 * and onActivityResult, so that text written back from a child page does not start a new query.
 */
package com.zaltatro.mobile.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.mitador.network.utils.GsonUtil;
import com.mitador.ui.helper.SimpleToast;
import com.jalnedor.utilslib.UiThreadUtils;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.adapter.SearchResultAdapter;
import com.zaltatro.mobile.map.annotation.SearchAddressFrom;
import com.zaltatro.mobile.map.model.AddressData;
import com.zaltatro.mobile.map.model.PoiSearchResult;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.map.widget.SearchTitleBar;
import com.zaltatro.mobile.storage.db.PoiSearchType;
import com.zaltatro.mobile.ui.activity.OilStationActivity;
import com.zaltatro.mobile.storage.db.dao.SearchHistoryDao;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */
public class SearchActivity extends ZDBaseActivity implements View.OnClickListener {

    /**
     * Key under which returnResult puts the chosen PoiSearchResult, sent together with
     * RESULT_CODE_SELECTED.
     */
    public static final String EXTRA_RESULT = "result";
    public static final int REQUEST_SEARCH = 13; // 请求码

    public static final int RESULT_CODE_SELECTED = 12; // 结果-选中地址返回
    public static final int RESULT_CODE_CONTENT = 14; // 结果-回填搜索内容

    public static final String EXTRA_FOR_RESULT = "forResult";
    public static final String EXTRA_CITY = "city";
    public static final String EXTRA_SEARCH_TYPE = "searchType";
    public static final String EXTRA_IS_HOME_COMPANY = "is_home_company"; // 是否属于点选 设为公司 设为家 的跳转
    public static final String EXTRA_FROM_PAGE = "fromPage";
    public static final String FROM_PAGE_CUSTOM = "custom";
    public static final String SMART_GUIDE_FRAGMENT_TAG = "smart_guide_fragment";

    public static final String FROM_PAGE_SOCIAL = "MapSocialInteraction";
    /**
     * Extra read in onActivityResult when a child page answers REQUEST_SEARCH with
     * RESULT_CODE_CONTENT; its text is written back into the search box.
     */
    public static final String EXTRA_SEARCH_CONTENT = "search_content";

    SearchTitleBar titleBar; // 头部
    RecyclerView resultList; // 结果list

    public View addOilView; // 加油站按钮
    public View goHomeView; // 回家
    public View goCompanyView; // 去公司
    TextView oilHomeText; // 家的提示文字
    TextView oilCompanyText; // 公司的提示文字
    private String city; // 城市
    private String keyword; // 关键字用于查询

    private SearchResultAdapter resultAdapter; // 结果adapter
    private SearchHistoryDao poiHistoryDao; // 查询历史
    /**
     * Read from EXTRA_FOR_RESULT with default false; while false, tapping a list item only hides
     * the keyboard and nothing else happens.
     */
    private boolean forResult; // 是否需要返回结果

    /**
     * Replaced in readIntentExtras by the intent value, which is null when the activity was opened
     * through start(), since that launcher puts no EXTRA_FROM_PAGE.
     */
    private String fromPage = FROM_PAGE_CUSTOM;

    /**
     * True means text changes are handled normally. onActivityResult sets it false just before
     * writing text back; the watcher consumes that one change and sets it true again, and
     * requestInputTips refuses to query while it is false.
     */
    private boolean skipNextTextChange = true; // 用于处理是否忽略搜索和textchange

    /**
     * Set true only by the home and company shortcuts and copied into the result by returnResult;
     * nothing in this class sets it back to false.
     */
    private boolean isHomeCompanyPick = false; // 是否是点的家或者公司

    /**
     * 启动 提供按结果回调
     */
    public static void startSearchForResult(Activity activity, int requestCode) {
        // Always sends FROM_PAGE_CUSTOM and an empty city, and the result comes back under the
        // caller's own request code instead of REQUEST_SEARCH.
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_FOR_RESULT, true);
        intent.putExtra(EXTRA_FROM_PAGE, FROM_PAGE_CUSTOM);
        intent.putExtra(EXTRA_CITY, "");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动 提供结果回调与城市
     */
    public static void startSearch(Activity activity, String city, String fromPage) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_FOR_RESULT, true);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_FROM_PAGE, fromPage);
        activity.startActivityForResult(intent, REQUEST_SEARCH);
    }

    /**
     * 启动 按起终点类别（导航页），总以 REQUEST_SEARCH 请求结果
     */
    public static void start(Activity activity, String city, com.zaltatro.mobile.utils.db.PoiSearchType searchType, boolean forResult) {
        // Unlike the other launchers this one puts no EXTRA_FROM_PAGE, so isSocialPage is false
        // for such launches, and forResult comes from the caller instead of being forced true.
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        intent.putExtra(EXTRA_FOR_RESULT, forResult);
        activity.startActivityForResult(intent, REQUEST_SEARCH);
    }

    public static void startSearchFromFragment(Fragment fragment, String city, String fromPage) {
        // Starting through the fragment delivers the result to the fragment's onActivityResult
        // rather than the host activity's.
        Intent intent = new Intent(fragment.getContext(), SearchActivity.class);
        intent.putExtra(EXTRA_FOR_RESULT, true);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_FROM_PAGE, fromPage);
        fragment.startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // Views must be bound before readIntentExtras, which changes addOilView visibility, and
        // before initSearchBox, which uses titleBar and resultList.
        resultList = (RecyclerView) findViewById(R.id.zdc_id_search_list);
        addOilView = findViewById(R.id.zd_id_add_oil);
        goHomeView = findViewById(R.id.zd_id_go_home_ll);
        goCompanyView = findViewById(R.id.zd_id_go_company_ll);
        oilHomeText = (TextView) findViewById(R.id.zd_id_oil_home);
        oilCompanyText = (TextView) findViewById(R.id.zd_id_oil_company);
        titleBar = (SearchTitleBar) findViewById(R.id.zdc_id_search_bar);

        // 从intent中获取区域
        readIntentExtras();
        // Runs after readIntentExtras because its closing loadHistory call needs poiHistoryDao to
        // exist already.
        initSearchBox();

        bindClickListeners();
    }

    private void bindClickListeners() {
        addOilView.setOnClickListener(this);
        goHomeView.setOnClickListener(this);
        goCompanyView.setOnClickListener(this);
    }

    private boolean isSocialPage() {
        // A null fromPage and FROM_PAGE_CUSTOM both give false; only the exact social page value
        // gives true.
        return !TextUtils.isEmpty(fromPage) && FROM_PAGE_SOCIAL.equals(fromPage);
    }

    // 从intent中获取区域
    private void readIntentExtras() {
        city = getIntent().getStringExtra(EXTRA_CITY);
        forResult = getIntent().getBooleanExtra(EXTRA_FOR_RESULT, false);
        fromPage = getIntent().getStringExtra(EXTRA_FROM_PAGE);
        // 只有来自社交页面才显示加油站组件
        if(isSocialPage()) {
            addOilView.setVisibility(View.VISIBLE);
        } else {
            addOilView.setVisibility(View.GONE);
        }
        // Created here for loadHistory, onResultSelected and onSearchSubmit; onClearHistoryClicked
        // still checks it for null.
        poiHistoryDao = SearchHistoryDao.create(getApplicationContext());
    }

    // 初始化搜索输入框
    private void initSearchBox() {
        // The right-hand button stays disabled until searchRunnable sees a non-empty keyword or
        // onActivityResult writes text back.
        updateSearchButton(false); // 初始化禁用search按钮
        titleBar.setRightText("搜索");
        titleBar.setOnRightClickListener(this);
        titleBar.setOnBackClickListener(this);

		// 监控搜索框的内容
        titleBar.getSearchBox().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // 回填内容时跳过本次搜索
                if(!skipNextTextChange) {
                    // 复原
                    skipNextTextChange = true;
                    return;
                }

                keyword = editable.toString().trim();
                // Removing the pending runnable before reposting debounces typing. Keys pressed
                // less than SEARCH_DELAY_MS apart cancel each other, so four quick keys run
                // searchRunnable once, with the final text.
                UiThreadUtils.removeCallbacks(searchRunnable);
                UiThreadUtils.postDelayed(searchRunnable, SEARCH_DELAY_MS);
            }
        });

        // 搜索键处理
        titleBar.getSearchBox().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so
                // their default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EventTracker.track("30000124");
                    onSearchSubmit();
                    return true;
                }

                return false;
            }
        });

        resultList.setLayoutManager(new LinearLayoutManager(this));
        // 初始加载查询历史
        loadHistory();
    }

    /**
     * 加载历史记录
     */
    private void loadHistory() {
        // History is shown with the clear control enabled, unlike tip results.
        showResults(poiHistoryDao.getHistory(PoiSearchType.SEARCH), true);
    }

    // 执行查询任务
    private final int SEARCH_DELAY_MS = 200;
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // keyword is null before the first edit and empty after the box is cleared; in both
            // cases history comes back and the search button is disabled instead of querying.
            if(!TextUtils.isEmpty(keyword)) {
                updateSearchButton(true);
                requestInputTips(keyword);
            } else {
                updateSearchButton(false);
                loadHistory();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // 家和公司使用存储的
        if(!TextUtils.isEmpty(UserSettings.getHomeAddress())) {
            oilHomeText.setVisibility(View.GONE);
        } else {
            // 默认：家
            oilHomeText.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(UserSettings.getCompanyAddress())) {
            oilCompanyText.setVisibility(View.GONE);
        } else {
            oilCompanyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 查询
     */
    private void requestInputTips(String keyword) {
        // The flag check blocks a query while a write-back from onActivityResult is still pending.
        if(TextUtils.isEmpty(keyword) || !skipNextTextChange) return;

        // city is empty when launched via startSearchForResult and is passed to the query as
        // given.
        InputtipsQuery inputtipsQuery = new InputtipsQuery(keyword, city);
        Inputtips inputTips = new Inputtips(this, inputtipsQuery);
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                // The reply arrives asynchronously and may come after the user has left; a
                // finishing activity ignores it.
                if(isFinishing()) return;
                // 结果转成自己的对象
                showResults(convertTips(tipList), false);
            }
        });
        inputTips.requestInputtipsAsyn();
    }

    /**
     * 更新结果列表
     */
    private void showResults(List<PoiSearchResult> results, boolean showClear) {
        // The adapter and its listeners are created on the first call only. Later calls change
        // just the clear flag and the data, so click handlers are never attached twice.
        if(resultAdapter == null) {
            resultAdapter = new SearchResultAdapter(results);
            resultAdapter.setItemListener(new OnItemClickListener<PoiSearchResult>() {
                @Override
                public void onItemClicked(RecyclerView.ViewHolder viewHolder, PoiSearchResult model, int position) {
                    hideInputMethod(titleBar.getSearchBox());
                    // 需要返回数据 直接return事件
                    if(forResult) {
                        // The tracked event separates a tap on a tip (box has text) from a tap on
                        // a history entry (box empty).
                        if(!TextUtils.isEmpty(titleBar.getSearchBox().getText().toString().trim())) {
                            EventTracker.track("30000123");
                        } else {
                            EventTracker.track("30000121");
                        }
                        onResultSelected(model);
                    }
                }
            });
            // 清除历史
            resultAdapter.setClearListener(SearchActivity.this::onClearHistoryClicked);
            resultAdapter.setShowClear(showClear);
            resultList.setAdapter(resultAdapter);
        } else {
            resultAdapter.setShowClear(showClear);
            resultAdapter.setResults(results);
        }
    }

    /**
     * 清除历史
     */
    private void onClearHistoryClicked(View clearView) {
        if(poiHistoryDao == null) return;
        try {
            // After clearing, searchRunnable runs again. With an empty keyword it reloads the now
            // empty history; with a keyword it requests tips again. If clearing throws, a toast is
            // shown and the list is left as it was.
            poiHistoryDao.clearAll();
            UiThreadUtils.removeCallbacks(searchRunnable);
            UiThreadUtils.postDelayed(searchRunnable, SEARCH_DELAY_MS);
        } catch(Exception e) {
            SimpleToast.show(SearchActivity.this, "清除失败");
        }
    }

    // ======================================================
    // ===================处理家和公司相关点击==================
    // ======================================================
    // 点击公司
    private void onCompanyClicked() {
        EventTracker.track("30000037");
        // 如果公司有地址 则进行导航
        if(!TextUtils.isEmpty(UserSettings.getCompanyAddress())) {
            // Set before navigating, so a later returnResult reports the pick as home or company.
            isHomeCompanyPick = true;
            navigateTo(GsonUtil.fromJson(UserSettings.getCompanyAddress(), PoiSearchResult.class));
        } else {
            // 跳转至添加公司页面
            SearchAddressActivity.startWithCity(this, SearchAddressFrom.COMMON_ADDRESS_COMPANY, REQUEST_SEARCH, city);
        }
    }

    // 点击家
    private void onHomeClicked() {
        EventTracker.track("30000036");
        // 如果家有地址 则进行导航
        if(!TextUtils.isEmpty(UserSettings.getHomeAddress())) {
            isHomeCompanyPick = true;
            navigateTo(GsonUtil.fromJson(UserSettings.getHomeAddress(), PoiSearchResult.class));
        } else {
            // 跳转至添加家的页面
            SearchAddressActivity.startWithCity(this, SearchAddressFrom.COMMON_ADDRESS_HOME, REQUEST_SEARCH, city);
        }
    }

    /**
     * 导航
     */
    private void navigateTo(PoiSearchResult result) {
        if(result == null) {
            SimpleToast.show(AppEnvironment.getAppContext(), "无效的目的地");
            return;
        }
        // A route needs a known start: the cached last location must exist and pass the coordinate
        // check. Otherwise the user is told, and location permissions are requested.
        GarronexLocation cl = LocationManager2.getLastLocation();
        if(cl != null && CoordinateUtils
                .isValidCoordinate(cl.getLatitude(), cl.getLongitude())) {
            CalculateRouteEntity calculateRouteEntity = new CalculateRouteEntity();
            // Origin is the current location and destination the chosen place, in drive mode. The
            // end city joins district and address with no separator, so district "X" and address
            // "Y" give "XY".
            calculateRouteEntity.withOrigin(new NaviLatLng(cl.getLatitude(), cl
                    .getLongitude()))
                    .withDestination(new NaviLatLng(
                            result.getLatitude(), result.getLongitude()))
                    .setRouteType(CalculateRouteType.Drive)
                    .setStartAddress(CoordinateUtils.getLocationName(cl))
                    .setEndAddress(result.getName())
                    .setStartCity(cl.getAddress())
                    .setEndCity(result.getDistrict() + result.getAddress());
            CalculateRouteActivity.start(getContext(), calculateRouteEntity);

        } else {
            ToastUtils.show("无法定位当前位置");
            PermissionRequester.requestPermissions(this, PermissionMessages.PermissionGroups.LOCATION_PERMISSIONS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_CODE_CONTENT under REQUEST_SEARCH is handled here; other child-page results
        // are left to the base class.
        if(requestCode == REQUEST_SEARCH && resultCode == RESULT_CODE_CONTENT) {
            // 重置状态
            skipNextTextChange = false;
            // 填入内容
            String content = data.getStringExtra(EXTRA_SEARCH_CONTENT);
            titleBar.getSearchBox().setText(content);
            if(!TextUtils.isEmpty(content)) {
                // Moves the cursor to the end of the written text.
                titleBar.getSearchBox().setSelection(content.length());
                titleBar.getRightTextView().setEnabled(true);
                updateSearchButton(true);
            }
        }
    }

    /**
     * 将查询结果转换成自带类型
     */
    private List<PoiSearchResult> convertTips(List<Tip> tipList) {
        List<PoiSearchResult> results = new ArrayList<>();
        // Never returns null: a null or empty tip list gives an empty list, which empties the
        // result list.
        if(tipList == null || tipList.isEmpty()) return results;

        for(Tip tip : tipList) {
            // Tips without a point carry no coordinates and are dropped, so three tips with one
            // missing its point give two results.
            if(tip != null && tip.getPoint() != null) {
                results.add(PoiSearchResult.fromTipEntity(tip));
            }
        }

        return results;
    }

    //==============================================================
    // ===================处理结果==================================
    //==============================================================
    private void onResultSelected(PoiSearchResult result) {
        if(result != null) {
            // Each selected item is stored in history first, whichever branch follows.
            poiHistoryDao.saveResult(PoiSearchType.SEARCH, result);
            // 如果是社交页面
            if(isSocialPage()) {
                // On the social page the pick is not returned. A result with no POI id is searched
                // again by its name; otherwise its converted data opens the detail page directly.
                if(TextUtils.isEmpty(result.getPoiID())) {
                    // 无高德ID 则关键字查询
                    ShowAddressActivity.startForKeyWord(
                            SearchActivity.this,
                            result.getName(),
                            REQUEST_SEARCH,
                            -1
                    );
                } else {
                    // 有高德ID 直接通过选中的点
                    AddressData addressData = AddressData.convertPoiResult2Address(result);
                    ShowAddressActivity.startForAddress(
                            SearchActivity.this,
                            addressData,
                            REQUEST_SEARCH,
                            -1
                    );

                }
            } else {
                // 否则直接返回
                returnResult(result);
            }
        } else {
            // 无该数据
            ToastUtils.show("数据不存在");
        }
    }

    /**
     * 结束并返回结果
     */
    private void returnResult(PoiSearchResult result) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, result);
        // 是否是家或者公司
        intent.putExtra(EXTRA_IS_HOME_COMPANY, isHomeCompanyPick);
        // RESULT_CODE_SELECTED lets callers tell a chosen place apart from RESULT_CODE_CONTENT.
        setResult(RESULT_CODE_SELECTED, intent);
        finish();
    }

    /**
     * 跳转到搜索详情页
     */
    private void onSearchSubmit() {
        // Blank or whitespace-only text is rejected with a toast. Otherwise the trimmed text goes
        // into history, and the detail page searches by keyword under REQUEST_SEARCH.
        if(!TextUtils.isEmpty(titleBar.getSearchBox().getText().toString().trim())) {
            // 记录一下
            poiHistoryDao.saveEntity(PoiSearchType.SEARCH, titleBar.getSearchBox().getText().toString().trim());
            ShowAddressActivity.startForKeyWord(this,  titleBar.getSearchBox().getText().toString(), REQUEST_SEARCH, -1);
        } else {
            ToastUtils.show(R.string.input_invalid);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; the right view only gets clicks while updateSearchButton
        // has it enabled.
        if(titleBar.getImageBack() == v) {
            onBackPressed();
        } else if(v == addOilView) {
            // 加油站
            EventTracker.track("30000054");
            OilStationActivity.start10(this);
        } else if(v == goHomeView) {
            // 回家
            onHomeClicked();
        } else if(v == goCompanyView) {
            // 去公司
            onCompanyClicked();
        } else if(v == titleBar.getRightView()) {
            // 点击搜索按钮
            EventTracker.track("30000122");
            onSearchSubmit();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press anywhere outside the search box closes the keyboard. The event is still
                // passed on, so the touched view receives it too.
                if(DeviceUtils.isTouchInsideView(ev, titleBar.getSearchBox())) {
                } else {
                    hideInputMethod(titleBar.getSearchBox());
                }
                break;
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("30000034");
    }

    /**
     * Colour and enabled state change together, so a greyed button never reacts to clicks.
     */
    private void updateSearchButton(boolean isEnabled) {
        if(isEnabled) {
            titleBar.getRightTextView().setTextColor(getResources().getColor(R.color.theme_color_blue));
            titleBar.getRightView().setEnabled(true);
        } else {
            titleBar.getRightTextView().setTextColor(getResources().getColor(R.color.remove_enable));
            titleBar.getRightView().setEnabled(false);
        }
    }
}
