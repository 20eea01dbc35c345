/*
 * Binds the views of the oil-consumption screen to the fields of MyOilConsumptionActivity. A
 * single constructor looks up each widget by its resource id under a given root view and stores it
 * straight into the matching package-visible field of the activity. The ids and field types here
 * must stay in step with the @From annotations and field declarations in the activity. Those
 * fields are what the activity's click handling, scroll listener and data binding later read. No
 * state is kept here beyond the assignments themselves.
 */
package com.zaltatro.mobile.business.carbutler.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.widgetslib.VpSwipeRefreshLayout;
import com.zaltatro.mobile.R;

/**
 * The activity's fields are package-private, so this class must stay in the activity's package for
 * its direct field writes to compile.
 */
public class MyOilConsumptionActivity$$ViewInjector {
    /**
     * Each lookup runs against the given root view. An id missing from that view leaves its field
     * null. A view whose class differs from the cast type throws ClassCastException at this point,
     * before the activity can use it. Fields are assigned in one pass with no dependencies between
     * them, so the order of lines does not matter.
     */
    public MyOilConsumptionActivity$$ViewInjector(MyOilConsumptionActivity activity, View view) {
        activity.mBackImage = (ImageView)view.findViewById(R.id.iv_title_bar_left);
        activity.mTopNoticeImage = (ImageView)view.findViewById(R.id.tv_title_bar_right_top_image);
        activity.moreImage = (ImageView)view.findViewById(R.id.tv_title_bar_right);
        activity.mNestedScrollView = (NestedScrollView)view.findViewById(R.id.mushroom_nested_scroll);
        activity.mTopLayout = (FrameLayout)view.findViewById(R.id.mushroom_car_butler_oil_title);
        activity.moreLayout = (RelativeLayout)view.findViewById(R.id.mushroom_right_more_layout);
        activity.mTitleTv = (TextView)view.findViewById(R.id.tv_title_bar_text);
        activity.mReduceOilTitleTv = (TextView)view.findViewById(R.id.mushroom_carbutler_survey_tv);
        activity.mReduceOilStrategyTv = (TextView)view.findViewById(R.id.mushroom_reduce_oil_strategy_tv);
        activity.mSurveyArrowImage = (ImageView)view.findViewById(R.id.mushroom_carbutler_survey_arrow_image);
        activity.mAverageOilConsumptionTv = (TextView)view.findViewById(R.id.mushroom_average_oil_consumption_tv);
        activity.mAverageOilConsumptionBriefTv = (TextView)view.findViewById(R.id.mushroom_average_oil_consumption_brief_tv);
        activity.mPayJourneyTv = (TextView)view.findViewById(R.id.mushroom_pay_journey_tv);
        activity.mPayJourneyBriefTv = (TextView)view.findViewById(R.id.mushroom_pay_journey_brief_tv);
        activity.mReduceCarbonEmissionTv = (TextView)view.findViewById(R.id.mushroom_reduce_carbon_emission_tv);
        activity.mReduceCarbonEmissionBriefTv = (TextView)view.findViewById(R.id.mushroom_reduce_carbon_emission_brief_tv);
        activity.mEnvironmentalProtectLayout = (RelativeLayout)view.findViewById(R.id.mushroom_carbutler_environmental_protect_metal_layout);
        activity.mCarbonTitleTv = (TextView)view.findViewById(R.id.mushroom_carbutler_title_tv);
        activity.mCarbonBriefTv = (TextView)view.findViewById(R.id.mushroom_carbutler_brief_tv);
        activity.mCarbutlerEpMetalRecycler = (RecyclerView)view.findViewById(R.id.mushroom_carbutler_ep_metal_recycler);
        // mEpLine, mWeekLine and mActivityLine are declared as plain View, so they need no cast;
        // the activity only toggles their visibility.
        activity.mEpLine = view.findViewById(R.id.mushroom_carbutler_ep_line);
        activity.mCarbutlerWeekLayout = (RelativeLayout)view.findViewById(R.id.mushroom_carbutler_week_layout);
        activity.mWeekTitleTv = (TextView)view.findViewById(R.id.mushroom_carbutler_week_left_tv);
        activity.mWeekRightTv = (TextView)view.findViewById(R.id.mushroom_carbutler_week_right_tv);
        activity.mWeekArrowTv = (ImageView)view.findViewById(R.id.mushroom_carbutler_week_arrow_image);
        activity.mWeekOilConsumptionTv = (TextView)view.findViewById(R.id.mushroom_carbutler_oil_consumption_tv);
        activity.mWeekReduceMoneyTv = (TextView)view.findViewById(R.id.mushroom_carbutler_reduce_money_tv);
        activity.mWeekReduceMassTv = (TextView)view.findViewById(R.id.mushroom_carbutler_reduce_mass_tv);
        activity.mWeekLine = view.findViewById(R.id.mushroom_carbutler_week_line);
        activity.mActivityLayout = (RelativeLayout)view.findViewById(R.id.mushroom_carbutler_activity_layout);
        activity.mActivityBriefTv = (TextView)view.findViewById(R.id.mushroom_carbutler_activity_brief_tv);
        activity.mActivityApplyTv = (TextView)view.findViewById(R.id.mushroom_carbutler_apply_tv);
        activity.mActivityArrayImage = (ImageView)view.findViewById(R.id.mushroom_carbutler_activity_arrow_image);
        activity.mActivityLine = view.findViewById(R.id.mushroom_carbutler_activity_line);
        activity.mPraiseMineLayout = (RelativeLayout)view.findViewById(R.id.mushroom_carbutler_praise_mine_layout);
        activity.mCarbonPraiseTv = (TextView)view.findViewById(R.id.mushroom_carbutler_praise_tv);
        activity.mCarbutlerPraiseMineRecycler = (RecyclerView)view.findViewById(R.id.mushroom_carbutler_praise_mine_recycler);
        activity.mPraiseTaLayout = (RelativeLayout)view.findViewById(R.id.mushroom_carbutler_praise_ta_layout);
        activity.mClickPraiseTv = (TextView)view.findViewById(R.id.mushroom_carbutler_click_praise_tv);
        activity.mPraiseTaTv = (TextView)view.findViewById(R.id.mushroom_carbutler_praise_ta_tv);
        activity.mPraiseMoreLayout = (LinearLayout)view.findViewById(R.id.mushroom_more_layout);
        // The refresh layout is bound here, but its listener is attached later by the activity's
        // initViews.
        activity.mVpSwipeRefreshLayout = (VpSwipeRefreshLayout)view.findViewById(R.id.mushroom_car_butler_refresher);

    }
}
