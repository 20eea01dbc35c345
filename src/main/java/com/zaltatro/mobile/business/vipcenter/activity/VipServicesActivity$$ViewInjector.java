/*
 * Binds VipServicesActivity's view fields by looking up each resource id in the given source view
 * and casting the result to the field's declared type. The ids match the @From annotations on the
 * activity's fields. A lookup returns null when the id is absent from the inflated layout.
 */
package com.zaltatro.mobile.business.vipcenter.activity;

import android.view.View;

import com.zaltatro.mobile.R;

public class VipServicesActivity$$ViewInjector {
    /**
     * The source view must already hold the inflated screen layout, or every field is set to null.
     */
    public VipServicesActivity$$ViewInjector(VipServicesActivity activity, View source) {
        activity.titleBar = (com.mitador.ui.views.TitleBar)source.findViewById(R.id.title_bar);
        activity.rootView = (android.view.View)source.findViewById(R.id.rootView);

        activity.stateLayoutView = (com.zaltatro.mobile.widget.StateLayoutView)source.findViewById(R.id.mushroom_vip_id_services_state_layout);
        activity.contentView = (android.view.View)source.findViewById(R.id.mushroom_vip_id_services_content_view);
        activity.pagerSlidingTabStrip = (com.jalnedor.widgetslib.PagerSlidingTabStrip)source.findViewById(R.id.mushroom_vip_id_services_indicator);
        activity.pager = (com.jalnedor.widgetslib.CustomViewPager)source.findViewById(R.id.mushroom_vip_id_services_detail_pager);

        activity.actionButtonContainer = (android.view.View)source.findViewById(R.id.mushroom_vip_id_service_introduce_action_button_container);
        activity.actionButton = (android.widget.TextView)source.findViewById(R.id.mushroom_vip_id_service_introduce_action_button);
    }
}
