/*
 * Shows one community user's profile: a collapsing header with avatar, name, counts and a follow
 * button, over two paged lists from CommunityRecommendFragment. onCreate reads the user id, wires
 * the listeners and builds the pager, then loadUserInfo fetches the profile. bindUserInfo fills
 * the views from personalInfo, and pull-to-refresh repeats that fetch. The app bar offset listener
 * keeps the refresh gesture, status bar style, header fade, tab bar background and icon set in
 * step with the scroll, using three flags so each switch happens only on a change. Follow toggling
 * and loading both record their Rx subscriptions, and these are unsubscribed in onDestroy.
 */
package com.zaltatro.mobile.business.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.common.toast.ToastUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.StatusBarUtil;
import com.jalnedor.widgetslib.CustomViewPager;
import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.community.adapter.TopicFragmentAdapter;
import com.zaltatro.mobile.business.community.constants.FansFollowType;
import com.zaltatro.mobile.business.community.fragment.CommunityRecommendFragment;
import com.zaltatro.mobile.business.community.widget.AttentionButton;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.community.CommunityPersonalData;
import com.zaltatro.mobile.model.event.FollowStatusChangedEvent;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.BitmapUtils;
import com.zaltatro.mobile.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommunityPersonalActivity extends ZDBaseActivity {

    /**
     * Each annotated field is read from the layout id it names. bindListeners dereferences several
     * of these right after setContentView, so they must already be set by then.
     */
    @From(R.id.community_personal_app_bar_layout)
    AppBarLayout mAppBarLayout;
    @From(R.id.community_personal_header_gradient_container)
    FrameLayout mHeaderGradientContainer;
    @From(R.id.community_personal_header_container)
    FrameLayout mHeaderContainer;
    @From(R.id.community_personal_app_bar_layout_top_container)
    FrameLayout mAppBarHeaderTopContainer;
    @From(R.id.community_personal_card_container)
    View mCardContainer;
    @From(R.id.community_personal_view_pager)
    CustomViewPager mViewPager;
    @From(R.id.community_personal_slider_tab)
    PagerSlidingTabStrip mTabLayout;
    @From(R.id.community_personal_slider_tab_container)
    LinearLayout mTabLayoutContainer;
    @From(R.id.community_personal_icon_left)
    ImageView mBackIcon;
    @From(R.id.community_personal_icon_right)
    ImageView mRightIcon;
    @From(R.id.community_personal_user_icon)
    ImageView mUserIcon;
    @From(R.id.community_personal_user_name)
    TextView mUserName;
    @From(R.id.community_personal_header_top_user_name)
    TextView mHeadUserName;
    @From(R.id.community_personal_user_type_icon)
    ImageView mUserTypeIcon;
    @From(R.id.community_personal_city_car_info)
    TextView mCarTypeText;
    @From(R.id.community_personal_notify)
    AttentionButton mNotifyTV;

    @From(R.id.community_personal_fans_num)
    TextView mFansNum;
    @From(R.id.community_personal_attention_num)
    TextView mAttentionNum;
    @From(R.id.community_personal_good_num)
    TextView mGoodNum;
    @From(R.id.community_personal_fans_container)
    LinearLayout mFansContainer;
    @From(R.id.community_personal_notify_container)
    LinearLayout mNotifyContainer;
    @From(R.id.community_personal_good_container)
    LinearLayout mGoodContainer;
    @From(R.id.community_personal_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;


    private List<String> tabTitles;// 存放Tab标题
    private List<Fragment> fragments;// 存放Fragment
    /**
     * Built in setupViewPager and given new titles with counts by bindUserInfo after each load.
     */
    private TopicFragmentAdapter pagerAdapter;

    /**
     * Holds every request made by this screen, so onDestroy can cancel the ones still running.
     */
    protected List<Subscription> subscriptions;

    /**
     * True while the white back and share icons are shown, so the offset listener swaps drawables
     * only when crossing the 45dp threshold.
     */
    private boolean backIconWhite = true;

    /**
     * True while the tab container has a transparent background; it flips when the header is
     * within 2px of fully collapsed.
     */
    private boolean tabBarTransparent = true;

    private String userId;

    /**
     * Mirrors the last status bar mode applied: true while the second argument to
     * setTranslucentLayoutWithColor was false.
     */
    private boolean statusBarLight = true;

    private BottomSheetDialog shareDialog;

    /**
     * Stays null until the first successful load. The share, follow and binding paths all read it.
     */
    private CommunityPersonalData.CommunityPersonalInfoResult personalInfo;

    /**
     * Ignores an empty id, so the screen never opens without a user to show.
     */
    public static void start(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(context, CommunityPersonalActivity.class);
        intent.putExtra("communityUserId", userId);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸式状态栏
        com.zaltatro.mobile.utils.statusbar.StatusBarUtil.setTranslucentLayoutWithColor(this, false, 0, true);
        // The content view must be set before bindListeners, which reads the bound view fields.
        setContentView(R.layout.mushroom_community_personal_activity);
        bindListeners();
        // Created before the id check, so onDestroy still finds a list even when the screen
        // finishes early.
        subscriptions =new ArrayList<>();

        // read user id from intent.
        if (!readUserIdFromIntent(getIntent())) {
            // Stops here when no id was passed, because setupViewPager parses the id as a long and
            // would fail on an empty value.
            finish();
            return;
        }
        setupViewPager();
    }

    private boolean readUserIdFromIntent(Intent intent) {
        userId = intent.getStringExtra("communityUserId");
        return !TextUtils.isEmpty(userId);
    }

    private void setupViewPager() {
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        // Own profile versus another user's profile picks which title strings are used. The same
        // test is repeated in bindUserInfo, which rewrites these two entries by index.
        if (UserSettings.getUserId().equals("" + userId)) {
            tabTitles.add(getResources().getString(R.string.mushroom_community_personal_me_publish));
            tabTitles.add(getResources().getString(R.string.mushroom_community_personal_me_answer));
        } else {
            tabTitles.add(getResources().getString(R.string.mushroom_community_personal_other_publish));
            tabTitles.add(getResources().getString(R.string.mushroom_community_personal_other_answer));
        }
        // userId must be a decimal number here, or Long.parseLong throws. The two fragments differ
        // only in the last argument: 0 for the first tab, 1 for the second, matching the order of
        // tabTitles.
        CommunityRecommendFragment communityRecommendFragment = CommunityRecommendFragment.newInstance("dynamic", 5, -1, Long.parseLong(userId), 0);
        CommunityRecommendFragment communityRecommendFragment1 = CommunityRecommendFragment.newInstance("dynamic", 5, -1, Long.parseLong(userId), 1);

        fragments.add(communityRecommendFragment);
        fragments.add(communityRecommendFragment1);
        pagerAdapter = new TopicFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        //tab栏设置
        mTabLayout.setTextSize(BitmapUtils.sp2px(this, 14));
        mTabLayout.setOpenPadding(true);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setShouldExpand(true);
        //init data
        loadUserInfo();
    }

    private void bindListeners() {
        // default gone all buttons.
        mRightIcon.setVisibility(View.GONE);
        mUserTypeIcon.setVisibility(View.GONE);
        mCarTypeText.setVisibility(View.GONE);
        mNotifyTV.setVisibility(View.GONE);
        //右滑重点 设置右滑的过程中判断是否允许兄弟节点touch到判断
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Turns refresh off while a horizontal drag is in progress, so the swipe is not
                // also taken as a pull. It comes back on in the settling state. The idle state
                // leaves it as it was.
                if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_DRAGGING) {
                    mRefreshLayout.setEnabled(false);
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    mRefreshLayout.setEnabled(true);
                }
            }
        });

        // 下拉刷新
        mRefreshLayout.setNestedScrollingEnabled(true);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh only re-fetches the profile; the two fragments are not told to reload
                // here.
                loadUserInfo();
            }
        });

        // 顶部沉浸式布局的上边距
        int statusBarHeight = StatusBarUtil.getStatusBarHeightSafe(BaseApp.getAppContext());
        mHeaderGradientContainer.setPadding(0, statusBarHeight, 0, 0);
        mHeaderContainer.setPadding(0, statusBarHeight, 0, 0);
        mCardContainer.setPadding(0, statusBarHeight, 0, 0);
        mAppBarHeaderTopContainer.setMinimumHeight(DisplayUtils.dp2px(this, 44.0f) + statusBarHeight);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                //avoid regon touch confict
                if (verticalOffset >= 0) {
                    //页面滚动到顶部才开启下拉刷新
                    if (!mRefreshLayout.isEnabled()) {
                        mRefreshLayout.setEnabled(true);
                    }
                } else {
                    if (mRefreshLayout.isEnabled()) {
                        mRefreshLayout.setEnabled(false);
                    }
                }

                // 根据滚动距离修改头部透明渐变
                int mHeaderTopContainerHeight = mAppBarHeaderTopContainer.getHeight() - statusBarHeight - DisplayUtils.dp2px(CommunityPersonalActivity.this, 44.0f);

                int limit = -verticalOffset;

                // Within the first third (136px in the example), the gradient stays hidden and the
                // original status bar mode is used. The alpha reset and mode change happen only
                // when switching back into this range.
                if (limit <= (mHeaderTopContainerHeight / 3)) {
                    if (!statusBarLight) {
                        mHeaderGradientContainer.setAlpha(0.0f);
                        com.zaltatro.mobile.utils.statusbar.StatusBarUtil.setTranslucentLayoutWithColor(CommunityPersonalActivity.this, false, 0, true);
                        statusBarLight = true;
                    }
                } else {
                    if (statusBarLight) {
                        com.zaltatro.mobile.utils.statusbar.StatusBarUtil.setTranslucentLayoutWithColor(CommunityPersonalActivity.this, true, 0, true);
                        statusBarLight = false;
                    }
                    // 使用简单的线性函数 alpha = -(1 / dis) * offset
                    float alpha = -(verticalOffset * 1.0f) / (mHeaderTopContainerHeight * 1.0f);
                    mHeaderGradientContainer.setAlpha(alpha);
                }

                // 判断 Header Top 的状态
                if (mHeaderTopContainerHeight - limit <= 2) {
                    if (tabBarTransparent) {
                        mTabLayoutContainer.setBackgroundColor(Color.WHITE);
                        tabBarTransparent = false;
                    }
                } else {
                    if (!tabBarTransparent) {
                        mTabLayoutContainer.setBackgroundColor(Color.TRANSPARENT);
                        tabBarTransparent = true;
                    }
                }

                // 修改返回按钮的状态
                if (limit < DisplayUtils.dp2px(CommunityPersonalActivity.this, 45)) {
                    if (!backIconWhite) {
                        mBackIcon.setImageResource(R.drawable.mushroom_community_personal_white_back_icon);
                        mRightIcon.setImageResource(R.drawable.mushroom_community_personal_header_right_white_share);
                        backIconWhite = true;
                    }
                }
                if (limit >= DisplayUtils.dp2px(CommunityPersonalActivity.this, 45)) {
                    if (backIconWhite) {
                        mBackIcon.setImageResource(R.drawable.back_icon);
                        mRightIcon.setImageResource(R.drawable.mushroom_community_detail_head_right_icon);
                        backIconWhite = false;
                    }
                }
            }
        });

        mBackIcon.setOnClickListener(this::onBackClick);
        mRightIcon.setOnClickListener(this::onShareClick);
        mFansContainer.setOnClickListener(this::onFansClick);
        mNotifyContainer.setOnClickListener(this::onFollowsClick);
        // Only another user's profile gets a follow listener. updateAttentionButton also hides the
        // button on your own profile.
        if (!UserSettings.getUserId().equals(userId)) {
            mNotifyTV.setOnClickListener(this::onNotifyClick);
        }
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the selected tab as a 1-based number: the first tab reports "1", the
                // second "2".
                EventTracker.trackPairs("80000037", "type", ""+ (position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onShareClick(View v) {
        // Share is offered only when a share URL exists. A null title or content becomes an empty
        // string; the image is passed on even when null.
        if (personalInfo != null && personalInfo.getShareDetails() != null && !TextUtils.isEmpty(personalInfo.getShareDetails().getShareUrl())) {
            showShareDialog(
                    personalInfo.getShareDetails().getShareTitle() == null ? "" : personalInfo.getShareDetails().getShareTitle(),
                    personalInfo.getShareDetails().getShareContent() == null ? "" : personalInfo.getShareDetails().getShareContent(),
                    personalInfo.getShareDetails().getShareImage(),
                    personalInfo.getShareDetails().getShareUrl());
        }
    }

    private void onFansClick(View view) {
        // The list type depends on whether this profile is the signed-in user's own.
        FansFollowsListActivity.start(getContext(), userId, TextUtils.equals(userId, UserSettings.getUserId()) ? FansFollowType.Fans : FansFollowType.OthersFans);
    }

    private void onFollowsClick(View view) {
        FansFollowsListActivity.start(getContext(), userId, TextUtils.equals(userId, UserSettings.getUserId()) ? FansFollowType.Follows : FansFollowType.OthersFollows);
    }

    private void onNotifyClick(View view) {
        // Blocks further taps while the follow request is in flight.
        mNotifyTV.setClickable(false);
        toggleAttention();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a pushed screen counts again.
        EventTracker.track("80000034");
    }

    private void showShareDialog(String title, String content, String image, String url) {
        // A dialog still showing is dismissed before the field is pointed at a new one, so the old
        // one cannot be orphaned on screen.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = new BottomSheetDialog(CommunityPersonalActivity.this, R.style.BottomSheetEdit);
        View shareView = LayoutInflater.from(CommunityPersonalActivity.this)
                .inflate(R.layout.mushroom_community_detail_share_layout, null);
        LinearLayout shareWeChat = shareView.findViewById(R.id.detail_page_share_chat);
        LinearLayout shareMoments = shareView.findViewById(R.id.detail_page_share_friend);
        LinearLayout delete = shareView.findViewById(R.id.detail_page_share_delete);
        LinearLayout shield = shareView.findViewById(R.id.detail_page_share_shield);
        LinearLayout bottomContainer = shareView.findViewById(R.id.bottom_container);

        // 隐藏删除等
        delete.setVisibility(View.GONE);
        shield.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        shareWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then hands the captured title, content, image and URL to the
                // share call.
                shareDialog.dismiss();
                ShareUtil.shareToWeChat(title, content, image, url);
            }
        });
        shareMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                ShareUtil.shareToMoments(title, content, image, url);
            }
        });
        shareDialog.setContentView(shareView);
        shareDialog.show();
    }

    private void loadUserInfo() {
        final Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("main_user_id", userId).build();
        Subscription mwaii = ApiServices.getAccountService().getCommunityPersonal(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<CommunityPersonalData>(RequestOptions2.create(this)
                        .setShowLoading(true).setMessage(getString(R.string.mushroom_common_get_user_Info))) {
                    @Override
                    protected void onSuccess(CommunityPersonalData communityPersonalData) {
                        // Binds only when the response code is 0 and the result is non-null.
                        // Otherwise the previous personalInfo and views stay as they were.
                        if (communityPersonalData != null && communityPersonalData.code == 0) {
                            if (communityPersonalData.getResult() != null) {
                                personalInfo = communityPersonalData.getResult();
                                bindUserInfo();
                            }
                        }
                        // The refresh spinner is stopped in success, failure and hideLoading
                        // alike. Each call is guarded by isRefreshing, so running more than once
                        // is harmless.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }
                });
        // Kept so onDestroy can cancel it if the screen closes mid-request.
        subscriptions.add(mwaii);
    }

    private void bindUserInfo() {
        if (personalInfo != null) {

            // The share icon follows the same non-empty URL test that onShareClick applies before
            // opening the dialog.
            if (personalInfo.getShareDetails() != null && !TextUtils.isEmpty(personalInfo.getShareDetails().getShareUrl())) {
                // 显示右侧分享按钮
                mRightIcon.setVisibility(View.VISIBLE);
            } else {
                mRightIcon.setVisibility(View.GONE);
            }

            // 绑定顶部用户信息
            if (!TextUtils.isEmpty(personalInfo.getUserName())) {
                mUserName.setText(personalInfo.getUserName());
                mHeadUserName.setText(personalInfo.getUserName());
            }

            // 绑定用户类型图标
            if (personalInfo.getUserType() == 1 && !TextUtils.isEmpty(personalInfo.getUserTypeImage())) {

                mUserTypeIcon.setVisibility(View.VISIBLE);
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.mushroom_community_dynamic_person_desc_icon)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                GlideHelper.with(CommunityPersonalActivity.this).applyDefaultRequestOptions(requestOptions)
                        .load(personalInfo.getUserTypeImage().trim()).into(mUserTypeIcon);
            } else {
                mUserTypeIcon.setVisibility(View.GONE);
            }

            // 用户头像
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.mushroom_common_default_avatar)
                    .error(R.drawable.mushroom_common_default_avatar)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            GlideHelper.with(CommunityPersonalActivity.this).applyDefaultRequestOptions(requestOptions)
                    .load(TextUtils.isEmpty(personalInfo.getUserHeadImage()) ? "" :
                            personalInfo.getUserHeadImage().trim()).into(mUserIcon);
            // 绑定相关按钮
            updateAttentionButton(personalInfo.isAttention());
            // 绑定城市 + 车辆信息
            if (TextUtils.isEmpty(personalInfo.getGeographyPosition()) &&
                    TextUtils.isEmpty(personalInfo.getVehicleType())) {
                mCarTypeText.setVisibility(View.GONE);
            } else {
                // 有地理位置或车型其中之一
                mCarTypeText.setVisibility(View.VISIBLE);
                mCarTypeText.setText(TextUtils.isEmpty(personalInfo.getGeographyPosition()) ?
                        personalInfo.getVehicleType() :
                        personalInfo.getGeographyPosition() +
                                (TextUtils.isEmpty(personalInfo.getVehicleType()) ? "" : " " + personalInfo.getVehicleType()));
            }


            // 绑定数字信息
            if (personalInfo.getFansOfNumber() <= 0) {
                mFansNum.setText("0");
            } else {
                mFansNum.setText(personalInfo.getFansOfNumber() < 100000 ? personalInfo.getFansOfNumber() + "" : 99999 + "" + "+");
            }
            if (personalInfo.getConcernNumber() <= 0) {
                mAttentionNum.setText("0");
            } else {
                mAttentionNum.setText(personalInfo.getConcernNumber() < 100000 ? personalInfo.getConcernNumber() + "" : 99999 + "" + "+");
            }
            if (personalInfo.getLikedNum() <= 0) {
                mGoodNum.setText("0");
            } else {
                mGoodNum.setText(personalInfo.getLikedNum() < 100000 ? personalInfo.getLikedNum() + "" : 99999 + "" + "+");
            }

            // 绑定帖子 + 回答 数目
            int publish = personalInfo.getPublicationNum();
            int answer = personalInfo.getAnswerNum();
            String pub = "(";
            String ans = "(";

            if (publish <= 0) {
                pub = pub + 0 + ")";
            } else {
                if (publish >= 1000) {
                    pub = pub + 999 + "+" + ")";
                } else {
                    pub = pub + publish + ")";
                }
            }

            if (answer <= 0) {
                ans = ans + 0 + ")";
            } else {
                if (answer < 1000) {
                    ans = ans + answer + ")";
                } else {
                    ans = ans + 999 + "+" + ")";
                }
            }

            if (UserSettings.getUserId().equals(userId + "")) {
                // Replaces entries 0 and 1 in place, which relies on setupViewPager having added
                // exactly these two titles in this order. The tab strip is then redrawn from the
                // adapter.
                tabTitles.set(0, getResources().getString(R.string.mushroom_community_personal_me_publish) + pub);
                tabTitles.set(1, getResources().getString(R.string.mushroom_community_personal_me_answer) + ans);
            } else {
                tabTitles.set(0, getResources().getString(R.string.mushroom_community_personal_other_publish) + pub);
                tabTitles.set(1, getResources().getString(R.string.mushroom_community_personal_other_answer) + ans);
            }
            pagerAdapter.setTitles(tabTitles);
            mTabLayout.notifyDataSetChanged();
        }
    }

    private void updateAttentionButton(boolean attention) {

        // The selected state marks a user not yet followed, so setSelected takes the inverse of
        // attention.
        if (!UserSettings.getUserId().equals(userId + "")) {
            // 自己不能关注自己
            mNotifyTV.setVisibility(View.VISIBLE);
            mNotifyTV.setSelected(!attention);
            mNotifyTV.setText(getString(attention ? R.string.mushroom_community_personal_header_have_attention : R.string.mushroom_community_personal_header_attention));
        } else {
            mNotifyTV.setVisibility(View.GONE);
        }
    }

    /**
     * Dereferences personalInfo. The button this runs from only becomes visible after bindUserInfo
     * has stored a result.
     */
    public void toggleAttention() {
        mNotifyTV.setLoading(true);
        // 类型：1为关注，0为取消关注
        final Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("attentionId", userId)
                .put("attentionType", 2)
                .put("type", personalInfo.isAttention() ? 0 : 1).build();

        Subscription mwaii = ApiServices.getAccountService().operationAttention(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this)
                        .setShowLoading(false)) {
                    @Override
                    protected void onSuccess(BaseData2 baseData2) {
                        super.onSuccess(baseData2);
                        // change attention state.
                        personalInfo.setIsAttention(!personalInfo.isAttention());
                        updateAttentionButton(personalInfo.isAttention());
                        resetButtonState();
                        EventBus.getDefault().post(new FollowStatusChangedEvent(userId, personalInfo.isAttention()));
                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        resetButtonState();
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        // hideLoading may run alongside onSuccess or onFailure, so
                        // resetButtonState can run twice; it only reapplies the current state.
                        resetButtonState();
                    }

                    private void resetButtonState() {
                        // Clears the spinner and re-syncs the selected state with personalInfo,
                        // which keeps the old state after a failure.
                        mNotifyTV.setLoading(false);
                        mNotifyTV.setSelected(!personalInfo.isAttention());

                    }
                });

        subscriptions.add(mwaii);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still active so no callback touches views after destruction. The
        // list is then cleared and set to null.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription subscription : subscriptions) {
                if (null != subscription && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            subscriptions.clear();
            subscriptions = null;
        }
    }
}
