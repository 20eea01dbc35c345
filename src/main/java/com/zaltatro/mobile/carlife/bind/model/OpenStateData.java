/*
 * Response wrapper whose result carries a message and a notice string. IdCardEditResult is a
 * non-static inner class, so each instance belongs to an enclosing OpenStateData.
 */
package com.zaltatro.mobile.carlife.bind.model;

import com.zaltatro.mobile.model.BaseData2;

public class OpenStateData extends BaseData2 {

    public IdCardEditResult result;

    public class IdCardEditResult {

        public String message;

        public String notice;


    }


}
