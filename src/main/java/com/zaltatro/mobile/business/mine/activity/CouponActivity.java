/*
 * Shows coupons in three pages tied to a tab strip, each page a CouponFragment built with its own
 * numeric argument. setupTabs creates the fragments, feeds them to a state pager adapter, links
 * the tabs to the pager and then labels the tabs from tabTitles by position.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mitador.injector.annotations.From;
import com.mitador.ui.views.NoScrollViewPager;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.StatusBarUtil;
import com.google.android.material.tabs.TabLayout;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.mine.fragment.CouponFragment;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends ZDBaseActivity implements View.OnClickListener {

    @From(R.id.title_bar)
    TitleBar mTitleBar;

    @From(R.id.zd_id_coupon_tablayout)
    TabLayout mTabLayout;

    @From(R.id.zd_id_coupon_viewpager)
    NoScrollViewPager mViewPager;

    private List<Fragment> fragments;
    /**
     * Entry i labels page i, so this order must match the order in which setupTabs adds the
     * fragments.
     */
    private String[] tabTitles = new String[]{"未使用", "已使用", "已过期"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_mine_activity_coupon);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        StatusBarUtil.setDarkStatusBarIcons(this, true);
        bindTitleBar();
        setupTabs();
    }

    /**
     * A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added in that
     * case.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CouponActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void setupTabs() {
        fragments = new ArrayList<>();
        fragments.add(CouponFragment.newInstance(1));
        fragments.add(CouponFragment.newInstance(3));
        fragments.add(CouponFragment.newInstance(5));
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // With exactly three pages, a limit of 3 keeps every page attached once it has been
        // created.
        mViewPager.setOffscreenPageLimit(3);

        mTabLayout.setupWithViewPager(mViewPager);

        // Titles are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter, which supplies no page titles of its own.
        for (int i = 0; i < tabTitles.length; i++) {
            if (mTabLayout.getTabAt(i) != null) {
                mTabLayout.getTabAt(i).setText(tabTitles[i]);
            }
        }
    }

    private void bindTitleBar() {
        mTitleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleBar.getLeftImage()) {
            finish();
        }
    }

    /**
     * Serves the prebuilt fragments list by position, and the count follows the list size, so the
     * list must be filled before the adapter is set.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns off the dark status bar icons set in onCreate.
        StatusBarUtil.setDarkStatusBarIcons(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("400519");
    }
}
