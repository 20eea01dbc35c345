/*
 * Lists what a VIP service screen offers its presenter: showing the service list, buy text and
 * title, and reading back texts it displays.
 */
package com.zaltatro.mobile.business.vipcenter.contract;

import com.zaltatro.mobile.base.presenter.PresenterView;
import com.zaltatro.mobile.model.vipcenter.VipServiceData;

import java.util.List;

public interface VipServiceView extends PresenterView {

    void showServiceList(List<VipServiceData.VipService> services, int selectedIndex);

    void showBuyText(String amount, String color);

    String getServiceTitle();

    void showTitle(String vipTitle);

    String getActionText();

    String getDescription();

}
