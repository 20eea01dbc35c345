/*
 * Looks up each view field of CommunityPersonalActivity under the given root view, by the same ids
 * its @From annotations name, and stores it on the target. Each lookup is a findViewById call,
 * mostly followed by a cast to the field's type.
 */
package com.zaltatro.mobile.business.community.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnedor.widgetslib.CustomViewPager;
import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.google.android.material.appbar.AppBarLayout;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.widget.AttentionButton;

public class CommunityPersonalActivity$$ViewInjector {

    /**
     * Fills every field in one pass from the given root. An id absent from the tree leaves its
     * field null. A view whose class does not match the cast throws ClassCastException here,
     * before the activity uses it.
     */
    public CommunityPersonalActivity$$ViewInjector(CommunityPersonalActivity target,View view){

        target.mAppBarLayout = (AppBarLayout)view.findViewById(R.id.community_personal_app_bar_layout);

        target.mHeaderGradientContainer = (FrameLayout)view.findViewById(R.id.community_personal_header_gradient_container);

        target.mHeaderContainer = (FrameLayout)view.findViewById(R.id.community_personal_header_container);

        target.mAppBarHeaderTopContainer = (FrameLayout)view.findViewById(R.id.community_personal_app_bar_layout_top_container);

        // Not cast, because the field is declared as a plain View, so any view type under this id
        // is accepted.
        target.mCardContainer =  view.findViewById(R.id.community_personal_card_container);

        target.mViewPager = (CustomViewPager)view.findViewById(R.id.community_personal_view_pager);

        target.mTabLayout = (PagerSlidingTabStrip)view.findViewById(R.id.community_personal_slider_tab);

        target.mTabLayoutContainer = (LinearLayout)view.findViewById(R.id.community_personal_slider_tab_container);

        target.mBackIcon = (ImageView)view.findViewById(R.id.community_personal_icon_left);


        target.mRightIcon = (ImageView)view.findViewById(R.id.community_personal_icon_right);

        target.mUserIcon = (ImageView)view.findViewById(R.id.community_personal_user_icon);

        target.mUserName = (TextView)view.findViewById(R.id.community_personal_user_name);

        target.mHeadUserName =(TextView) view.findViewById(R.id.community_personal_header_top_user_name);

        target.mUserTypeIcon = (ImageView)view.findViewById(R.id.community_personal_user_type_icon);

        target.mCarTypeText = (TextView)view.findViewById(R.id.community_personal_city_car_info);


        // The layout must use the AttentionButton class for this id, or the cast fails.
        target.mNotifyTV = (AttentionButton) view.findViewById(R.id.community_personal_notify);

        target.mFansNum = (TextView)view.findViewById(R.id.community_personal_fans_num);

        target.mAttentionNum = (TextView)view.findViewById(R.id.community_personal_attention_num);

        target.mGoodNum = (TextView)view.findViewById(R.id.community_personal_good_num);

        target.mFansContainer = (LinearLayout)view.findViewById(R.id.community_personal_fans_container);

        target.mNotifyContainer = (LinearLayout)view.findViewById(R.id.community_personal_notify_container);

        target.mGoodContainer = (LinearLayout)view.findViewById(R.id.community_personal_good_container);

        target.mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.community_personal_refresh_layout);
    }
}
