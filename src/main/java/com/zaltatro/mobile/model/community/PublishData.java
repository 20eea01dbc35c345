/*
 * Response wrapper extending BaseData2 whose Result holds an audit mode, a task flag and name, an
 * int reward amount, posting rules and a URL string.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

public class PublishData extends BaseData2 {

    public Result result;

    public static class Result {

        /**
         * The explicit 0 matches Java's int default.
         */
        public int auditMode = 0;
        public boolean isTaskSuccess;
        public String taskName;
        public int rewardAmount;
        public String postingRules;
        public String appJumpTaskCoreUrl;
    }
}
