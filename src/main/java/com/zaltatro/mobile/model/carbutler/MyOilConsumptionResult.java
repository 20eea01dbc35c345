/*
 * Wraps a fuel-consumption response whose result groups OilData, share info, medal data, sign-in
 * data and several point and reward fields. The nested data class has public fields and, unlike
 * most of its sibling types, does not implement Serializable.
 */
package com.zaltatro.mobile.model.carbutler;

import com.zaltatro.mobile.model.BaseData2;

import java.util.ArrayList;

/**
 * 我的耗油
 */
public class MyOilConsumptionResult extends BaseData2 {
    private MyOilConsumptionData result;

    public MyOilConsumptionData getResult() {
        return result;
    }

    public void setResult(MyOilConsumptionData result) {
        this.result = result;
    }

    public static class MyOilConsumptionData {
        public OilData oilData;
        public boolean isPoint;//是否已经点过
        public ShareData shareData;//分享信息
        public String rewardCoin;
        public boolean isReward;//是否已经领取摩币
        public String myPointCount;
        public String otherPointCount;
        public String signJumpUrl;//签到跳转地址
        public boolean signed;
        /**
         * Typed as ArrayList rather than List, so only an ArrayList or a subclass can be assigned
         * here.
         */
        public ArrayList<String> pointFlow;
        public MedalMessageData medalMessage;
        public String content;
        public String rank;

        public ActivityData signDate;
    }
}
