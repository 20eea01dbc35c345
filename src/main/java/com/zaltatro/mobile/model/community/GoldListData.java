/*
 * Response wrapper extending BaseData2 whose result holds goldDataList, a list of GoldData
 * entries; both levels are null until set.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class GoldListData extends BaseData2 {

    public GoldListDataResult result;

    public static class GoldListDataResult implements Serializable{
        public List<GoldData> goldDataList;
    }
}
