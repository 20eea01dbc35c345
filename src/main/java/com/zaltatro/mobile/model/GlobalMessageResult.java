/*
 * Serializable list of GlobalMessage items, each with an integer skip type, a page number, display
 * text and a URL, all through getters and setters.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;
import java.util.List;

public class GlobalMessageResult implements Serializable {

    private List<GlobalMessage> list;

    public List<GlobalMessage> getList() {
        return list;
    }

    public void setList(List<GlobalMessage> list) {
        this.list = list;
    }

    /**
     * Static nested, so items exist and serialize without an enclosing GlobalMessageResult.
     */
    public static class GlobalMessage implements Serializable{
        private int skipType;
        /**
         * Page number is a String here, while AdData keeps its page number as an int.
         */
        private String pageNum;
        private String word;
        private String url;

        public int getSkipType() {
            return skipType;
        }

        public void setSkipType(int skipType) {
            this.skipType = skipType;
        }

        public String getPageNum() {
            return pageNum;
        }

        public void setPageNum(String pageNum) {
            this.pageNum = pageNum;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
