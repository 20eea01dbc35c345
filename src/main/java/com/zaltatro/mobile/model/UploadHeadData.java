/*
 * Response extending BaseData2 whose private result, reached through getResult and setResult,
 * holds two image URL strings, headUrl and clearHeadImgUrl.
 */
package com.zaltatro.mobile.model;

public class UploadHeadData extends BaseData2 {

    private UploadHeadResult result;

    public UploadHeadResult getResult() {
        return result;
    }

    public void setResult(UploadHeadResult result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be created without an UploadHeadData; both URLs are null until set.
     */
    public static class UploadHeadResult {
        private String headUrl;
        private String clearHeadImgUrl;

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getClearHeadImgUrl() {
            return clearHeadImgUrl;
        }

        public void setClearHeadImgUrl(String clearHeadImgUrl) {
            this.clearHeadImgUrl = clearHeadImgUrl;
        }
    }
}
