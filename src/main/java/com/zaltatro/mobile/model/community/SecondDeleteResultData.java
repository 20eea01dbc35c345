/*
 * Carries a paged list of SecondDeleteComment items and a total count, held in one result object
 * next to the inherited response fields.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

import java.util.ArrayList;

public class SecondDeleteResultData extends BaseData2 {

    private SecondDeleteResultInner result;

    public SecondDeleteResultInner getResult() {
        return result;
    }

    public void setResult(SecondDeleteResultInner result) {
        this.result = result;
    }

    public static class SecondDeleteResultInner {

        /**
         * Set separately from dataList; nothing here ties it to dataList.size().
         */
        private int totalCount;

        private ArrayList<SecondDeleteComment> dataList;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Returns the stored list itself, so changes made through it show up in this object.
         */
        public ArrayList<SecondDeleteComment> getDataList() {
            return dataList;
        }

        public void setDataList(ArrayList<SecondDeleteComment> dataList) {
            this.dataList = dataList;
        }
    }

}
