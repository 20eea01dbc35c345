/*
 * Wraps today's sign-in reward, an amount and its explanation, in one result object next to the
 * inherited response fields.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

public class SignedInfoData extends BaseData2 {

    /**
     * Null until setResult is called; callers reach the reward through getResult().
     */
    private SignInData result;

    public SignInData getResult() {
        return result;
    }

    public void setResult(SignInData result) {
        this.result = result;
    }

    public static class SignInData {
        /**
         * Reads 0 when the field was never set.
         */
        private int todayRewardAmount; //今日奖励数量

        private String todayRewardExplain; //今日奖励说明

        public int getTodayRewardAmount() {
            return todayRewardAmount;
        }

        public void setTodayRewardAmount(int todayRewardAmount) {
            this.todayRewardAmount = todayRewardAmount;
        }

        public String getTodayRewardExplain() {
            return todayRewardExplain;
        }

        public void setTodayRewardExplain(String todayRewardExplain) {
            this.todayRewardExplain = todayRewardExplain;
        }
    }

}
