/*
 * Supplies a fixed list of fragments to a ViewPager and, as the tab strip's view provider, builds
 * one MineTabView per page. Tab i is labeled with the rights name of entry i in the VIP rights
 * coupon list, so that list lines up with the fragment list by index.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.zaltatro.mobile.business.mine.widget.MineTabView;
import com.zaltatro.mobile.model.mine.VipRightResult;

import java.util.List;

public class MineTabPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
    /**
     * Page order and count both come from this list; getCount returns its size.
     */
    private final List<Fragment> fragments;
    private VipRightResult.VipRightData vipRightData;

    public MineTabPagerAdapter(FragmentManager fm, List<Fragment> fragments, VipRightResult.VipRightData vipRightData) {
        super(fm);
        this.fragments = fragments;
        this.vipRightData = vipRightData;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public View getTabView(Context context, int i) {
        MineTabView mineTabView = new MineTabView(context);
        // Any null along this chain, or an empty list, leaves the tab without text. Index i reads
        // the coupon list directly, so the list needs at least as many entries as there are
        // fragments.
        if (vipRightData != null && vipRightData.getVipRightsCouponList() != null && vipRightData.getVipRightsCouponList().size() > 0 && vipRightData.getVipRightsCouponList().get(i) != null) {
            mineTabView.setText(vipRightData.getVipRightsCouponList().get(i).getRightsName());
        }
        return mineTabView;
    }
}
