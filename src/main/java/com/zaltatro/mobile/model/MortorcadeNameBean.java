/*
 * Response wrapper whose result carries only a name string.
 */
package com.zaltatro.mobile.model;

public class MortorcadeNameBean  extends BaseData{
    public ResultData result;

    public class ResultData {
        public String name;
    }

}
