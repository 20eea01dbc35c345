/*
 * Wraps one MineData result grouping member info, user profile, wallet, a service list, a rights
 * list and the rights configuration.
 */
package com.zaltatro.mobile.model.mine;

import com.zaltatro.mobile.model.BaseData2;

import java.util.ArrayList;

public class MineDataResult extends BaseData2{

    private MineData result;

    public MineData getResult() {
        return result;
    }

    public void setResult(MineData result) {
        this.result = result;
    }

    /**
     * Static, so it can be built without an outer MineDataResult; its fields are public and read
     * directly.
     */
    public static class MineData{

        public MemberInfo member;
        public UserInfos user;
        public WalletData wallet;

        public ArrayList<MyServiceData> myService;

        public ArrayList<MemberRightData> equityVoucher;

        public VipRightConfig equityVoucherConfigure;
    }
}
