/*
 * Searches for gas stations around a given point and shows them in a list, falling back to
 * stations the user opened before. Typing non-blank text builds a new POI query for that keyword,
 * limits it to a circle around the lat and lng passed to start(), and searches asynchronously.
 * onPoiSearched then keeps only the POIs whose address or name contains the keyword. Clearing the
 * text reloads the saved stations from the local database. Tapping a station saves it in a task
 * given to ThreadUtils and opens its details with the same center point.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mitador.ui.BaseActivity;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.OilStationData;
import com.zaltatro.mobile.ui.adapter.OilStationAdapter;
import com.zaltatro.mobile.ui.view.ItemClickListener;
import com.mitador.utils.ThreadUtils;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.utils.db.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能加油搜索页
 */

public class OilSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, View.OnClickListener {

    @From(R.id.zdc_id_oil_search_list)
    private RecyclerView resultList;
    @From(R.id.zdc_id_smart_search_bar_edit_box)
    private EditText searchBox;
    @From(R.id.zdc_id_smart_search_bar_cancel)
    View cancelView;
    @From(R.id.zd_id_oil_search_empty_txt)
    private View emptyView;

    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    private OilStationAdapter adapter;
    /**
     * The last trimmed, non-blank search text; filterStations matches against it when results
     * arrive.
     */
    private String keyword;
    // 用于本地存储搜过的油站
    private LocalDatabase.StationDao stationStore;

    // 搜索中心点
    private double lat;
    /**
     * Together with lat, the center point read from the intent, 0 when an extra is missing; it is
     * used for the search bound and passed on to the details screen.
     */
    private double lng;

    public static void start(Activity activity, double lat, double lng) {
        Intent intent = new Intent(activity, OilSearchActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_search);
        initViews();
        setupSearch();
    }


    private void initViews() {
        emptyView.setVisibility(View.GONE);
        //加油站名称或地址

        searchBox.setHint("搜索加油站");
        stationStore = LocalDatabase.getStationDao(this);

        // Each search puts its keyword into a query of this type and page size, with the bound set
        // before it; the results are then also filtered by the keyword locally in filterStations.
        poiQuery = new PoiSearch.Query("", "010100", "");

        // 设置每页最多返回多少条poiitem
        poiQuery.setPageSize(30);
        // 设置查询页码
        poiQuery.setPageNum(1);

        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);

        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);


        adapter = new OilStationAdapter();
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener<OilStationData>() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, final OilStationData item, int position) {
                // Saved before the details open, so the station shows up in the history list the
                // next time the box is empty.
                cacheStation(item);
                OilStationDetailsActivity.start(OilSearchActivity.this, item, lat, lng);
            }
        });

        loadCachedStations();
    }

    private void loadCachedStations() {

        // Null or empty history gives the adapter an empty list rather than null.
        List<OilStationData> stations = stationStore.queryAll();
        if (stations != null && !stations.isEmpty()) {
            adapter.setData(stations);
        } else {
            adapter.setData(new ArrayList<OilStationData>());
        }
    }

    private void cacheStation(final OilStationData station) {
        // The save is handed to ThreadUtils.execute rather than run inline here.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Stations that are null or have no POI id are not stored.
                if (station != null && !TextUtils.isEmpty(station.getPoiId())) {
                    stationStore.save(station);
                }
            }
        });
    }

    private void setupSearch() {
        searchBox.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and shows the history instead of searching.
                if (!TextUtils.isEmpty(s.toString().trim())
                        && s.toString().trim().length() > 0) {
                    keyword = s.toString().trim();
                    // Each search replaces the query from initViews with a new one, so the page
                    // size has to be set again on it.
                    poiQuery = new PoiSearch.Query(keyword, "010100", "");
                    poiQuery.setPageSize(30);
                    poiSearch.setQuery(poiQuery);
                    // The bound is a circle with a 10000-meter radius around the center point from
                    // the intent.
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 10000));
                    poiSearch.searchPOIAsyn();
                } else {
                    // 加载历史数据
                    resultList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    loadCachedStations();
                }
            }
        });

        cancelView.setOnClickListener(this);

    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {

        // Only result code 1000 is handled; any other code leaves the list and the empty view as
        // they were.
        if (rcode == 1000) {
            ArrayList<OilStationData> stations = filterStations(result.getPois());
            if (stations != null && !stations.isEmpty()) {
                resultList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                showStations(stations);
            } else {
                resultList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showStations(ArrayList<OilStationData> stations) {
        adapter.setData(stations);
    }


    private ArrayList<OilStationData> filterStations(ArrayList<PoiItem> items) {
        ArrayList<OilStationData> filtered = new ArrayList<>();

        // Each POI is converted, then kept only if its address or name contains the keyword as a
        // case-sensitive substring. For example, keyword "Road" keeps a station at "12 Ring Road"
        // even if its name lacks the word.
        for (PoiItem item : items) {
            OilStationData stat = OilStationData.covertPoi(item);
            // 只保留地址或名称包含关键字的
            if (stat.getAddress().contains(keyword) || stat.getMerchantsName().contains(keyword)) {
                filtered.add(stat);
            }
        }
        return filtered;
    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onClick(View v) {

        // Cancel opens MainActivity rather than only finishing this screen.
        if (v == cancelView) {
            MainActivity.start(this);
        }
    }
}
