/*
 * Response holding the ad entries for a queried position. result is a public list of
 * AdvertisingResult, whose fields have getters only, so nothing here changes them once filled.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * 广告信息位置查询结果
 */
public class AdvertisingData extends BaseData2 {

    public List<AdvertisingResult> result;

    /**
     * Static nested and Serializable, so one entry can be passed on without the response around
     * it.
     */
    public static class AdvertisingResult implements Serializable {
        private int id;
        private int modelType;
        private String content;
        private int skipType;
        /**
         * pageNum is kept as a String, not a number.
         */
        private String pageNum;
        private String pageSite;

        public int getId() {
            return id;
        }

        public int getModelType() {
            return modelType;
        }

        public String getContent() {
            return content;
        }

        public int getSkipType() {
            return skipType;
        }

        public String getPageNum() {
            return pageNum;
        }

        public String getPageSite() {
            return pageSite;
        }
    }
}
