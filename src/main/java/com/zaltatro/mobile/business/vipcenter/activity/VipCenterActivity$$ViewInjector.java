/*
 * Fills every view field of the VIP center page. The constructor looks each id up in the given
 * root view and casts the result to the field's declared type, while plain View fields take the
 * result uncast. If the view at an id has another type, the cast throws ClassCastException.
 */
package com.zaltatro.mobile.business.vipcenter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitador.ui.views.NoScrollGridView;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.widgetslib.AutoPageTabStrip;
import com.jalnedor.widgetslib.CustomViewPager;
import com.jalnedor.widgetslib.FixedViewPagerScrollView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.StateLayoutView;

public class VipCenterActivity$$ViewInjector {
    /**
     * Lookups run against the passed view, so it must already hold the inflated activity layout;
     * an id that is not found leaves its field null.
     */
    public VipCenterActivity$$ViewInjector(VipCenterActivity target, View view) {
        target.rootView = view.findViewById(R.id.rootView);
        target.titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        target.stateLayout = (StateLayoutView) view.findViewById(R.id.mushroom_vip_id_state_view);
        target.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mushroom_vip_cards_refresher);
        target.scroller = (FixedViewPagerScrollView) view.findViewById(R.id.mushroom_vip_cards_scroller);
        target.contentView = view.findViewById(R.id.mushroom_vip_id_content_view);
        target.vipCards = (CustomViewPager) view.findViewById(R.id.mushroom_vip_cards);
        target.indicators = (AutoPageTabStrip) view.findViewById(R.id.mushroom_vip_cards_indicators);
        target.vipRightsList = (NoScrollGridView) view.findViewById(R.id.mushroom_vip_id_rights);
        target.vipRightsListName = (TextView) view.findViewById(R.id.mushroom_vip_cards_rights_title);
        target.vipPrivilegesListName = (TextView) view.findViewById(R.id.mushroom_vip_cards_privileges_title);
        target.vipPrivilegesList = (NoScrollGridView) view.findViewById(R.id.mushroom_vip_id_privileges);
        target.usages = (TextView) view.findViewById(R.id.mushroom_vip_id_usages);
        target.buy = view.findViewById(R.id.mushroom_vip_id_buy_button);
        target.buyInfo = (TextView) view.findViewById(R.id.mushroom_vip_id_buy_small_button);
        target.rightDetails = (TextView) view.findViewById(R.id.mushroom_vip_id_rights_details);
        // serviceDetails gets the same id as rightDetails, so both fields hold one TextView and
        // anything set through either shows on that view.
        target.serviceDetails = (TextView) view.findViewById(R.id.mushroom_vip_id_rights_details);
        target.bkg = (ImageView) view.findViewById(R.id.mushroom_vip_cards_bkg);
        target.servicesContainer = view.findViewById(R.id.mushroom_vip_id_rights_title_container);
        target.servicesTitle = (TextView) view.findViewById(R.id.mushroom_vip_id_rights_title);
    }
}
