/*
 * Response model that adds only a detailMsg string, with a getter and setter, to the fields
 * inherited from BaseData2.
 */
package com.zaltatro.mobile.carlife.model.fence;

import com.zaltatro.mobile.model.BaseData2;

public class AddFenceRes extends BaseData2 {

    private String detailMsg;

    public String getDetailMsg() {
        return detailMsg;
    }

    public void setDetailMsg(String detailMsg) {
        this.detailMsg = detailMsg;
    }

}
