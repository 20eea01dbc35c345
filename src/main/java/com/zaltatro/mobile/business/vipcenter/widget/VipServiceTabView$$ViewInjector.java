/*
 * Sets the tab view's name field to the TextView with the tab-name id, found inside the given root
 * view.
 */
package com.zaltatro.mobile.business.vipcenter.widget;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class VipServiceTabView$$ViewInjector {
  public VipServiceTabView$$ViewInjector(com.zaltatro.mobile.business.vipcenter.widget.VipServiceTabView paramVipServiceTabView, View paramView) {
    paramVipServiceTabView.name = (TextView)paramView.findViewById(R.id.mushroom_vip_id_service_tab_name);
  }
}
