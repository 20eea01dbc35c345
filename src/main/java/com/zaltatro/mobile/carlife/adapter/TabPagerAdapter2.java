/*
 * Gives a ViewPager one fragment per position through FragmentStatePagerAdapter, and gives
 * PagerSlidingTabStrip a custom tab view for each position. The page count comes from fragments
 * alone, so tabItems needs an entry at every page index. Each tab view is a new TabIndicatorView
 * filled from the matching TabItem, with its text restyled.
 */
package com.zaltatro.mobile.carlife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.widget.TabIndicatorView;

import java.util.List;

/**
 * 导航tablayout adapter
 *
 */
public class TabPagerAdapter2 extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

    private final List<Fragment> fragments;
    private final List<TabIndicatorView.TabItem> tabItems;

    public TabPagerAdapter2(FragmentManager fm, List<Fragment> fragments, List<TabIndicatorView.TabItem> tabItems) {
        super(fm);
        this.fragments = fragments;
        this.tabItems = tabItems;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call for a position returns the same stored fragment instance.
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public View getTabView(Context context, int position) {
        TabIndicatorView tabView = new TabIndicatorView(context);
        tabView.setTab(this.tabItems.get(position));
        TextView textView = (TextView) tabView.findViewById(R.id.zdc_id_tab_text);
        textView.setTextAppearance(context, R.style.CarLifeIndicatorTextStyle);
        return tabView;
    }
}
