/*
 * Holds second-level reply comments: a result object with a total count and a list of
 * SecondCommentData, next to the inherited response fields.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

import java.util.List;

public class SecondReplyCommentData extends BaseData2 {
    private SecondReplyResult result;

    public SecondReplyResult getResult() {
        return result;
    }

    public void setResult(SecondReplyResult result) {
        this.result = result;
    }

    public static class SecondReplyResult {
        /**
         * Independent of dataList; neither setter updates the other.
         */
        private int totalCount;

        private List<SecondCommentData> dataList;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Returns the stored reference, which is null until setDataList runs.
         */
        public List<SecondCommentData> getDataList() {
            return dataList;
        }

        public void setDataList(List<SecondCommentData> dataList) {
            this.dataList = dataList;
        }
    }


}
