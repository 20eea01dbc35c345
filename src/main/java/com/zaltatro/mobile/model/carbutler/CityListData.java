/*
 * A response wrapper that exposes its LocalResult through a getter only. Because there is no
 * setter, result stays null unless something fills the field directly.
 */
package com.zaltatro.mobile.model.carbutler;

import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.LocalResult;

public class CityListData extends BaseData2 {
    private LocalResult result;

    public LocalResult getResult() {
        return result;
    }
}
