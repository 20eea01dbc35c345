/*
 * A lazily created singleton that starts asynchronous keyword searches for points of interest.
 * Each search is limited to the current city code, and results go to the listener the caller
 * passes in.
 */
package com.zaltatro.mobile.map.poi;

import com.amap.api.services.poisearch.PoiSearch;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.AppEnvironment;

public class PoiSearcher {
    private volatile static PoiSearcher instance;

    private PoiSearcher() {}

    public static PoiSearcher getInstance() {
        // The outer check skips locking once the instance exists. The volatile field ensures other
        // threads see the fully built object.
        if (instance == null) {
            synchronized (PoiSearcher.class) {
                if (instance == null) {
                    instance = new PoiSearcher();
                }
            }
        }
        return instance;
    }

    public void searchPoi(String keyword, int currentPage, int pageSize,
            PoiSearch.OnPoiSearchListener listener) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", LocationManager2.getInstance().getCityCode());
        query.setPageSize(pageSize);
        query.setPageNum(currentPage);
        // A new PoiSearch is built per call, so concurrent searches each keep their own listener
        // and query.
        PoiSearch poiSearch = new PoiSearch(AppEnvironment.getAppContext(), query);
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();
    }

}
