/*
 * A response wrapper whose result holds an inner object with one public list. Callers reach the
 * items through getResult().list.
 */
package com.zaltatro.mobile.model.carbutler;

import com.zaltatro.mobile.model.BaseData2;

import java.util.List;

/**
 * One page of the praise list of a car unit (getPointList).
 */
public class MyPraiseResult extends BaseData2 {
    private MyPraiseInner result;

    public MyPraiseInner getResult() {
        return result;
    }

    public void setResult(MyPraiseInner result) {
        this.result = result;
    }

    public static class MyPraiseInner {
        /**
         * This field is public and unguarded, and it is null when absent.
         */
        public List<MyPraiseListData> list;
    }
}
