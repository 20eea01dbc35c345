/*
 * Shows a user's fuel-saving summary, with medals, weekly figures, a sign-up activity and a praise
 * list, either for the signed-in user or for another user. onCreate reads the target and current
 * user ids from the intent, sets the title and wires the views. Every onResume, and every
 * pull-to-refresh, calls loadData, which fetches the summary off the main thread. On success it
 * hands the result to bindData; on failure it falls back to showEmptyState. bindData copies server
 * values into fields such as the jump URLs, rank, signed and isPoint that the click handlers read
 * later. It then picks the self or other layout with the same id comparison used for the title.
 * Each network subscription from loadData is collected so onDestroy can cancel any still pending.
 */
package com.zaltatro.mobile.business.carbutler.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.jalnedor.cc.highlight.SpanHighlighter;
import com.jalnedor.widgetslib.VpSwipeRefreshLayout;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.carbutler.adapter.EnvironmentalProtectMetalAdapter;
import com.zaltatro.mobile.business.carbutler.adapter.OilConsumptionPraiseAdapter;
import com.zaltatro.mobile.business.carbutler.widget.ShareDialog;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.carbutler.EnvironmentalProtectMetalData;
import com.zaltatro.mobile.model.carbutler.MyOilConsumptionResult;
import com.zaltatro.mobile.model.carbutler.ShareData;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.prefs.AppSettings;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.ShareUtil;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyOilConsumptionActivity extends ZDBaseActivity implements View.OnClickListener {
    @From(R.id.mushroom_carbutler_ep_metal_recycler)
    RecyclerView mCarbutlerEpMetalRecycler;
    @From(R.id.mushroom_carbutler_praise_mine_recycler)
    RecyclerView mCarbutlerPraiseMineRecycler;
    @From(R.id.iv_title_bar_left)
    ImageView mBackImage;
    @From(R.id.tv_title_bar_right)
    ImageView moreImage;
    @From(R.id.tv_title_bar_text)
    TextView mTitleTv;
    @From(R.id.mushroom_car_butler_oil_title)
    FrameLayout mTopLayout;
    @From(R.id.mushroom_right_more_layout)
    RelativeLayout moreLayout;
    @From(R.id.mushroom_carbutler_praise_mine_layout)
    RelativeLayout mPraiseMineLayout;
    @From(R.id.mushroom_carbutler_praise_ta_layout)
    RelativeLayout mPraiseTaLayout;
    @From(R.id.mushroom_nested_scroll)
    NestedScrollView mNestedScrollView;
    @From(R.id.mushroom_car_butler_refresher)
    VpSwipeRefreshLayout mVpSwipeRefreshLayout;

    @From(R.id.mushroom_carbutler_survey_tv)
    TextView mReduceOilTitleTv;
    @From(R.id.mushroom_reduce_oil_strategy_tv)
    TextView mReduceOilStrategyTv;
    @From(R.id.mushroom_carbutler_survey_arrow_image)
    ImageView mSurveyArrowImage;

    @From(R.id.mushroom_average_oil_consumption_tv)
    TextView mAverageOilConsumptionTv;
    @From(R.id.mushroom_average_oil_consumption_brief_tv)
    TextView mAverageOilConsumptionBriefTv;
    @From(R.id.mushroom_pay_journey_tv)
    TextView mPayJourneyTv;
    @From(R.id.mushroom_pay_journey_brief_tv)
    TextView mPayJourneyBriefTv;
    @From(R.id.mushroom_reduce_carbon_emission_tv)
    TextView mReduceCarbonEmissionTv;
    @From(R.id.mushroom_reduce_carbon_emission_brief_tv)
    TextView mReduceCarbonEmissionBriefTv;

    @From(R.id.mushroom_carbutler_environmental_protect_metal_layout)
    RelativeLayout mEnvironmentalProtectLayout;
    @From(R.id.mushroom_carbutler_title_tv)
    TextView mCarbonTitleTv;
    @From(R.id.mushroom_carbutler_brief_tv)
    TextView mCarbonBriefTv;
    @From(R.id.mushroom_carbutler_ep_line)
    View mEpLine;

    @From(R.id.mushroom_carbutler_week_layout)
    RelativeLayout mCarbutlerWeekLayout;
    @From(R.id.mushroom_carbutler_week_left_tv)
    TextView mWeekTitleTv;
    @From(R.id.mushroom_carbutler_week_right_tv)
    TextView mWeekRightTv;
    @From(R.id.mushroom_carbutler_week_arrow_image)
    ImageView mWeekArrowTv;

    @From(R.id.mushroom_carbutler_oil_consumption_tv)
    TextView mWeekOilConsumptionTv;
    @From(R.id.mushroom_carbutler_reduce_money_tv)
    TextView mWeekReduceMoneyTv;
    @From(R.id.mushroom_carbutler_reduce_mass_tv)
    TextView mWeekReduceMassTv;
    @From(R.id.mushroom_carbutler_week_line)
    View mWeekLine;

    @From(R.id.mushroom_carbutler_activity_layout)
    RelativeLayout mActivityLayout;
    @From(R.id.mushroom_carbutler_activity_brief_tv)
    TextView mActivityBriefTv;
    @From(R.id.mushroom_carbutler_apply_tv)
    TextView mActivityApplyTv;
    @From(R.id.mushroom_carbutler_activity_arrow_image)
    ImageView mActivityArrayImage;
    @From(R.id.mushroom_carbutler_activity_line)
    View mActivityLine;

    @From(R.id.mushroom_carbutler_praise_tv)
    TextView mCarbonPraiseTv;

    @From(R.id.mushroom_carbutler_click_praise_tv)
    TextView mClickPraiseTv;

    @From(R.id.mushroom_carbutler_praise_ta_tv)
    TextView mPraiseTaTv;

    @From(R.id.mushroom_more_layout)
    LinearLayout mPraiseMoreLayout;
    @From(R.id.tv_title_bar_right_top_image)
    ImageView mTopNoticeImage;

    /**
     * Backing list for the medal adapter. It is cleared and refilled in place by bindData, so it
     * must exist (see initLists) before the first load.
     */
    private List<EnvironmentalProtectMetalData> medals;
    /**
     * Backing list for the praise adapter. Like medals, it is refilled in place on every
     * successful load.
     */
    private List<String> pointFlow;
    private EnvironmentalProtectMetalAdapter medalAdapter;
    private OilConsumptionPraiseAdapter pointAdapter;
    /**
     * The three jump URLs are null until a load supplies them. oilJumpUrl and rankJumpUrl are only
     * updated when oilData is present, and signJumpUrl only when signDate is present. Otherwise a
     * later click uses whatever an earlier load left.
     */
    private String oilJumpUrl;
    private String rankJumpUrl;
    private String signJumpUrl;
    private ShareData shareData;
    private String rank;
    private String myPointCount;
    private String otherPointCount;
    /**
     * Mirrors of server flags set in bindData. signed chooses the sign-up versus invite behaviour,
     * isPoint the praise button state, and isReward whether the notice image shows.
     */
    private boolean signed;
    private boolean isPoint;
    private boolean isReward;
    private String currentUserId;
    private String targetUserId;
    /**
     * Each loadData call adds one entry, so this list grows with every resume and refresh until
     * onDestroy cancels and drops them.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     * When the caller is not an Activity, the intent needs FLAG_ACTIVITY_NEW_TASK, because Android
     * only starts an activity from a non-activity context into a new task. Both ids are put under
     * the same keys that onCreate reads back.
     */
    public static void start(Context context, String userId, String currentUserId) {
        Intent intent = new Intent(context, MyOilConsumptionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("userId", userId);
        intent.putExtra("", currentUserId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentLayoutWithColor(this, false, 0, true);
        // targetUserId is whose data is shown. currentUserId falls back to the active sn when the
        // intent gives none, and loadData, applyJoin and praise all send that resolved value.
        targetUserId = getIntent().getStringExtra("userId");
        currentUserId = getIntent().getStringExtra("");
        if (TextUtils.isEmpty(currentUserId)) {
            currentUserId = AppSettings.getActiveSn();
        }
        // The view fields are only read after the layout is set.
        setContentView(R.layout.mushroom_car_butler_activity_oil_consumption);
        // Own page unless another user's id was passed in
        if (!TextUtils.isEmpty(targetUserId)) {
            // An empty target or a target equal to the signed-in user id counts as the own page;
            // any other id shows the other-user title. bindData repeats this exact rule to choose
            // the layout.
            if (targetUserId.equals(UserSettings.getUserId())) {
                mTitleTv.setText(R.string.mushroom_carbutler_oil_consumption);
            } else {
                mTitleTv.setText(R.string.mushroom_carbutler_ta_oil_consumption);
            }
        } else {
            mTitleTv.setText(R.string.mushroom_carbutler_oil_consumption);
        }
        // initViews only wires listeners and layout managers, and initLists creates the backing
        // lists. No data is loaded here; the first load comes from onResume.
        initViews();
        initLists();
    }

    private void initViews() {
        // Medals scroll horizontally in one row, while the praise flow below stacks vertically.
        LinearLayoutManager medalLm = new LinearLayoutManager(this);
        medalLm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCarbutlerEpMetalRecycler.setLayoutManager(medalLm);

        LinearLayoutManager pointFlowLm = new LinearLayoutManager(this);
        pointFlowLm.setOrientation(LinearLayoutManager.VERTICAL);
        mCarbutlerPraiseMineRecycler.setLayoutManager(pointFlowLm);


        mBackImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        mReduceOilStrategyTv.setOnClickListener(this);
        mSurveyArrowImage.setOnClickListener(this);
        mWeekRightTv.setOnClickListener(this);
        mWeekArrowTv.setOnClickListener(this);
        mActivityApplyTv.setOnClickListener(this);
        mActivityArrayImage.setOnClickListener(this);
        mClickPraiseTv.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        mPraiseMoreLayout.setOnClickListener(this);
        // Tint the title bar once the content is scrolled, clear it again at the top
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // State kept across scroll callbacks. toolbarColored avoids re-applying the bar colour
            // on every scroll event.
            boolean toolbarColored = false;
            int topHeight = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The measured height is 0 until layout has run, so it is read lazily on the first
                // scroll callback that sees it unset.
                if (topHeight == 0) {
                    topHeight = mTopLayout.getMeasuredHeight();
                }
                if (!toolbarColored) {
                    // Colouring starts only past 10 px, while clearing waits for exactly 0. For
                    // example, after scrolling to 40 and back to 5, the bar stays coloured; it
                    // clears only on reaching the top.
                    if (scrollY > 10) {
                        StatusBarUtil.setTranslucentLayoutWithColor(MyOilConsumptionActivity.this, false, Color.parseColor(""), true);
                        mTopLayout.setBackgroundColor(Color.parseColor(""));
                        toolbarColored = true;
                    }

                } else {
                    if (scrollY == 0) {
                        StatusBarUtil.setTranslucentLayoutWithColor(MyOilConsumptionActivity.this, false, Color.TRANSPARENT, true);
                        mTopLayout.setBackgroundColor(Color.TRANSPARENT);
                        toolbarColored = false;
                    }
                }
            }
        });
        // Pull-to-refresh reuses the same load as onResume. The spinner is stopped inside the
        // load's callbacks, not here.
        mVpSwipeRefreshLayout.setOnRefreshListener(() -> refreshData());

    }


    private void refreshData() {
        loadData();
    }

    private void initLists() {
        medals = new ArrayList<>();
        pointFlow = new ArrayList<>();
    }

    /**
     * targetUserId may be null for the own page. It is passed as-is, alongside the resolved
     * currentUserId.
     */
    private void loadData() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("userId", targetUserId)
                .put("", currentUserId)
                .build();
        // The request runs on the io scheduler and its callbacks on the main thread, which the
        // view updates in bindData and showEmptyState need.
        Subscription subscription = ApiServices.getAccountService().getMyOil(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<MyOilConsumptionResult>(RequestOptions2.create(this)
                        .setShowLoading(false)) {
                    @Override
                    protected void onSuccess(MyOilConsumptionResult data) {
                        // Any of a null body, a non-zero errno or a missing result falls back to
                        // the empty state. For example, errno 1 with a valid result still shows
                        // zeros.
                        if (data != null && data.errno == 0 && data.getResult() != null) {
                            bindData(data.getResult());
                        } else {
                            showEmptyState();
                        }
                        // Every callback path stops the refresh spinner, so a pull never leaves it
                        // spinning whichever way the request ends.
                        mVpSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onFailure(int errno, String errmsg) {
                        mVpSwipeRefreshLayout.setRefreshing(false);
                        showEmptyState();
                    }

                    @Override
                    protected void hideLoading() {
                        mVpSwipeRefreshLayout.setRefreshing(false);
                        showEmptyState();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Fills every section from one server result and stores the values the click handlers need
     * later. The medal and praise lists are refilled in place, then new adapters are built over
     * them each time, so every load rebinds both recyclers. Missing titles fall back to string
     * resources. The final step switches between the self and other layouts.
     */
    private void bindData(MyOilConsumptionResult.MyOilConsumptionData data) {
        if (data.medalMessage != null) {
            mEnvironmentalProtectLayout.setVisibility(View.VISIBLE);
            // The medal section is only touched when medalMessage is present. Without it, the
            // previous medal list and title stay as they were.
            medals.clear();
            // Fall back to placeholder medals when the server sends none
            if (data.medalMessage.getMedals() != null && data.medalMessage.getMedals().size() > 0) {
                medals.addAll(data.medalMessage.getMedals());
            } else {
                List<EnvironmentalProtectMetalData> defaultMedal = buildDefaultMedals();
                medals.addAll(defaultMedal);
            }
            if (!TextUtils.isEmpty(data.medalMessage.getTitle())) {
                mCarbonTitleTv.setText(data.medalMessage.getTitle());
            } else {

                mCarbonTitleTv.setText(R.string.mushroom_carbutler_ep_metal);
            }
        }
        pointFlow.clear();
        // pointFlow is dereferenced without a null check, unlike the other parts of the result.
        pointFlow.addAll(data.pointFlow);
        // Ten or more praise entries reveal the "more" link. For example, 9 entries hide it and 10
        // show it.
        if (data.pointFlow.size() >= 10) {
            mPraiseMoreLayout.setVisibility(View.VISIBLE);
        } else {
            mPraiseMoreLayout.setVisibility(View.GONE);
        }
        medalAdapter = new EnvironmentalProtectMetalAdapter(this, medals);
        mCarbutlerEpMetalRecycler.setAdapter(medalAdapter);
        pointAdapter = new OilConsumptionPraiseAdapter(this, pointFlow);
        mCarbutlerPraiseMineRecycler.setAdapter(pointAdapter);
        if (data.oilData != null) {
            if (!TextUtils.isEmpty(data.oilData.title)) {
                mReduceOilTitleTv.setText(data.oilData.title);
            } else {
                mReduceOilTitleTv.setText(R.string.mushroom_carbutler_survey);
            }

            // The oil figures are shown exactly as the server formats them; nothing is computed
            // here.
            mAverageOilConsumptionTv.setText(data.oilData.beforeWeekAverageOil);
            mPayJourneyTv.setText(data.oilData.totlaCost);
            mReduceCarbonEmissionTv.setText(data.oilData.historyReducesCarbonEmissions);
            mWeekOilConsumptionTv.setText(data.oilData.thisWeekReducesOil);
            mWeekReduceMoneyTv.setText(data.oilData.thisWeekCost);
            mWeekReduceMassTv.setText(data.oilData.thisWeekReducesCarbonEmissions);
            oilJumpUrl = data.oilData.oilJumpUrl;
            rankJumpUrl = data.oilData.rankJumpUrl;
        } else {
            mReduceOilTitleTv.setText(R.string.mushroom_carbutler_survey);
        }
        shareData = data.shareData;
        if (data.signDate != null) {
            if (data.signDate.data != null && data.signDate.data.size() > 0) {
                // The highlight words are copied from the list into an array, which is the form
                // SpanHighlighter.highlight takes. Each matched range then gets the activity text
                // style in the callback below.
                String[] highLightStrings = new String[data.signDate.data.size()];
                for (int i = 0; i < data.signDate.data.size(); i++) {
                    highLightStrings[i] = data.signDate.data.get(i);
                }

                SpannableString activitySpannableString = SpanHighlighter.highlight(data.signDate.content, highLightStrings,
                        (spannableString, highLightStrings1, start, end) -> {
                            spannableString.setSpan(new TextAppearanceSpan(this, R.style.mushroom_car_butler_id_drive_summary_info_activity_style),
                                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        });
                mActivityBriefTv.setText(activitySpannableString);
            } else {
                // With no words to highlight, the plain content is shown unstyled.
                mActivityBriefTv.setText(data.signDate.content);
            }
            signJumpUrl = data.signJumpUrl;
        }
        rank = data.rank;
        signed = data.signed;
        isPoint = data.isPoint;
        isReward = data.isReward;
        myPointCount = data.myPointCount;
        otherPointCount = data.otherPointCount;
        // Only the button look follows isPoint here; a later successful praise changes the button
        // but leaves this field as loaded.
        if (isPoint) {
            setPraisedState();
        } else {
            setUnpraisedState();
        }
        // The next-medal hint is hidden when the last medal is already received or there is no
        // medal data. Otherwise it shows only on the own page, by the same id rule as the title.
        if (isLastMedalReceived(medals) || data.medalMessage == null) {
            mCarbonBriefTv.setVisibility(View.GONE);
        } else {

            if (!TextUtils.isEmpty(targetUserId)) {
                if (targetUserId.equals(UserSettings.getUserId())) {
                    mCarbonBriefTv.setVisibility(View.VISIBLE);
                } else {
                    mCarbonBriefTv.setVisibility(View.GONE);
                }
            } else {
                mCarbonBriefTv.setVisibility(View.VISIBLE);
            }

            // The emission value is turned into text by string concatenation and formatted into
            // the tip resource. For example, 12.5 becomes "12.5" in the message.
            String carbon = data.medalMessage.getCarbonEmission() + "";
            SpannableString carbonSpannableString = SpanHighlighter.highlight(
                    getResources().getString(R.string.mushroom_car_butler_drive_summary_info_next_medal_tip, carbon),
                    new String[]{},
                    (spannableString, highLightStrings, start, end) ->
                            spannableString.setSpan(
                                    new TextAppearanceSpan(getContext(),
                                            R.style.mushroom_car_butler_id_drive_summary_info_next_medal_style),
                                    start,
                                    end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
            mCarbonBriefTv.setText(carbonSpannableString);
        }
        if (!TextUtils.isEmpty(targetUserId)) {
            if (targetUserId.equals(UserSettings.getUserId())) {
                showSelfLayout();
            } else {
                showOtherLayout();
            }
        } else {
            showSelfLayout();
        }
    }

    /**
     * Only the final list entry decides the result; earlier entries are ignored. For example,
     * [received, received, not received] gives false, while an empty list or a null last entry
     * also gives false.
     */
    private boolean isLastMedalReceived(List<EnvironmentalProtectMetalData> medals) {
        if (medals == null || medals.isEmpty()) {
            return false;
        }

        EnvironmentalProtectMetalData lastMedalData = medals.get(medals.size() - 1);
        return lastMedalData != null ? lastMedalData.isReceived() : false;
    }

    /**
     * Makes the own-page sections visible and hides the other-user praise block. It then sets the
     * activity button and rank link from signed and rank, and the notice image from isReward.
     */
    private void showSelfLayout() {
        mActivityLayout.setVisibility(View.VISIBLE);
        mActivityLine.setVisibility(View.VISIBLE);
        mWeekLine.setVisibility(View.VISIBLE);
        mPraiseMineLayout.setVisibility(View.VISIBLE);
        mPraiseTaLayout.setVisibility(View.GONE);
        mCarbutlerWeekLayout.setVisibility(View.VISIBLE);
        mEpLine.setVisibility(View.VISIBLE);
        mCarbonTitleTv.setVisibility(View.VISIBLE);

        // Signed users get the invite label, and the rank link shows only if a rank string came
        // back. Unsigned users get the join label and never see the rank link.
        if (signed) {
            mActivityApplyTv.setText(getString(R.string.mushroom_carbutler_invate));
            if (!TextUtils.isEmpty(rank)) {
                mWeekRightTv.setVisibility(View.VISIBLE);
                mWeekRightTv.setText(getString(R.string.mushroom_carbutler_ranking, rank));
                mWeekArrowTv.setVisibility(View.VISIBLE);
            } else {
                mWeekRightTv.setVisibility(View.GONE);
                mWeekArrowTv.setVisibility(View.GONE);
            }
        } else {
            mActivityApplyTv.setText(getString(R.string.mushroom_carbutler_join));
            mWeekRightTv.setVisibility(View.GONE);
            mWeekArrowTv.setVisibility(View.GONE);
        }
        if (isReward) {
            mTopNoticeImage.setVisibility(View.GONE);
        } else {
            mTopNoticeImage.setVisibility(View.VISIBLE);
        }
        mPraiseMineLayout.setVisibility(View.VISIBLE);
        mCarbonPraiseTv.setText(getString(R.string.mushroom_carbutler_mine_praise, myPointCount));
        moreImage.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every own-page control, including the activity block, own praise list, share button,
     * notice image and rank link. It shows the block for praising the viewed user, labelled with
     * that user's count.
     */
    private void showOtherLayout() {
        mCarbonBriefTv.setVisibility(View.GONE);
        mActivityLayout.setVisibility(View.GONE);
        mActivityLine.setVisibility(View.GONE);
        mWeekLine.setVisibility(View.VISIBLE);
        mPraiseMineLayout.setVisibility(View.GONE);
        mPraiseTaLayout.setVisibility(View.VISIBLE);
        mCarbutlerWeekLayout.setVisibility(View.VISIBLE);
        mEpLine.setVisibility(View.VISIBLE);
        mCarbonTitleTv.setVisibility(View.VISIBLE);
        mTopNoticeImage.setVisibility(View.GONE);
        moreImage.setVisibility(View.GONE);
        mWeekRightTv.setVisibility(View.GONE);
        mWeekArrowTv.setVisibility(View.GONE);
        mPraiseTaTv.setText(getString(R.string.mushroom_carbutler_ta_praise, otherPointCount));
    }

    /**
     * Resets the figures to the zero string and shows the placeholder medals with the default
     * title. It hides the activity block and both praise blocks. The medals field is not changed;
     * the adapter gets a fresh placeholder list of its own.
     */
    private void showEmptyState() {
        mCarbonTitleTv.setVisibility(View.VISIBLE);
        mAverageOilConsumptionTv.setText(getString(R.string.mushroom_carbutler_zero));
        mPayJourneyTv.setText(getString(R.string.mushroom_carbutler_zero));
        mReduceCarbonEmissionTv.setText(getString(R.string.mushroom_carbutler_zero));
        mEnvironmentalProtectLayout.setVisibility(View.VISIBLE);

        medalAdapter = new EnvironmentalProtectMetalAdapter(this, buildDefaultMedals());
        mCarbutlerEpMetalRecycler.setAdapter(medalAdapter);
        mCarbonTitleTv.setText(R.string.mushroom_carbutler_ep_metal);
        mCarbonBriefTv.setVisibility(View.GONE);
        mEpLine.setVisibility(View.VISIBLE);

        mCarbutlerWeekLayout.setVisibility(View.VISIBLE);
        mWeekOilConsumptionTv.setText(getString(R.string.mushroom_carbutler_zero));
        mWeekReduceMoneyTv.setText(getString(R.string.mushroom_carbutler_zero));
        mWeekReduceMassTv.setText(getString(R.string.mushroom_carbutler_zero));
        mWeekRightTv.setVisibility(View.GONE);
        mWeekArrowTv.setVisibility(View.GONE);
        mWeekLine.setVisibility(View.VISIBLE);

        mActivityLayout.setVisibility(View.GONE);
        mActivityLine.setVisibility(View.GONE);
        mPraiseMineLayout.setVisibility(View.GONE);
        mPraiseTaLayout.setVisibility(View.GONE);

    }

    /**
     * Returns five entries, all unreceived, with the default name and an empty image URL. All five
     * are the same object, so a change to one shows in all of them.
     */
    private List<EnvironmentalProtectMetalData> buildDefaultMedals() {
        List<EnvironmentalProtectMetalData> medals = new ArrayList<>();
        EnvironmentalProtectMetalData data = new EnvironmentalProtectMetalData();
        data.setReceived(false);
        data.setName(getString(R.string.mushroom_carbutler_environmental_protect_brief));
        data.setImgUrl("");
        medals.add(data);
        medals.add(data);
        medals.add(data);
        medals.add(data);
        medals.add(data);
        return medals;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("");
        // Reloading on every resume refreshes the page after returning from a jumped-to screen.
        // Each call adds one more subscription to the tracked list.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling pending requests keeps their main-thread callbacks from touching views of a
        // destroyed activity. Afterwards the list is set to null.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }

            subscriptions.clear();
            subscriptions = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing view identity with the bound fields. A view registered in
        // initViews but not matched below does nothing here.
        if (v == mBackImage) {
            onBackPressed();
        } else if (v == moreLayout) {
            showShareDialog();
            // Opening the share dialog also hides the notice image for the rest of this screen's
            // life, until the next bind resets it from isReward.
            mTopNoticeImage.setVisibility(View.GONE);
        } else if (v == mReduceOilStrategyTv || v == mSurveyArrowImage) {
            SchemeLauncher.launch(this, oilJumpUrl);
            EventTracker.track("");
        } else if (v == mWeekRightTv || v == mWeekArrowTv) {
            SchemeLauncher.launch(this, rankJumpUrl);
            EventTracker.track("");
        } else if (v == mActivityApplyTv || v == mActivityArrayImage) {
            // The same button shares when already signed and otherwise signs the user up. This
            // follows the signed value from the last load.
            if (signed) {
                showShareDialog();
            } else {
                applyJoin();
            }
            EventTracker.track("");
        } else if (v == mClickPraiseTv) {
            EventTracker.track("");
            praise();
        } else if (v == mPraiseMoreLayout) {
            // The full praise list opens for currentUserId, not for the viewed target.
            MyPraiseActivity.start(this, currentUserId);
        }
    }

    /**
     * Signs up with only the current user id. On success it shows a toast and opens the rank page
     * from the last loaded rankJumpUrl. The signed field and button label are not updated here;
     * they change on the next load.
     */
    private void applyJoin() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("", currentUserId)
                .build();
        ApiServices.getAccountService().activitySignUp(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this)
                        .setShowLoading(false)) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        // On failure, the server's error message is shown directly as the toast
                        // text.
                        showToast(getString(R.string.mushroom_carbutler_apply_success));
                        SchemeLauncher.launch(MyOilConsumptionActivity.this, rankJumpUrl);
                    }

                    @Override
                    protected void onFailure(int errno, String errmsg) {
                        super.onFailure(errno, errmsg);
                        showToast(errmsg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }
                });
    }

    /**
     * Sends the target, the current id and the active sn. Only a success changes the button to the
     * praised look; failure leaves it clickable.
     */
    private void praise() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("", targetUserId)
                .put("", currentUserId)
                .put("pointSn", AppSettings.getActiveSn())
                .build();
        ApiServices.getAccountService().likePoint(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this)
                        .setShowLoading(false)) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        setPraisedState();
                    }

                    @Override
                    protected void onFailure(int errno, String errmsg) {
                        super.onFailure(errno, errmsg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }
                });

    }

    /**
     * The praised and unpraised states differ only in background drawable and label; the button
     * stays clickable either way.
     */
    private void setPraisedState() {
        mClickPraiseTv.setBackgroundResource(R.drawable.mushroom_car_butler_consumption_praise_button_disenable_shape);
        mClickPraiseTv.setText(getString(R.string.mushroom_carbutler_already_praise));
    }

    private void setUnpraisedState() {
        mClickPraiseTv.setBackgroundResource(R.drawable.mushroom_car_butler_consumption_praise_button_enable_shape);
        mClickPraiseTv.setText(getString(R.string.mushroom_carbutler_click_praise));
    }

    /**
     * A null shareData from the last load shows a toast instead of a dialog. Each share callback
     * re-checks shareVO, because shareData can be non-null while its shareVO is missing.
     */
    private void showShareDialog() {
        if (shareData != null) {
            new ShareDialog(this, shareData).setListener(new ShareDialog.ShareDialogListener() {
                @Override
                public void onShareToComments() {
                    if (shareData == null || shareData.shareVO == null) {
                        return;
                    }
                    // The type pair tells the two share targets apart in tracking: "1" for moments
                    // and "0" for contacts.
                    EventTracker.trackPairs("", "type", "1");
                    ShareUtil.shareToMoments(shareData.shareVO.title, shareData.shareVO.content, shareData.shareVO.logoUrl, shareData.shareVO.shareUrl);
                }

                @Override
                public void onShareToContacts() {
                    if (shareData == null || shareData.shareVO == null) {
                        return;
                    }
                    EventTracker.trackPairs("", "type", "0");
                    ShareUtil.shareToWeChat(shareData.shareVO.title, shareData.shareVO.content, shareData.shareVO.logoUrl, shareData.shareVO.shareUrl);
                }
            }).show();
        } else {
            ToastUtils.show(" empty data");
        }
    }
}
