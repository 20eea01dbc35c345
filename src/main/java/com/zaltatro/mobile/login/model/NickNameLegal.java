/*
 * Response model for a nickname validity check; the outcome is the integer in result.data.
 */
package com.zaltatro.mobile.login.model;

import com.zaltatro.mobile.model.BaseData2;

/**
 * 昵称是否合法
 */
public class NickNameLegal extends BaseData2 {

    public ResultData result;

    /**
     * 是否合法
     */
    public class ResultData {
        public int data;
    }

}
