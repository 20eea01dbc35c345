/*
 * Shows the user's coupons in three tabs backed by a NoScrollViewPager, and each tab holds a
 * CouponListFragment built with its own status argument. The pager adapter serves the fragments
 * list built in initViewPager. Tab titles come from tabTitles by index. Selecting a tab sends an
 * analytics event chosen by the tab's text.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.View;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.views.NoScrollViewPager;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.Analytics;
import com.zaltatro.mobile.ui.fragment.CouponListFragment;
import com.zaltatro.mobile.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的卡券
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CouponActivity.class));
    }

    @From(R.id.title_bar)
    private TitleBar titleBar;
    @From(R.id.zd_id_coupon_tablayout)
    private TabLayout tabLayout;
    @From(R.id.zd_id_coupon_viewpager)
    private NoScrollViewPager viewPager;

    /**
     * The order must match the fragments list, since title i labels fragment i.
     */
    private String[] tabTitles = new String[] { "未使用", "已使用", "已过期" };
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_car_page_bkg));

        initTitleBar();
        initViewPager();
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // The arguments 1, 3 and 5 pair with the titles by position.
        fragments.add(CouponListFragment.newInstance(1));
        fragments.add(CouponListFragment.newInstance(3));
        fragments.add(CouponListFragment.newInstance(5));

        CouponPagerAdapter adapter = new CouponPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all three fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);

        // Titles are set after setupWithViewPager because it rebuilds the tabs from the adapter,
        // which supplies no page titles.
        for (int i = 0; i < tabTitles.length; ++i) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their text, so the event mapping depends on the tab titles
                // matching tabTitles exactly.
                String tabText = tab.getText().toString();
                if (tabText.equals(tabTitles[0])) {
                    Analytics.track("40000078");
                } else if (tabText.equals(tabTitles[1])) {
                    Analytics.track("40000079");
                } else if (tabText.equals(tabTitles[2])) {
                    Analytics.track("40000080");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initTitleBar() {
        titleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftImage()) {
            finish();
        }
    }

    /**
     * Returns the fragments built up front by position; FragmentStatePagerAdapter may destroy a
     * page and ask for it again by the same position.
     */
    class CouponPagerAdapter extends FragmentStatePagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
