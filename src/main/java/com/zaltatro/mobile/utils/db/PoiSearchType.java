/*
 * Tags POI searches with fixed integer codes 0 to 4, read through getType.
 */
package com.zaltatro.mobile.utils.db;

public enum PoiSearchType {

    NORMAL(0),

    FROM(1),

    TO(2),

    HOME(3),

    COMPANY(4);

    private int type;

    PoiSearchType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
