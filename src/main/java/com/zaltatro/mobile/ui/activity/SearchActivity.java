/*
 * Lets the user pick a point of interest by typing a keyword. Typed text goes to the AMap
 * input-tips service for the city extra, and the replies fill one list adapter; before any typing,
 * that adapter shows the history stored in the local POI table for the requested search type. When
 * the caller asked for a result, tapping a row records it in that history on a background thread
 * and returns it with result code 12. The home and company shortcuts instead return the address
 * stored on the device as JSON, or open SearchAddressActivity to set one first.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.mitador.network.utils.JsonUtils;
import com.mitador.ui.BaseActivity;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.ui.adapter.SearchResultAdapter;
import com.zaltatro.mobile.ui.view.ItemClickListener;
import com.zaltatro.mobile.utils.AppDirectory;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.SimpleTextWatcher;
import com.zaltatro.mobile.utils.ThreadUtils;
import com.zaltatro.mobile.utils.db.LocalDatabase;
import com.zaltatro.mobile.utils.db.PoiSearchType;
import com.zaltatro.mobile.utils.db.entity.PoiSearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_FOR_RESULT = "forResult";
    /**
     * Used both to launch this screen and to recognise its reply in onActivityResult;
     * SearchAddressActivity declares the same 13 and 12, so its replies match here too.
     */
    public static final int REQUEST_CODE_SEARCH = 13;
    public static final int RESULT_CODE_SELECTED = 12;
    public static final String RESULT = "result";
    public static final String EXTRA_SEARCH_TYPE = "searchType";
    public static final String EXTRA_CITY = "city";
    /**
     * Reply flag that is true only when the result came from the home or company shortcut rather
     * than from a list row.
     */
    public static final String EXTRA_IS_HOME_COMPANY = "is_home_company";

    @From(R.id.zdc_id_smart_search_bar_edit_box)
    EditText searchEditBox;
    @From(R.id.zdc_id_smart_search_bar_cancel)
    View cancelView;
    @From(R.id.zdc_id_search_list)
    RecyclerView searchList;
    @From(R.id.zd_id_add_oil)
    public View addOilView;
    @From(R.id.zd_id_go_home_ll)
    public View goHomeView;
    @From(R.id.zd_id_go_company_ll)
    public View goCompanyView;
    @From(R.id.zd_id_oil_home)
    private TextView oilHomeText;
    @From(R.id.zd_id_oil_company)
    private TextView oilCompanyText;

    private LocalDatabase.PoiDao database;
    private SearchResultAdapter adapter;
    /**
     * Stays false for list rows; selectCompany and selectHome set it just before returnResult
     * sends it.
     */
    private boolean isHomeCompany = false;
    /**
     * History loaded once in initData; later tip queries do not replace it, so selectResult's
     * duplicate check always compares against the entries present at start.
     */
    private List<PoiSearchResult> results;
    private PoiSearchType searchType;
    private String city;
    /**
     * When false, taps on list rows are ignored and only the shortcuts can end the screen with a
     * result.
     */
    private boolean resultRequested;

    /**
     * Always launches with REQUEST_CODE_SEARCH; forResult only decides whether row taps return a
     * value, not whether the caller gets onActivityResult.
     */
    public static void start(Activity activity, String city, PoiSearchType searchType, boolean forResult) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        intent.putExtra(EXTRA_FOR_RESULT, forResult);
        activity.startActivityForResult(intent, REQUEST_CODE_SEARCH);
    }

    /**
     * Passes no city or search type, so initData falls back to PoiSearchType.NORMAL and tip
     * queries run with a null city.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_FOR_RESULT, true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, String city, PoiSearchType searchType, boolean forResult) {
        Intent intent = new Intent(fragment.getContext(), SearchActivity.class);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        intent.putExtra(EXTRA_FOR_RESULT, forResult);
        fragment.startActivityForResult(intent, REQUEST_CODE_SEARCH);
    }

    /**
     * A flag of "main" is what makes initData show the add-oil button.
     */
    public static void startFromFragmentWithFlag(Fragment fragment, String city, PoiSearchType searchType, boolean forResult, String flag) {
        Intent intent = new Intent(fragment.getContext(), SearchActivity.class);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        intent.putExtra("flag", flag);
        intent.putExtra(EXTRA_FOR_RESULT, forResult);
        fragment.startActivityForResult(intent, REQUEST_CODE_SEARCH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initData();
        bindClickListeners();
    }

    private void bindClickListeners() {
        addOilView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        goHomeView.setOnClickListener(this);
        goCompanyView.setOnClickListener(this);
    }

    private void initData() {
        /**来自首页（flag 为 main）就显示加油按钮，不是就隐藏*/
        String flag = getIntent().getStringExtra("flag");
        // Only the exact string "main" shows the button; a missing or different flag hides it.
        if (!TextUtils.isEmpty(flag) && flag.equals("main")) {
            addOilView.setVisibility(View.VISIBLE);
        } else {
            addOilView.setVisibility(View.GONE);
        }
        database = LocalDatabase.getPoiDao(this);
        // Launches that omit the type, such as startForResult, read null here and get NORMAL.
        searchType = (PoiSearchType) getIntent().getSerializableExtra(EXTRA_SEARCH_TYPE);
        if (searchType == null) {
            searchType = PoiSearchType.NORMAL;
        }
        city = getIntent().getStringExtra(EXTRA_CITY);
        resultRequested = getIntent().getBooleanExtra(EXTRA_FOR_RESULT, false);
        searchEditBox.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Only trimmed text exactly equal to this keyword opens the oil station
                    // screen; the keyword with extra words still goes to queryTips.
                    if (s.toString().trim().equals("加油站")) {
                        OilStationActivity.start(SearchActivity.this);
                    } else {
                        queryTips(s.toString().trim());
                    }
                } else {
                    // Clearing the box shows an empty list, not the history loaded below.
                    showResults(new ArrayList<PoiSearchResult>());
                }
            }
        });
        searchList.setLayoutManager(new LinearLayoutManager(this));

        // Shows stored history for this search type until the user types.
        results = database.query(searchType);
        showResults(results);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a home or company address saved while this screen was hidden
        // hides its hint on return.
        if (!TextUtils.isEmpty(DeviceUtils.getHomeAddress())) {
            oilHomeText.setVisibility(View.GONE);
        } else {
            oilHomeText.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(DeviceUtils.getCompanyAddress())) {
            oilCompanyText.setVisibility(View.GONE);
        } else {
            oilCompanyText.setVisibility(View.VISIBLE);
        }
    }

    private void queryTips(String keyword) {
        // Guards direct callers; afterTextChanged already passes trimmed, non-empty text.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        InputtipsQuery query = new InputtipsQuery(keyword, city);
        Inputtips inputtips = new Inputtips(this, query);
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int i) {
                // The reply is asynchronous and may arrive after finish(), when updating the list
                // is pointless.
                if (isFinishing()) return;
                showResults(convertTips(list));
            }
        });
        inputtips.requestInputtipsAsyn();
    }

    private void showResults(List<PoiSearchResult> list) {
        // The first call, from initData, builds the adapter and its click handling; every later
        // call only swaps the data, so the listener is set once.
        if (adapter == null) {
            adapter = new SearchResultAdapter(list);
            adapter.setOnItemClickListener(new ItemClickListener<PoiSearchResult>() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, PoiSearchResult entity, int index) {
                    // Rows are just displayed unless the caller launched with forResult true.
                    if (resultRequested) {
                        selectResult(entity);
                    }
                }
            });
            searchList.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_CODE_SELECTED) {
            if (data != null) {
                PoiSearchResult result = (PoiSearchResult) data.getSerializableExtra(RESULT);
                // The reply from SearchAddressActivity only triggers a list refresh; the screen
                // stays open.
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == OilStationActivity.requestCode && resultCode == RESULT_OK) {
            SearchActivity.this.finish();
        }
    }

    private List<PoiSearchResult> convertTips(List<Tip> tips) {
        List<PoiSearchResult> poiList = new ArrayList<>();
        if (tips == null || tips.isEmpty()) return poiList;
        for (Tip tip : tips) {
            // Tips without coordinates are dropped, e.g. three tips where one lacks a point give
            // two rows.
            if (tip != null && tip.getPoint() != null) {
                PoiSearchResult poi = PoiSearchResult.fromTipEntity(tip);
                poiList.add(poi);
            }
        }
        return poiList;
    }

    private void selectResult(final PoiSearchResult result) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (result == null || TextUtils.isEmpty(result.dbSerial())) {
                    return;
                }
                LocalDatabase.PoiDao dao = database;
                // Entities not yet cached are always inserted; cached ones only when their POI ID
                // is absent from the history loaded at start.
                if (!PoiSearchResult.isCachedEntity(result)) {
                    dao.insert(searchType, result);
                } else {
                    // With empty start history a cached entity is skipped rather than inserted.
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
                        dao.insert(searchType, result);
                    }
                }
            }
        });
        // Runs on the calling thread right after the insert is queued, so the screen finishes
        // without waiting for the database write.
        returnResult(result);
    }

    private void returnResult(PoiSearchResult extra) {
        Intent intent = new Intent();
        intent.putExtra(RESULT, extra);
        intent.putExtra(EXTRA_IS_HOME_COMPANY, isHomeCompany);
        // Replies with 12 rather than RESULT_OK; callers must compare against
        // RESULT_CODE_SELECTED.
        setResult(RESULT_CODE_SELECTED, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Cancel opens MainActivity instead of finishing this screen.
        if (cancelView == v) {
            Analytics.onEvent("30000035");
            MainActivity.start(this);
        } else if (v == addOilView) {
            Analytics.onEvent("30000054");
            OilStationActivity.start(this);
        } else if (v == goHomeView) {
            selectHome();
        } else if (v == goCompanyView) {
            selectCompany();
        }
    }

    private void selectCompany() {
        Analytics.onEvent("30000037");
        if (!TextUtils.isEmpty(DeviceUtils.getCompanyAddress())) {
            // The stored JSON is decoded into a PoiSearchResult and returned as if a row had been
            // chosen.
            PoiSearchResult result = JsonUtils.fromJson(DeviceUtils.getCompanyAddress(), PoiSearchResult.class);
            isHomeCompany = true;
            returnResult(result);
        } else {
            // With no stored company address, opens address setup with position 1; the home path
            // uses 0. Its reply arrives with codes 13 and 12.
            SearchAddressActivity.startForPosition(this, "", 1, true);
        }
    }

    private void selectHome() {
        Analytics.onEvent("30000036");
        if (!TextUtils.isEmpty(DeviceUtils.getHomeAddress())) {
            PoiSearchResult result = JsonUtils.fromJson(DeviceUtils.getHomeAddress(), PoiSearchResult.class);
            isHomeCompany = true;
            returnResult(result);
        } else {
            SearchAddressActivity.startForPosition(this, "", 0, true);
        }
    }

    /**
     * 输入框编辑结束后点击空白处输入法收起实现
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // On each touch down outside the edit box the keyboard is hidden; every event still goes
        // to the normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!AppDirectory.isTouchInView(event, searchEditBox)) {
                hideInputMethod(searchEditBox);
            }
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs this event on every resume, including returns from screens opened here.
        Analytics.onEvent("30000034");
    }
}
