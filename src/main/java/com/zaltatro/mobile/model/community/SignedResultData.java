/*
 * Describes a sign-in outcome. SignedResult holds today's reward amount and text, whether today is
 * already signed in, and a list of SignInListBean entries for cumulative sign-in rewards. Each
 * entry pairs a reward name, a day label, an amount and a signed flag. The outer type holds a
 * single SignedResult next to its inherited fields. Both nested types are Serializable, so they
 * can be written to object streams.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class SignedResultData extends BaseData2 {

    private SignedResult result;

    public SignedResult getResult() {
        return result;
    }

    public void setResult(SignedResult result) {
        this.result = result;
    }

    public static class SignedResult implements Serializable {

        private int todayRewardAmount;

        private String todayRewardExplain;

        /**
         * Read through isTodayIsSignIn(); false when the field was never set.
         */
        private boolean todayIsSignIn;

        /**
         * Null until set; the getter returns the stored list, not a copy.
         */
        private List<SignInListBean> cumulativeSignInList;

        public String getTodayRewardExplain() {
            return todayRewardExplain;
        }

        public void setTodayRewardExplain(String todayRewardExplain) {
            this.todayRewardExplain = todayRewardExplain;
        }

        public int getTodayRewardAmount() {
            return todayRewardAmount;
        }

        public void setTodayRewardAmount(int todayRewardAmount) {
            this.todayRewardAmount = todayRewardAmount;
        }

        public boolean isTodayIsSignIn() {
            return todayIsSignIn;
        }

        public void setTodayIsSignIn(boolean todayIsSignIn) {
            this.todayIsSignIn = todayIsSignIn;
        }

        public List<SignInListBean> getCumulativeSignInList() {
            return cumulativeSignInList;
        }

        public void setCumulativeSignInList(List<SignInListBean> cumulativeSignInList) {
            this.cumulativeSignInList = cumulativeSignInList;
        }
    }

    public static class SignInListBean implements Serializable {

        private String rewardName;

        /**
         * Kept as a String, so a caller that needs a number must parse it.
         */
        private String howManyDay;

        private int amount;

        /**
         * Per-entry flag, false by default and separate from the outer todayIsSignIn.
         */
        private boolean signStatus;

        public String getRewardName() {
            return rewardName;
        }

        public void setRewardName(String rewardName) {
            this.rewardName = rewardName;
        }

        public String getHowManyDay() {
            return howManyDay;
        }

        public void setHowManyDay(String howManyDay) {
            this.howManyDay = howManyDay;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public boolean isSignStatus() {
            return signStatus;
        }

        public void setSignStatus(boolean signStatus) {
            this.signStatus = signStatus;
        }
    }

}
