/*
 * Callbacks through which a presenter hands loaded user, member, VIP-right, wallet and service
 * data to the mine screen, plus loading-state hooks; it extends PresenterView, so its methods are
 * added to that contract.
 */
package com.zaltatro.mobile.business.mine.view;

import com.zaltatro.mobile.base.presenter.PresenterView;
import com.zaltatro.mobile.model.mine.MemberInfo;
import com.zaltatro.mobile.model.mine.MemberRightData;
import com.zaltatro.mobile.model.mine.MyServiceData;
import com.zaltatro.mobile.model.mine.UserInfos;
import com.zaltatro.mobile.model.mine.VipRightConfig;
import com.zaltatro.mobile.model.mine.WalletData;

import java.util.ArrayList;
import java.util.List;

public interface MineView2 extends PresenterView {
	void showMemberInfo(MemberInfo memberInfo, boolean fromRefresh);

	void showUserInfos(UserInfos userInfos);

	void showUserAndMemberInfo(UserInfos userInfos, MemberInfo memberInfo);

	void showVipRights(VipRightConfig vipRightConfig, ArrayList<MemberRightData> memberRights);

	void showWallet(WalletData walletData);

	void showMyServices(List<MyServiceData> myServices);

	void hideLoading2();

	void showLoading3();
}
