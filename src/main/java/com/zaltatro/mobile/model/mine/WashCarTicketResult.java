/*
 * A response wrapper whose result holds the inner object: the ticket list, a code, a message and a
 * jump address.
 */
package com.zaltatro.mobile.model.mine;

import com.zaltatro.mobile.model.BaseData2;

import java.util.ArrayList;

/**
 * One page of wash-car tickets. code and msg explain an empty list; jumpUrl is the page a ticket
 * opens.
 */
public class WashCarTicketResult extends BaseData2 {
    private WashCarTicketInner result;

    public WashCarTicketInner getResult() {
        return result;
    }

    public void setResult(WashCarTicketInner result) {
        this.result = result;
    }

    public static class WashCarTicketInner {
        /**
         * The list is public and also has a getter. Both give the same list reference, which is
         * null when absent.
         */
        public ArrayList<WashCarItem> articleList;
        /**
         * code defaults to 0, and no code values are defined in this class.
         */
        private int code;
        private String msg;
        private String jumpUrl;

        public ArrayList<WashCarItem> getArticleList() {
            return articleList;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
