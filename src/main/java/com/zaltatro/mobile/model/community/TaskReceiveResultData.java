/*
 * Records a task outcome: a success flag, the task name, the reward amount and a target URL. It is
 * Serializable and is also the result type held by TaskRewardData.
 */
package com.zaltatro.mobile.model.community;

import java.io.Serializable;

public class TaskReceiveResultData implements Serializable {
    private boolean isTaskSuccess;
    private String taskName;
    private int rewardAmount;

    private String appJumpTaskCoreUrl;

    public boolean isTaskSuccess() {
        return isTaskSuccess;
    }

    /**
     * Assigns the field directly; the parameter name differs from the field, so no this. prefix is
     * needed.
     */
    public void setTaskSuccess(boolean taskSuccess) {
        isTaskSuccess = taskSuccess;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getAppJumpTaskCoreUrl() {
        return appJumpTaskCoreUrl;
    }

    public void setAppJumpTaskCoreUrl(String appJumpTaskCoreUrl) {
        this.appJumpTaskCoreUrl = appJumpTaskCoreUrl;
    }
}
