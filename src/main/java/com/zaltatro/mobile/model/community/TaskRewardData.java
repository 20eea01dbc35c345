/*
 * Response wrapper whose result is a TaskReceiveResultData, null until setResult runs.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

public class TaskRewardData extends BaseData2 {
    private TaskReceiveResultData result;

    public TaskReceiveResultData getResult() {
        return result;
    }

    public void setResult(TaskReceiveResultData result) {
        this.result = result;
    }
}
