/*
 * Response wrapper extending BaseData2 whose result field holds a list of ADItemData, returned as
 * stored and null until set.
 */
package com.zaltatro.mobile.model.common;

import com.zaltatro.mobile.model.BaseData2;

import java.util.ArrayList;

public class ADResultData extends BaseData2 {
    ArrayList<ADItemData> result;

    public ArrayList<ADItemData> getResult() {
        return result;
    }

    public void setResult(ArrayList<ADItemData> result) {
        this.result = result;
    }
}
