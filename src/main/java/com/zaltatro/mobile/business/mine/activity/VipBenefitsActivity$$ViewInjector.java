/*
 * Binds each view field of VipBenefitsActivity by looking up its layout id in the given root view
 * and casting it to the field's type. The constructor does all the work, so it has to run after
 * the activity's layout is inflated.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitador.ui.views.TitleBar;
import com.jalnedor.widgetslib.CustomViewPager;
import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.StateLayoutView;

public class VipBenefitsActivity$$ViewInjector
{
    public VipBenefitsActivity$$ViewInjector(VipBenefitsActivity activity, View view)
    {
        // A cast throws ClassCastException if the layout gives this id to a view of another type.
        activity.titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        activity.mPagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.zd_member_benefits_tablayout);
        activity.mCustomViewPager = (CustomViewPager) view.findViewById(R.id.zd_member_benefits_vp);
        activity.mRootLayout = (RelativeLayout) view.findViewById(R.id.root_view);
        activity.mLayout = (LinearLayout) view.findViewById(R.id.zd_id_mine_tab);
        activity.mStateLayoutView = (StateLayoutView) view.findViewById(R.id.muishroom_state_layout_view);
    }
}
