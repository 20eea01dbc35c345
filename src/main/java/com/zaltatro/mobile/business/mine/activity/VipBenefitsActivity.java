/*
 * Shows a tabbed screen of VIP benefit coupons. start passes a tab name and VIP type as extras,
 * and onCreate reads them, wires the back button and the reload hook, then calls loadBenefits.
 * loadBenefits requests the coupon list off the main thread. On the main thread it builds one
 * ShopTicketFragment per coupon, attaches them to the pager and tab strip, and selects the tab
 * whose name matches the requested one. StateLayoutView switches between loading, empty and error
 * states, and the tab container and pager are hidden whenever the content is not shown.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.widgetslib.CustomViewPager;
import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.mine.MineConstants;
import com.zaltatro.mobile.business.mine.adapter.MineTabPagerAdapter;
import com.zaltatro.mobile.business.mine.fragment.personalcenter.ShopTicketFragment;
import com.zaltatro.mobile.model.mine.VipRightCoupon;
import com.zaltatro.mobile.model.mine.VipRightResult;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VipBenefitsActivity extends ZDBaseActivity implements View.OnClickListener {

    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.zd_member_benefits_tablayout)
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    @From(R.id.zd_member_benefits_vp)
    CustomViewPager mCustomViewPager;
    @From(R.id.root_view)
    RelativeLayout mRootLayout;
    @From(R.id.zd_id_mine_tab)
    LinearLayout mLayout;
    @From(R.id.muishroom_state_layout_view)
    StateLayoutView mStateLayoutView;
    /**
     * Name of the tab to preselect, compared against each coupon's tab name once the list arrives.
     */
    private String tabName;
    private String vipType;
    /**
     * Set to true once a coupon's tab name matches tabName; picks the selected tab in onSuccess.
     */
    private boolean tabSelected;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, because Android requires it
     * when starting an activity from outside an activity. onCreate reads both extras back.
     */
    public static void start(Context context, String tabName, String vipType) {
        Intent starter = new Intent(context, VipBenefitsActivity.class);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra(MineConstants.EXTRA_TAB_NAME, tabName);
        starter.putExtra(MineConstants.EXTRA_VIP_TYPE, vipType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves null here. A null tabName matches no coupon, so the first tab is
        // shown.
        tabName = getIntent().getStringExtra(MineConstants.EXTRA_TAB_NAME);
        vipType = getIntent().getStringExtra(MineConstants.EXTRA_VIP_TYPE);
        // Must come before initViews, which dereferences the view fields bound from this layout.
        setContentView(R.layout.mushroom_mine_activity_member_benefits_ticket);
        EventTracker.track("85100007");
        initViews();
        loadBenefits();

    }

    /**
     * Creates the fragments list that onSuccess appends to, so it has to run before loadBenefits.
     */
    private void initViews() {
        titleBar.getLeftImage().setOnClickListener(this);
        fragments = new ArrayList<>();
        mPagerSlidingTabStrip.setOpenPadding(true);
        mStateLayoutView.setOnReloadListener(new StateLayoutView.ReloadListener() {
            @Override
            public void onReload() {
                loadBenefits();
            }
        });
    }

    /**
     * Sends vipType with the common params. The request runs on the io scheduler and the callbacks
     * run on the main thread, so they may touch views.
     */
    private void loadBenefits() {
        showLoading();
        Map<String, Object> param = new CommonParams.ParamsBuilder(getContext())
                .put("vipType", vipType)
                .build();
        ApiServices.getAccountService().getVipRightsCouponList(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<VipRightResult>(RequestOptions2.create(this)) {
                    @Override
                    protected void onSuccess(VipRightResult response) {
                        // A null response, a non-zero errno, a null result, or a null or empty
                        // coupon list all lead to the empty state.
                        if (null != response && response.errno == 0 && response.getResult() != null &&
                                null != response.getResult().getVipRightsCouponList() && response.getResult().getVipRightsCouponList().size() > 0) {
                            for (VipRightCoupon vipRightCoupon : response.getResult().getVipRightsCouponList()) {
                                // One fragment per coupon, in response order, so fragment
                                // positions line up with the coupon list scanned below.
                                ShopTicketFragment shopTicketFragment = ShopTicketFragment.newInstance(vipRightCoupon);
                                fragments.add(shopTicketFragment);
                            }
                            // The adapter gets both the fragment list and the whole result object.
                            MineTabPagerAdapter mineTabPagerAdapter = new MineTabPagerAdapter(getSupportFragmentManager(), fragments, response.getResult());
                            mCustomViewPager.setAdapter(mineTabPagerAdapter);
                            mCustomViewPager.setOffscreenPageLimit(2);
                            mPagerSlidingTabStrip.setViewPager(mCustomViewPager);
                            // count ends as the 1-based position of the first match. For coupons
                            // [A, B, C] with tabName "B", the loop stops at count 2 and tab 1 is
                            // selected. Null coupons and empty names are skipped but still
                            // counted, which keeps positions aligned with the fragments.
                            int count = 0;
                            for (VipRightCoupon rightCoupon : response.getResult().getVipRightsCouponList()) {
                                ++count;
                                if (rightCoupon != null && !TextUtils.isEmpty(rightCoupon.getTabName()) && rightCoupon.getTabName().equals(tabName)) {
                                    tabSelected = true;
                                    break;
                                }
                            }
                            if (tabSelected) {
                                mPagerSlidingTabStrip.setCurrentTab(count - 1);
                            } else {
                                mPagerSlidingTabStrip.setCurrentTab(0);
                            }
                            // content may have been hidden by an earlier error or empty state
                            mLayout.setVisibility(View.VISIBLE);
                            mCustomViewPager.setVisibility(View.VISIBLE);
                            // Removes the loading overlay shown at the start of loadBenefits.
                            if (mStateLayoutView != null) {
                                mStateLayoutView.hideAll();
                            }
                        } else {
                            showEmptyState();

                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        // Shows the server's message in the error view, whose reload hook calls
                        // loadBenefits again.
                        showError(message);

                    }

                    @Override
                    protected void hideLoading() {
                        showError("");

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Holds the pager's pages in tab order; filled in onSuccess.
     */
    private List<Fragment> fragments;

    /**
     * Hides the tab container and pager so only the error view and its reload action stay visible.
     */
    private void showError(String msg) {
        mLayout.setVisibility(View.GONE);
        mCustomViewPager.setVisibility(View.GONE);
        mStateLayoutView.showNetworkErrorMessage(msg);
    }

    private void showLoading() {
        mStateLayoutView.showLoading();
    }

    /**
     * Same hiding as showError, but shows the empty view instead of the network error.
     */
    private void showEmptyState() {
        mStateLayoutView.showEmptyView();
        mLayout.setVisibility(View.GONE);
        mCustomViewPager.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftImage()) {
            onBackPressed();
        }
    }
}
