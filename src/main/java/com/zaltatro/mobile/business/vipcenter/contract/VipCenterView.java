/*
 * Lists the screen calls the VIP center presenter relies on. These show the header image, the buy
 * or renew button, the status text, the VIP pager and the detail sections, and map pager
 * positions.
 */
package com.zaltatro.mobile.business.vipcenter.contract;

import com.zaltatro.mobile.base.presenter.PresenterView;
import com.zaltatro.mobile.model.vipcenter.VipCenterData;

import java.util.List;

public interface VipCenterView extends PresenterView {

    void showUsage(String url);

    void showBuyButton(String text, String color);

    void showRenewButton(String text, String color);

    void showStatusText(String text);

    void showVipList(List<VipCenterData.Vip> vips, int selectedIndex);

    int getCurrentPosition();

    /**
     * The presenter passes a pager position here and stores the result as its list index, so the
     * view owns any mapping between pages and list entries.
     */
    int getVipIndex(int index);

    void showServicesDetail(VipCenterData.VipServicesDetail servicesDetail);

    void showRightsSection(String rightsTitle, List<VipCenterData.VipRights> rightsList);

    void showPrivilegeSection(String privilegeTItle, List<VipCenterData.VipPrivilege> privilegeList);
}
