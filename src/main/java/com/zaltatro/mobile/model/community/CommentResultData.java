/*
 * Response wrapper extending BaseData2 whose result holds one page of comments: a dataList of
 * CommentDetailBean and a totalCount.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

import java.util.ArrayList;

public class CommentResultData extends BaseData2{
    private CommentResultInnerData result;

    public CommentResultInnerData getResult() {
        return result;
    }

    public void setResult(CommentResultInnerData result) {
        this.result = result;
    }

    public static class CommentResultInnerData {
        /**
         * Stored as given and not derived from dataList.size(); nothing ties them together, so 20
         * entries in dataList can come with a totalCount of 57.
         */
        private int totalCount;
        private ArrayList<CommentDetailBean> dataList;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public ArrayList<CommentDetailBean> getDataList() {
            return dataList;
        }

        public void setDataList(ArrayList<CommentDetailBean> dataList) {
            this.dataList = dataList;
        }
    }
}
