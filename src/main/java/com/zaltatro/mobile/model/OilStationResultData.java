/*
 * Wraps an oil station query response whose result is a holder with two separate lists: dataList
 * behind accessors and list as a public field.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;
import java.util.List;

public class OilStationResultData extends BaseData implements Serializable {

    private OilStationListData result;

    public OilStationListData getResult() {
        return result;
    }

    public void setResult(OilStationListData result) {
        this.result = result;
    }

    public static class OilStationListData implements Serializable {
        private List<OilStationData> dataList;
        /**
         * Independent of dataList; getDataList never falls back to this field.
         */
        public List<OilStationData> list;

        public List<OilStationData> getDataList() {
            return dataList;
        }

        public void setDataList(List<OilStationData> dataList) {
            this.dataList = dataList;
        }

    }
}
