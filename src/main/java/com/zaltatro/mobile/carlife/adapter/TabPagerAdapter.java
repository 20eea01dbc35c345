/*
 * Backs a ViewPager and a PagerSlidingTabStrip with two parallel lists, one of fragments and one
 * of tab descriptions, matched by index. addFragment appends a ParkingMonitorFragment with its tab
 * while fewer than four pages exist. removeLastFragment drops the fourth page only when it is a
 * ParkingMonitorFragment. getItemPosition reports ParkingMonitorFragment pages as POSITION_NONE,
 * so after notifyDataSetChanged the pager removes those pages and creates them again if they are
 * still in range.
 */
package com.zaltatro.mobile.carlife.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.zaltatro.mobile.carlife.fragment.ParkingMonitorFragment;
import com.zaltatro.mobile.carlife.widget.TabIndicatorView;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

    /**
     * Both lists are held by reference and changed in place; getCount uses only the fragment list.
     */
    private final List<Fragment> fragments;
    private final List<TabIndicatorView.TabItem> tabs;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<TabIndicatorView.TabItem> tabs) {
        super(fm);
        this.fragments = fragments;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public View getTabView(Context context, int position) {
        // Builds a new indicator view on each call from the tab at the same index, so tabs needs
        // at least as many entries as fragments.
        TabIndicatorView tab = new TabIndicatorView(context);
        tab.setTab(tabs.get(position));

        return tab;
    }

    public boolean addFragment(TabIndicatorView.TabItem tab, ParkingMonitorFragment fragment) {
        if (tab != null && fragment != null) {
            // Four pages is the limit: with three pages the new fragment becomes index 3, and with
            // four the call returns false and changes nothing.
            if (getCount() >= 4) {
                return false;
            }

            fragments.add(fragment);
            tabs.add(tab);
            notifyDataSetChanged();

            return true;
        }
        return false;
    }

    public boolean removeLastFragment() {
        // Only a fourth page that is a ParkingMonitorFragment is removed; its tab is removed only
        // when tabs also holds four entries, keeping the two lists aligned.
        if (getCount() == 4 && fragments.get(3) instanceof ParkingMonitorFragment) {
            fragments.remove(3);
            if (tabs != null && tabs.size() == 4) {
                tabs.remove(3);
            }
            notifyDataSetChanged();
            return true;
        }

        return false;
    }

    @Override
    public int getItemPosition(Object object) {
        // Other fragments fall back to the superclass default, which keeps them at their current
        // position.
        if (object instanceof ParkingMonitorFragment) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
