/*
 * Search categories; getType gives the int that SearchHistoryDao stores in its TYPE column to keep
 * each category's history apart.
 */
package com.zaltatro.mobile.storage.db;

/**
 * poi 搜索类别
 */
public enum PoiSearchType {
    /**
     * 普通poi搜索
     */
    SEARCH(1),
    /**
     * 地址相关搜索
     */
    SEARCH_ADDRESS(2);
    private int type;

    PoiSearchType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
