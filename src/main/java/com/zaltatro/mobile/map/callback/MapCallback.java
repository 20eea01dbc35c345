/*
 * Reports a map pick as either a data item or a keyword.
 */
package com.zaltatro.mobile.map.callback;

import com.zaltatro.mobile.model.BaseData2;

public interface MapCallback {
    void onDataPicked(BaseData2 data);

    void onKeywordPicked(String keyword);
}
