/*
 * Response wrapper extending BaseData2 whose result is a RewardVerifyData.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

public class RewardVerifyResult extends BaseData2 {
    private RewardVerifyData result;

    public RewardVerifyData getResult() {
        return result;
    }

    public void setResult(RewardVerifyData result) {
        this.result = result;
    }

    public static class RewardVerifyData {
        /**
         * getRewardsUrl is a public String field, not a method; reward is a long.
         */
        public String getRewardsUrl;
        public long reward;
    }
}
