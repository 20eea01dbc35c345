/*
 * Shows the signed-in user's personal center: the profile header, the follow, fan and like counts,
 * the membership banner, the wallet counts, a row of voucher rights and a grid of service
 * shortcuts. The fragment inflates its layout and then, in onActivityCreated, wires the two
 * RecyclerViews and the click listeners. Only after that does it create a PersonCenterPresenter,
 * bound to its lifecycle, which fills the views through the MineView2 callbacks such as
 * showUserInfos, showWallet and showMyServices. Wallet data delivered by showWallet is cached, and
 * onClick later reads its jump URLs. An EventBus subscription, registered in onCreate and removed
 * in onDestroy, lets car-status events redraw the service list or ask the presenter to reload.
 */
package com.zaltatro.mobile.business.mine.fragment.personalcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitador.injector.annotations.From;
import com.mitador.ui.BaseFragment;
import com.mitador.ui.views.CircleImageView;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.CommonUtils;
import com.jalnedor.widgetslib.VpSwipeRefreshLayout;
import com.jalnedor.widgetslib.decoration.SpaceItemDecoration;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.business.community.activity.CommunityPersonalActivity;
import com.zaltatro.mobile.business.mine.activity.CouponActivity;
import com.zaltatro.mobile.business.mine.activity.FeedbackActivity;
import com.zaltatro.mobile.business.mine.activity.MyCarActivity;
import com.zaltatro.mobile.business.mine.activity.MyOrderActivity;
import com.zaltatro.mobile.business.mine.activity.PersonInformationActivity;
import com.zaltatro.mobile.business.mine.activity.SettingActivity;
import com.zaltatro.mobile.business.mine.adapter.MyServiceAdapter;
import com.zaltatro.mobile.business.mine.adapter.RightTicketAdapter;
import com.zaltatro.mobile.business.mine.view.MineView2;
import com.zaltatro.mobile.business.mine.presenter.PersonCenterPresenter;
import com.zaltatro.mobile.carlife.binding.DeviceBinder;
import com.zaltatro.mobile.model.event.CarStatusPersonPageEvent;
import com.zaltatro.mobile.model.mine.MemberInfo;
import com.zaltatro.mobile.model.mine.MemberRightData;
import com.zaltatro.mobile.model.mine.MyServiceData;
import com.zaltatro.mobile.model.mine.UserInfos;
import com.zaltatro.mobile.model.mine.VipRightConfig;
import com.zaltatro.mobile.model.mine.WalletData;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts in three roles: click listener for the header and wallet views, the service-grid listener
 * handed to MyServiceAdapter, and the view that PersonCenterPresenter drives.
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener, MyServiceAdapter.ServiceClickListener,
        MineView2 {

    @From(R.id.mushroom_head_image)
    CircleImageView mCircleImageView;
    @From(R.id.mushroom_member_sign_image)
    ImageView memberSignImage;
    @From(R.id.mushroom_username_tv)
    TextView mUsernameTv;
    @From(R.id.mushroom_car_auth_status)
    TextView mCarAuthStatus;

    @From(R.id.mushroom_city_tv)
    TextView mCityTv;
    @From(R.id.mushroom_car_mode_tv)
    TextView mCarModeTv;
    @From(R.id.mushroom_open_membership_tv)
    ImageView mBuyMembership;

    @From(R.id.mushroom_attention_tv)
    TextView mAttentionTv;
    @From(R.id.mushroom_attention_layout)
    LinearLayout mAttentionLayout;
    @From(R.id.mushroom_fans_tv)
    TextView mFansTv;
    @From(R.id.mushroom_fans_layout)
    LinearLayout mFansLayout;
    @From(R.id.mushroom_praise_tv)
    TextView mPraiseTv;
    @From(R.id.mushroom_praise_layout)
    LinearLayout mPraiseLayout;
    @From(R.id.mushroom_start_line)
    View mStartLine;
    @From(R.id.mushroom_end_line)
    View mEndLine;

    @From(R.id.mushroom_my_service_tv)
    TextView mServiceTv;
    @From(R.id.mushroom_person_root_layout)
    LinearLayout mPersonInfoRootLayout;
    @From(R.id.mushroom_member_bottom_layout)
    FrameLayout mFrameLayout;
    @From(R.id.mushroom_bottom_bg)
    RelativeLayout mBottomBgLayout;
    @From(R.id.mushroom_member_status_tv)
    TextView memberStatusTv;
    @From(R.id.mushroom_member_brief_tv)
    TextView memberBriefTv;
    @From(R.id.mushroom_member_action_tv)
    TextView memberActionTv;

    @From(R.id.mushroom_circle_image)
    ImageView mCircleImage;
    @From(R.id.mushroom_mogo_image)
    ImageView mogoImage;
    @From(R.id.mushroom_user_layout)
    LinearLayout mPersonInfoLayout;

    @From(R.id.mushroom_gold_tv)
    TextView mGoldTv;
    @From(R.id.mushroom_mine_coin_expire_tip)
    View mGoldTvTip;
    @From(R.id.mushroom_gold_layout)
    LinearLayout mGoldLayout;
    @From(R.id.mushroom_card_tv)
    TextView mCardTv;
    @From(R.id.mushroom_card_layout)
    LinearLayout mCardLayout;
    @From(R.id.mushroom_ticket_tv)
    TextView mTicketTv;
    @From(R.id.mushroom_ticket_layout)
    LinearLayout mTicketLayout;
    @From(R.id.mushroom_my_right_ticket_layout)
    LinearLayout mRightLayout;
    @From(R.id.mushroom_my_right_ticket_recycler)
    RecyclerView mRightTicketRecycleview;
    @From(R.id.mushroom_my_service_recycler)
    RecyclerView myServiceRecyclerView;

    @From(R.id.mushroom_mine_refresher)
    VpSwipeRefreshLayout mVpSwipeRefreshLayout;

    /**
     * Created in onActivityCreated, so it is null before then. onCarStatusPersonPageEvent checks
     * for that case, while refreshData relies on the swipe gesture only firing after creation.
     */
    private PersonCenterPresenter presenter;
    /**
     * Set in onAttach. It is used for the adapters, Glide, activity launches and the cast to
     * Activity in onHiddenChanged.
     */
    private Context context;
    /**
     * Null until the first showWallet call. onClick checks it before reading the coin or card-bag
     * URLs, so taps on those views before then do nothing.
     */
    private WalletData walletData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so events can arrive before
        // onActivityCreated has created the presenter. The unregister call in onDestroy completes
        // this pair.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the fragment framework.
        return inflater.inflate(R.layout.mushroom_mine_fragment_person_center_new, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the presenter exists. The refresh listener installed there only reads
        // presenter when the user later swipes.
        initRecyclerViews();
        bindClickListeners();

        presenter = new PersonCenterPresenter(this);
        // As a lifecycle observer, the presenter reacts to the fragment's lifecycle events itself,
        // so no explicit load call appears here.
        getLifecycle().addObserver(presenter);
    }

    private void initRecyclerViews() {
        // The rights vouchers scroll in a single horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRightTicketRecycleview.setLayoutManager(linearLayoutManager);

        // The service grid has four columns per row, and the decoration adds spacing between its
        // cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        myServiceRecyclerView.setLayoutManager(gridLayoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(40.0F, 20.0F, 24.0F);
        myServiceRecyclerView.addItemDecoration(spaceItemDecoration);

        // A pull-to-refresh asks the presenter to reload. The spinner is cleared only through
        // stopRefreshing.
        mVpSwipeRefreshLayout.setOnRefreshListener(() -> refreshData());
    }

    private void refreshData() {
        presenter.loadData();
    }

    private void bindClickListeners() {
        mCircleImageView.setOnClickListener(this);
        memberActionTv.setOnClickListener(this);
        mAttentionLayout.setOnClickListener(this);
        mFansLayout.setOnClickListener(this);
        mPraiseLayout.setOnClickListener(this);
        mGoldLayout.setOnClickListener(this);
        mCardLayout.setOnClickListener(this);
        mTicketLayout.setOnClickListener(this);
    }

    @Override
    public void onServiceClicked(int position, MyServiceData myServiceData) {
        // Drops taps that arrive too soon after the previous one, so a double tap does not open
        // two screens.
        if (CommonUtils.isRapidTap()) {
            return;
        }
        int serviceType = myServiceData.getServiceType();
        // The service type selects the action; for example, type 1 opens the order list. Any type
        // outside 1 to 8 goes to the default branch, which either treats the entry as real-name
        // verification or opens its target URL.
        switch (serviceType) {
            case 1:// 全部订单
                EventTracker.track("40000071");
                MyOrderActivity.start(getActivity());
                break;
            case 2:// 扫一扫
                // Scanning needs the camera, so the scanner is not opened here. It opens in
                // onScanPermissionGranted once a grant arrives with the same request code.
                PermissionRequester.request(this, REQUEST_SCAN_QRCODE,
                        PermissionMessages.PermissionGroups.CAMERA_PERMISSIONS);
                break;
            case 3:
                EventTracker.track("40000009");
                SchemeLauncher.launch(getContext(), "zhidaoauto://phoenix/license_verify_page");
                break;
            case 4: // 设置
                // Settings applies a second debounce check on top of the isRapidTap guard above.
                if (!CommonUtils.isRapidClick()) {
                    EventTracker.track("40000012");
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
                break;
            case 5: // 意见与反馈
                EventTracker.track("40000010");
                FeedbackActivity.start(context);
                break;
            case 6: // 我的车
                MyCarActivity.start(context);
                break;
            case 7: // 蘑菇邀请
                // The invitation page address is the configured base URL plus a fixed path.
                SchemeLauncher.launch(context, UrlConfig.getBaseUrl() + "app/activity/invitation/mushroom_mine_home");
                break;
            case 8: // 实名认证
                checkCarBinding();
                trackRealNameClick();
                break;
            default:
                if (myServiceData != null) {
                    // An entry whose describe text equals the real-name label string gets the same
                    // handling as type 8. This means a server-defined type still reaches the
                    // binding check when its label matches.
                    if ((myServiceData.getDescribe() != null) && myServiceData.getDescribe().equals(getResources().getString(R.string.mushroom_mine_str_real_name))) {
                        checkCarBinding();
                        trackRealNameClick();
                    } else {
                        SchemeLauncher.launch(context, myServiceData.getTargetUrl());
                    }
                }
                break;
        }
    }

    private void checkCarBinding() {
        // Requires both a stored device serial and a non-zero bind status. If either is missing, a
        // bind prompt is shown and the device query is skipped.
        if (TextUtils.isEmpty(UserSettings.getDeviceSn()) || (UserSettings.getBindStatus() == 0)) {
            ToastUtils.show("请绑定车机");
            return;
        }
        // The query is given the stored device token and serial.
        DeviceBinder.INSTANCE.queryDevice(UserSettings.getDeviceToken(), UserSettings.getDeviceSn());
    }

    private void trackRealNameClick() {
        EventTracker.track("82008001");
    }

    @Override
    public void onClick(View v) {
        // A single debounce covers every clicked view and is checked before deciding which view it
        // was.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        // Each branch compares the clicked view by identity against the bound fields.
        if (mCircleImageView == v) {
            openActivity(PersonInformationActivity.class);
        } else if (mGoldLayout == v) {
            // Does nothing until showWallet has supplied data with a non-empty coin URL. That URL
            // opens in the in-app web view.
            if (walletData != null && !TextUtils.isEmpty(walletData.getCoinCountJumpUrl())) {
                EventTracker.track("400529");
                WebViewClientActivity.startActivity(getContext(), walletData.getCoinCountJumpUrl(), null, true, true);
            }
        } else if (mCardLayout == v) {
            // Applies the same guard to the card-bag URL, which opens through SchemeLauncher
            // instead of the web view activity.
            if (walletData != null && !TextUtils.isEmpty(walletData.getCardBagCountJumpUrl()))
                SchemeLauncher.openWebUrl(getContext(), walletData.getCardBagCountJumpUrl());
        } else if (mTicketLayout == v) {
            EventTracker.track("40000072");
            CouponActivity.start(getActivity());
        } else if (mBuyMembership == v || memberActionTv == v) {
            // 会员入口不处理点击
        } else if (mAttentionLayout == v || mFansLayout == v || mPraiseLayout == v) {
            // All three social counters open the same community page for the stored user id.
            CommunityPersonalActivity.start(context, UserSettings.getUserId());
        }
    }

    /**
     * This request code is shared by the camera request in onServiceClicked and the check in
     * onScanPermissionGranted. Changing one without the other stops the scanner from opening.
     */
    private static final int REQUEST_SCAN_QRCODE = 102;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result, together with this fragment, to PermissionRequest. The methods
        // below marked @PermissionSuccess and @PermissionFail are the handlers declared for its
        // outcome.
        PermissionRequest.onRequestPermissionsResult(PersonCenterFragment.this, requestCode, permissions, grantResults);
    }

    @PermissionFail
    public void onPermissionDenied(int requestCode, List<String> permissionFails) {

    }

    @PermissionSuccess
    public void onScanPermissionGranted(int requestCode) {
        // Other request codes are ignored, so only the scan request opens the scanner.
        if (requestCode == REQUEST_SCAN_QRCODE) {
            SchemeLauncher.launch(getContext(), "zhidaoauto://phoenix/scan_qrcode");
        }
    }

    @Override
    public void showUserInfos(UserInfos userInfos) {
        // A null or empty name falls back to the default nickname string.
        mUsernameTv.setText(TextUtils.isEmpty(userInfos.getUserName()) ? getString(R.string.default_nickname) : userInfos.getUserName());
        // Glide shows the default avatar while the image loads and also if the load fails.
        GlideHelper.with(context).load(userInfos.getHeadImage())
                .placeholder(R.drawable.mushroom_common_default_avatar)
                .error(R.drawable.mushroom_common_default_avatar)
                .into(mCircleImageView);
        if (userInfos.isAuthentication()) {
            mCarAuthStatus.setText(R.string.mushroom_mine_already_authentication);
            // Only the authenticated case writes the auth status. The other branch changes the
            // label text but leaves the stored status as it was.
            UserSettings.setAuthStatus(2);
        } else {
            mCarAuthStatus.setText(R.string.mushroom_mine_no_authentication);
        }
        // Each optional detail is hidden together with its separator line, so a missing city or
        // vehicle type leaves no stray divider.
        if (!TextUtils.isEmpty(userInfos.getGeographyPosition())) {
            mCityTv.setVisibility(View.VISIBLE);
            mCityTv.setText(userInfos.getGeographyPosition());
            mStartLine.setVisibility(View.VISIBLE);
        } else {
            mCityTv.setVisibility(View.GONE);
            mStartLine.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userInfos.getVehicleType())) {
            mCarModeTv.setVisibility(View.VISIBLE);
            mCarModeTv.setText(userInfos.getVehicleType());
            mEndLine.setVisibility(View.VISIBLE);
        } else {
            mCarModeTv.setVisibility(View.GONE);
            mEndLine.setVisibility(View.GONE);
        }

        // Appending an empty string turns each count into text before it is passed to setText.
        mAttentionTv.setText(userInfos.getConcernNumber() + "");
        mFansTv.setText(userInfos.getFansOfNumber() + "");
        mPraiseTv.setText(userInfos.getLikedNum() + "");

        // The extra badge shows only when isMOGU is true.
        if (userInfos.isMOGU()) {
            mogoImage.setVisibility(View.VISIBLE);
        } else {
            mogoImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUserAndMemberInfo(UserInfos userInfos, MemberInfo memberInfo) {
        // Records membership in the settings store before restyling the header.
        UserSettings.setMember(true);
        memberSignImage.setVisibility(View.GONE);
        mBottomBgLayout.setVisibility(View.GONE);
        mBuyMembership.setVisibility(View.GONE);


        mPersonInfoRootLayout.setBackgroundColor(getResources().getColor(R.color.mushroom_mine_top_bg));
        memberStatusTv.setText(memberInfo.getMemberType());
        memberBriefTv.setText(memberInfo.getMemberDescribe());
        mRightLayout.setVisibility(View.VISIBLE);

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // server's colors must be in a form such as #RRGGBB.
        if (!TextUtils.isEmpty(userInfos.getUserTypefaceColor())) {
            mAttentionTv.setTextColor(Color.parseColor(userInfos.getUserTypefaceColor()));
            mFansTv.setTextColor(Color.parseColor(userInfos.getUserTypefaceColor()));
            mPraiseTv.setTextColor(Color.parseColor(userInfos.getUserTypefaceColor()));
        }

        mBottomBgLayout.setVisibility(View.GONE);
        if (memberInfo != null) {
            memberActionTv.setText(memberInfo.getMemberTypeface());
            if (!TextUtils.isEmpty(memberInfo.getMemberTypefaceColor())) {
                memberActionTv.setTextColor(Color.parseColor(memberInfo.getMemberTypefaceColor()));
            }
            if (!TextUtils.isEmpty(memberInfo.getMemberBackgroundColor())) {

                // The cast assumes the action label's background is a GradientDrawable; setColor
                // then recolors that drawable in place.
                GradientDrawable gradientDrawable = (GradientDrawable) memberActionTv.getBackground();
                gradientDrawable.setColor(Color.parseColor(memberInfo.getMemberBackgroundColor()));
            }
            // A left color also enlarges the status text to 18 and applies the same color to both
            // the status line and the brief line.
            if (!TextUtils.isEmpty(memberInfo.getMemberTypeFaceleftColor())) {
                memberStatusTv.setTextSize(18);
                memberStatusTv.setTextColor(Color.parseColor(memberInfo.getMemberTypeFaceleftColor()));
                memberBriefTv.setTextColor(Color.parseColor(memberInfo.getMemberTypeFaceleftColor()));
            }
        }
        mBuyMembership.setVisibility(View.GONE);
    }

    private void loadBackground(String url, View imageView) {
        // This custom Glide target sets the loaded image as the given view's background rather
        // than as image content.
        SimpleTarget simpleTarget = new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                // The untyped resource is cast to Drawable before it is applied.
                applyDrawable((Drawable) resource, transition);
            }

            public void applyDrawable(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setBackground(resource);
            }
        };
        Glide.with(context).load(url).into(simpleTarget);
    }

    @Override
    public void showMemberInfo(MemberInfo memberInfo, boolean isHasGoldMember) {
        // Records non-member status. isHasGoldMember only decides whether the action label
        // switches to the buy text and background and the status size changes to 14. Both branches
        // hide the bottom background and the buy image and set the same counter and text colors.
        UserSettings.setMember(false);
        memberSignImage.setVisibility(View.GONE);
        mPersonInfoRootLayout.setBackgroundColor(getResources().getColor(R.color.mushroom_mine_top_bg));
        memberStatusTv.setText(memberInfo.getMemberType());
        memberBriefTv.setText(memberInfo.getMemberDescribe());

        if (isHasGoldMember) {
            mAttentionTv.setTextColor(getResources().getColor(R.color.white));
            mFansTv.setTextColor(getResources().getColor(R.color.white));
            mPraiseTv.setTextColor(getResources().getColor(R.color.white));

            mBottomBgLayout.setVisibility(View.GONE);
            mBottomBgLayout.setBackgroundResource(R.drawable.mushroom_mine_go_to_member_bg);
            mBuyMembership.setVisibility(View.GONE);

            memberActionTv.setText(R.string.mushroom_mine_to_buy_vip);
            memberActionTv.setBackgroundResource(R.drawable.mushroom_mine_member_open);
            memberStatusTv.setTextColor(getResources().getColor(R.color.mushroom_color_433956));
            memberStatusTv.setTextSize(14);
            memberBriefTv.setTextColor(getResources().getColor(R.color.mushroom_color_433956));
            mBuyMembership.setVisibility(View.GONE);
        } else {
            mBottomBgLayout.setVisibility(View.GONE);
            mBuyMembership.setVisibility(View.GONE);
            mAttentionTv.setTextColor(getResources().getColor(R.color.white));
            mFansTv.setTextColor(getResources().getColor(R.color.white));
            mPraiseTv.setTextColor(getResources().getColor(R.color.white));
            memberStatusTv.setTextColor(getResources().getColor(R.color.mushroom_color_433956));
            memberBriefTv.setTextColor(getResources().getColor(R.color.mushroom_color_433956));
        }


    }

    @Override
    public void showWallet(WalletData walletData) {
        // Cached so that onClick can read the jump URLs from it.
        this.walletData = walletData;
        mGoldTv.setText(formatCount(walletData.getCoinCount()));
        // The expiry hint appears only when the count of coins about to expire is above zero.
        mGoldTvTip.setVisibility(this.walletData.getCoinsWillExpire() > 0 ? View.VISIBLE : View.GONE);
        mCardTv.setText(walletData.getCardBagCount() + "");
        mTicketTv.setText(walletData.getCouponCount() + "");
    }

    @SuppressLint("DefaultLocale")
    private String formatCount(long coins) {
        String strCoins;
        if (coins < 100000) {
            strCoins = String.valueOf(coins);
        } else {
            // Float division can lose precision for very large counts, and String.format uses the
            // default locale, which decides the decimal separator.
            strCoins = String.format("%.1f万+", Float.valueOf(coins) / 10000.0f);
        }

        return strCoins;
    }

    @Override
    public void showVipRights(VipRightConfig vipRightConfig, ArrayList<MemberRightData> datas) {
        // A new adapter is built on every call, so the row always shows the latest list, with its
        // card background taken from the config.
        mRightLayout.setVisibility(View.VISIBLE);
        RightTicketAdapter rightTicketAdapter = new RightTicketAdapter(context, datas, vipRightConfig.getEquityVoucherConfigureBackground());
        mRightTicketRecycleview.setAdapter(rightTicketAdapter);
    }

    @Override
    public void showMyServices(List<MyServiceData> services) {
        mServiceTv.setVisibility(View.VISIBLE);
        // Passing this fragment as the listener sends grid taps to onServiceClicked.
        MyServiceAdapter myServiceAdapter = new MyServiceAdapter(context, services, this);
        myServiceRecyclerView.setAdapter(myServiceAdapter);
    }

    @Override
    public void hideLoading() {
        // Collapses the user block, resets the name and the text colors to their defaults, and
        // hides the rights row.
        mPersonInfoLayout.setVisibility(View.GONE);
        mUsernameTv.setText(getString(R.string.default_nickname));
        memberStatusTv.setTextColor(getResources().getColor(R.color.mushroom_color_433956));
        memberBriefTv.setTextColor(getResources().getColor(R.color.mushroom_color_433956));
        mAttentionTv.setTextColor(getResources().getColor(R.color.white));
        mFansTv.setTextColor(getResources().getColor(R.color.white));
        mPraiseTv.setTextColor(getResources().getColor(R.color.white));
        mRightLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarStatusPersonPageEvent(CarStatusPersonPageEvent event) {
        // On a successful load, only the existing grid is redrawn. Otherwise the presenter is
        // asked to reload the car status, provided it exists yet, since this subscription starts
        // in onCreate.
        if (event != null && event.loadSuccess) {
            refreshServiceList();
        } else {
            if (presenter != null) {
                presenter.loadCarStatus();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment becomes visible again: the status bar takes the header
        // color, a view event is logged and the service grid is redrawn. The cast requires the
        // attached context to be an Activity.
        if (!hidden) {
            StatusBarUtil.setTranslucentLayoutWithColor(
                    (Activity) context,
                    false,
                    getResources().getColor(R.color.mushroom_mine_top_bg),
                    true
            );
            EventTracker.track("400512");
            refreshServiceList();
        }
    }

    @Override
    public void showLoading() {
        mPersonInfoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopRefreshing() {
        // Clears the pull-to-refresh spinner that the swipe listener started.
        mVpSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void refreshServiceList() {
        try {
            // notifyDataSetChanged makes the adapter rebind its items from its current data. The
            // call is skipped before any adapter has been set.
            if (myServiceRecyclerView != null && myServiceRecyclerView.getAdapter() != null) {
                myServiceRecyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception during the redraw is only printed, so the call never throws to its
            // caller.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
