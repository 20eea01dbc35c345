/*
 * Shows topic labels fetched from the account service as tabs over a pager, and keeps one label
 * selected. onCreate registers for EventBus events, wires the views, reads the launch label and
 * source from the intent and logs an open event; loadTopics then fetches the labels, and setupTabs
 * builds the adapter and moves to the tab whose labelId matches selectedLabelId. Afterwards the
 * selection can change through a swipe, a label picked in TopicListActivity (onActivityResult) or
 * a SwitchTabEvent. These paths share selectedLabelId, selectedIndex and the suppressPageEvent
 * flag, which keeps a programmatic selection from logging a second event. onDestroy unregisters,
 * cancels pending requests and detaches the adapter.
 */
package com.zaltatro.mobile.business.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.web.WebTitleBar;
import com.jalnedor.widgetslib.CustomViewPager;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.community.adapter.TopicTabPagerAdapter;
import com.zaltatro.mobile.business.community.widget.CommunitySecondTabLayout;
import com.zaltatro.mobile.constants.enums.PublishType;
import com.zaltatro.mobile.model.PublishParameterData;
import com.zaltatro.mobile.model.TopicListData;
import com.zaltatro.mobile.model.event.SwitchTabEvent;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HotTopicActivity extends ZDBaseActivity {
    @From(R.id.web_title_bar) public WebTitleBar mWebTitleBar;
    @From(R.id.community_hot_topic_slider_tab) public CommunitySecondTabLayout mTabLayout;
    @From(R.id.community_hot_topic_viewpager) public CustomViewPager mViewPager;
    @From(R.id.state_layout_view) StateLayoutView mStateLayoutView;
    @From(R.id.hot_topic_tab_right_btn) ImageView mTabRightBtn;
    @From(R.id.hot_topic_public_dynamic) TextView mPublicTv;
    /**
     * Labels currently shown as tabs, in the same order as the pager pages; the whole list is
     * replaced on each successful load.
     */
    private ArrayList<TopicListData.Topic> topics;
    /**
     * Request code for picking a label in TopicListActivity; onActivityResult ignores results
     * under any other code. It is public and static, so every instance shares one value.
     */
    public static int requestCode = 1;
    private List<Subscription> subscriptions;
    /**
     * Pager position of the current tab. It follows every page selection, is synced to
     * selectedLabelId through findSelectedIndex, and is read by onPublishClick.
     */
    private int selectedIndex = 0; // selected index
    /**
     * Label id to select; 0 means none was requested, in which case findSelectedIndex returns -1
     * and the first tab is used.
     */
    private long selectedLabelId = 0;

    private TopicTabPagerAdapter adapter;
    private int sourceFlag = 1;

    /** 为 false 时，下一次页面选中不记录埋点 */
    private boolean suppressPageEvent = true;

    public static void start(Context context, final long hotLabelId) {
        start(context, hotLabelId, 0);
    }

    /**
     * The context's type decides the flag: a non-Activity context has no task to join, so
     * FLAG_ACTIVITY_NEW_TASK is added before starting.
     */
    public static void start(Context context, final long hotLabelId, final int source) {
        final Intent intent = new Intent(context, HotTopicActivity.class);
        intent.putExtra("hotLabelId", hotLabelId);
        intent.putExtra("source", source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 默认打开，不传标签Id */
    public static void startDefault(Context context) {
        // Label 0 makes findSelectedIndex return -1, so the first tab is selected, and source 1 is
        // what the open event records.
        start(context, 0, 1);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else so switchToTab can receive events; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.mushroom_community_activity_hot_topic);
        initViews();
        // Must exist before initData, because loadTopics adds each request's Subscription to this
        // list.
        subscriptions = new ArrayList<>();
        handleIntent(getIntent());
        initData();
    }

    /**
     * 处理 intent 事件
     */
    private void handleIntent(Intent intent) {
        // Falls back to 1 only when the intent has no extras; start and startDefault always put a
        // source.
        int source = 1;
        if (intent != null && intent.getExtras() != null) {
            source = intent.getIntExtra("source", 1);
        }
        // 当前用户操作埋点（标签页打开事件）
        if (intent != null && intent.getExtras() != null) {
            // Without extras, selectedLabelId keeps its current value, which is 0 on first launch.
            selectedLabelId = intent.getLongExtra("hotLabelId", 0);
        }
        // The open event names the topic only when a label was requested; e.g. start(context, 42)
        // logs topicId 42 with source 0, while startDefault logs only source 1.
        if (selectedLabelId != 0) {
            EventTracker.trackPairs("800000049", "topicId",
                    "" + selectedLabelId, "source", "" + source);
        } else {
            EventTracker.trackPairs("800000049", "source",
                    "" + source);
        }
        // 打开事件已记录，下一次页面选中不再记录埋点
        suppressPageEvent = false;
    }

    /** init all views in this activity */
    public void initViews() {
        // The loading state stays until setupTabs hides it or a callback in loadTopics switches to
        // the error or empty view.
        mStateLayoutView.showLoading();
        mWebTitleBar.setBackClickListener(this::onBackClick);
        mTabRightBtn.setOnClickListener(this::onTabRightClick);
        mPublicTv.setOnClickListener(this::onPublishClick);
        mWebTitleBar.setRightViewVisible(true);
        mWebTitleBar.setRootBackgroundColor(getResources().getColor(R.color.white));
        mWebTitleBar.setBackIcon(R.drawable.back_icon);
        mWebTitleBar.setCloseVisible(false);
        mWebTitleBar.setTitleVisible(true);
        mWebTitleBar.setTitleColor(
                getResources().getColor(R.color.mushroom_community_default_black_color));
        mWebTitleBar.setTitleSize(16);
        mWebTitleBar.setTitle(getString(R.string.mushroom_community_hot_topic_str));
        mWebTitleBar.setTitleVisible(true);
        // Retrying from the error or empty view reruns loadTopics, which adds one more
        // subscription to the list.
        mStateLayoutView.setOnReloadListener(() -> loadTopics());
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // Updated before the skip check, so even a skipped selection moves the tab that
                // onPublishClick uses.
                selectedIndex = position;
                if (!suppressPageEvent) { // 跳过本次埋点
                    suppressPageEvent = true; // 之后的页面选中记录埋点
                    return;
                }
                // A selection that is not skipped is logged with source 4; topics lines up with
                // pager positions, so position indexes it directly.
                TopicListData.Topic topic = topics.get(position);
                if (topic != null) {
                    EventTracker.trackPairs("800000049",
                            "topicId", "" + topic.labelId,
                            "source", "4");
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /** on title bar back button click handler. */
    private void onBackClick(final View view) {
        finish();
    }

    /** on title bar right button click handler. */
    private void onTabRightClick(final View view) {
        // The picked label comes back through onActivityResult under requestCode.
        TopicListActivity.startTopicListForTypeWithResult(this, 0, requestCode, true);
    }

    /** on title publishDynamic button click handler. */
    private void onPublishClick(final View view) {
        // Nothing to publish before labels have loaded or when the list is empty.
        if (topics == null || topics.isEmpty()) {
            return;
        }
        TopicListData.Topic currTopic = this.topics.get(selectedIndex);
        // Publish content with label.
        PublishParameterData publishParameterData = new PublishParameterData();
        // The draft is a Moment tagged with the current tab's label; publish event 800000051 is
        // logged for that label after the publish screen is started.
        publishParameterData.mType = PublishType.Moment;
        publishParameterData.mTopic = currTopic;
        PublishActivity.startPublishWithParameter(getContext(), publishParameterData);
        if (this.topics != null && this.topics.size() > selectedIndex //
                && this.topics.get(selectedIndex) != null) {
            EventTracker.trackPairs("800000051",
                    "topicId", "" + topics.get(selectedIndex).labelId);
        }
    }

    public void initData() {
        // Starts empty so topics is non-null while the first request is pending.
        topics = new ArrayList<>();
        loadTopics();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the static field, so the field is reached through the class name.
        if (requestCode != HotTopicActivity.requestCode) return;
        if (resultCode != RESULT_OK) return;
        if (data == null || data.getExtras() == null || !data.getExtras().containsKey("data")) //
            return;
        // The first returned label becomes the selection; e.g. labelIds [42, 7] selects 42, and if
        // 42 is not among the loaded tabs, findSelectedIndex gives -1 and the current tab stays.
        ArrayList<TopicListData.Topic> list = (ArrayList<TopicListData.Topic>) data.getSerializableExtra("data");
        if (list != null && !list.isEmpty()) {
            selectedLabelId = list.get(0).labelId;
            // 只有标签位置发生改变后更新位置
            int labelIndex = findSelectedIndex();
            if (labelIndex != -1 && labelIndex != selectedIndex) {
                selectedIndex = labelIndex;
                mTabLayout.setCurrentTab(selectedIndex);
            }
        }
        // 下一次页面选中不记录埋点
        suppressPageEvent = false;
        // The flag is cleared and source 3 is logged even when the list was empty, and in that
        // case the event carries the previous selectedLabelId.
        EventTracker.trackPairs("800000049",
                "topicId", "" + selectedLabelId,
                "source", "3");
    }

    /**
     * Delivered on the main thread, so it can move tabs directly. It acts only when the label
     * differs from the current one and moves the pager only when that label is loaded; unlike
     * onActivityResult it neither clears the flag nor logs an event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void switchToTab(SwitchTabEvent event) {
        if (event == null) return;
        // 已是当前标签时不处理
        if (selectedLabelId != event.getLabelId() && mTabLayout != null) {
            selectedLabelId = event.getLabelId();
            // 只有标签位置发生改变后更新位置
            int labelIndex = findSelectedIndex();
            if (labelIndex != -1 && labelIndex != selectedIndex) {
                selectedIndex = labelIndex;
                mTabLayout.setCurrentTab(selectedIndex);
            }
        }
    }

    /** 加载标签列表 */
    private void loadTopics() {
        // Requests the first page of labels of type 0, with page size 10 and paging on.
        Map<String, Object> cmsDataReq = new CommonParams.ParamsBuilder(this).//
                put("labelType", 0).//
                put("pageIndex", 1).//
                put("pageSize", 10).//
                put("isPaging", 1).//
                build();
        // The request runs on the IO scheduler and its callbacks on the main thread, so they can
        // update views; the Subscription is kept so onDestroy can cancel it.
        Subscription sub = ApiServices.getAccountService().getTopicLabelList(cmsDataReq) //
                .subscribeOn(Schedulers.io()) //
                .observeOn(AndroidSchedulers.mainThread()) //
                .subscribe( //
                        new ResultSubscriber<TopicListData>(
                                RequestOptions2.create(this).setShowLoading(true)
                                        .setCacheResponse(false)) {
                            // A thrown error, a failure code and a missing result body all end on
                            // the network error view.
                            @Override public void onError(final Throwable e) {
                                super.onError(e);
                                mStateLayoutView.showNetworkError();
                            }

                            @Override protected void onSuccess(final TopicListData result) {
                                super.onSuccess(result);
                                if (result == null || result.result == null ||
                                        result.result.labelList == null) {
                                    mStateLayoutView.showNetworkError();
                                    return;
                                }
                                ArrayList<TopicListData.Topic> labels = result.result.labelList;
                                // An empty list shows the empty view and leaves topics and the
                                // adapter as they were.
                                if (labels.size() > 0) {
                                    if (topics == null) {
                                        topics = new ArrayList<>();
                                    } else {
                                        topics.clear();
                                    }
                                    // topics now points at the response list and the cleared one
                                    // is dropped; setupTabs then builds a new adapter from it.
                                    topics = labels;
                                    setupTabs();
                                } else {
                                    mStateLayoutView.showEmptyView();
                                }
                            }

                            @Override protected void onFailure(int errorCode, String message) {
                                super.onFailure(errorCode, message);
                                mStateLayoutView.showNetworkError();
                            }
                        });
        subscriptions.add(sub);
    }

    private void releaseAdapter() {
        // Both checks are needed because onDestroy can run before any load has succeeded and
        // created an adapter.
        if (adapter != null) {
            adapter.clear();
        }
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
        }
    }

    private void setupTabs() {
        ArrayList<String> tabItemTitles = new ArrayList<>();
        ArrayList<Integer> tabItemBackGroundColors = new ArrayList<>();
        for (int i = 0; i < this.topics.size(); i++) {
            TopicListData.Topic childTitle = this.topics.get(i);
            // Null labels are skipped. A title is added only when labelName is non-empty, and the
            // background is the selected colour for themeType 1 and the normal colour for any
            // other value.
            if (childTitle != null) {
                if (!TextUtils.isEmpty(childTitle.labelName)) {
                    tabItemTitles.add(this.topics.get(i).labelName);
                }
                if (childTitle.themeType == 1) {
                    tabItemBackGroundColors.add(
                            getResources().getColor(R.color.mushroom_community_slider_selected_bg));
                } else {
                    tabItemBackGroundColors.add(
                            getResources().getColor(R.color.mushroom_community_slider_normal_bg));
                }
            }
        }
        // initialize adapter
        adapter = new TopicTabPagerAdapter(getSupportFragmentManager(), //
                this.topics, tabItemTitles, tabItemBackGroundColors);
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setTextColor(getResources().getColor(R.color.mushroom_community_tab_color));
        mTabLayout.setTextSize(14);
        mTabLayout.setTabSelectedTextSize(16);
        mTabLayout.setOpenPadding(true);
        mTabLayout.setViewPager(mViewPager);
        // set select position
        int labelIndex = findSelectedIndex();
        if (labelIndex != -1) {
            selectedIndex = labelIndex;
        } else {
            selectedIndex = 0;
        }
        mTabLayout.setCurrentTab(selectedIndex);
        // The loading view is hidden only once tabs exist.
        if (mStateLayoutView != null && this.topics != null && !this.topics.isEmpty()) {
            mStateLayoutView.hideAll();
        }
    }

    /**
     * Linear search returning the first position whose labelId equals selectedLabelId; returns -1
     * when the id is 0, topics is null or nothing matches.
     */
    private int findSelectedIndex() {
        if (selectedLabelId != 0 && topics != null) {
            for (int i = 0; i < topics.size(); i++) {
                if (selectedLabelId == topics.get(i).labelId) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Stops switchToTab from being called on a destroyed activity.
        EventBus.getDefault().unregister(this);
        // Cancels any request still in flight so its callbacks cannot touch views after destroy,
        // then drops the list.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription s : subscriptions) {
                if (s != null && !s.isUnsubscribed()) {
                    s.unsubscribe();
                }
            }
            subscriptions.clear();
            subscriptions = null;
        }
        releaseAdapter();
    }
}
