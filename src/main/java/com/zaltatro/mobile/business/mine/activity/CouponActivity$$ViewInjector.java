/*
 * Copies the title bar, tab layout and NoScrollViewPager from a root view into CouponActivity's
 * fields by resource id, casting each; an id absent from the root leaves that field null.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;

import com.mitador.ui.views.NoScrollViewPager;
import com.mitador.ui.views.TitleBar;
import com.google.android.material.tabs.TabLayout;
import com.zaltatro.mobile.R;

public class CouponActivity$$ViewInjector{

    public CouponActivity$$ViewInjector(CouponActivity target, View root) {
        target.mTitleBar = (TitleBar) root.findViewById(R.id.title_bar);
        target.mTabLayout = (TabLayout) root.findViewById(R.id.zd_id_coupon_tablayout);
        target.mViewPager = (NoScrollViewPager) root.findViewById(R.id.zd_id_coupon_viewpager);
    }

}
