/*
 * Shows a paged list of topic labels whose follow state can be toggled, and optionally returns a
 * tapped topic to the caller. onCreate loads page 1. The SmartRefreshLayout's refresh reloads page
 * 1 and replaces the list, while load-more asks for the next page and appends. pageIndex tracks
 * the last requested page and is rolled back when a later page fails. Requests run on the io
 * scheduler and deliver on the main thread, and every Subscription is kept in one list that
 * onDestroy unsubscribes.
 */
package com.zaltatro.mobile.business.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.community.adapter.TopicAdapter;
import com.zaltatro.mobile.business.community.widget.AttentionButton;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.TopicListData;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicListActivity extends ZDBaseActivity {

    /**
     * The requested page size; a page with fewer items ends load-more.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * The last requested page. It becomes 1 after onCreate's increment from 0, and the empty-page
     * check also reads it.
     */
    private int pageIndex = 0;
    /**
     * Read from the returnValue extra; when true, a topic tap ends the screen with that topic as
     * the result.
     */
    private boolean returnResult = false;

    private TopicAdapter topicAdapter;
    /**
     * Holds every request subscription, and onDestroy unsubscribes them so late responses are not
     * delivered to the destroyed screen.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     * This field and the three below are assigned by TopicListActivity$$ViewInjector from the
     * matching ids.
     */
    @From(R.id.title_bar)
    TitleBar titleBar;

    @From(R.id.stateLayout)
    StateLayoutView stateLayout;

    @From(R.id.topicsList)
    RecyclerView topicsList;

    @From(R.id.refresher)
    SmartRefreshLayout refresher;

    /**
     * Type 1 opens BlocksListActivity and type 0 opens this list, both for a result; any other
     * type starts nothing.
     */
    public static void startTopicListForType(Activity context, int type, int requestCode) {

        if (type == 1) {
            context.startActivityForResult(new Intent(context, BlocksListActivity.class), requestCode);
        } else if (type == 0) {
            context.startActivityForResult(new Intent(context, TopicListActivity.class), requestCode);
        }

    }

    /**
     * Same dispatch as startTopicListForType, plus the returnValue extra that decides whether
     * tapping a topic returns it.
     */
    public static void startTopicListForTypeWithResult(Activity context, int type, int requestCode, boolean returnValue) {

        if (type == 1) {
            Intent intent = new Intent(context, BlocksListActivity.class);
            intent.putExtra("returnValue", returnValue);
            context.startActivityForResult(intent, requestCode);
        } else if (type == 0) {
            Intent intent = new Intent(context, TopicListActivity.class);
            intent.putExtra("returnValue", returnValue);
            context.startActivityForResult(intent, requestCode);
        }
    }

    public static void startTopicList(Activity context, int requestCode) {
        Intent intent = new Intent(context, TopicListActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_community_activity_topics_list);
        initViews();
        // The pre-increment turns pageIndex from 0 into 1, so the first load shows the loader and
        // replaces the list.
        loadTopics(true, true, ++pageIndex);

        EventTracker.track("800000052");
    }

    private void initViews() {
        titleBar.getLeftImage().setOnClickListener(v -> onBackClicked(v));
        refresher.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh resets pageIndex to 1 and replaces the list without the blocking
                // loader.
                loadTopics(false, true, pageIndex = 1);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more advances pageIndex first, for example from 2 to 3, and appends;
                // onPageFailed moves it back if page 3 fails.
                loadTopics(false, false, ++pageIndex);
            }
        });

        stateLayout.setOnReloadListener(this::reloadCurrentPage);
        topicsList.setLayoutManager(new LinearLayoutManager(TopicListActivity.this, RecyclerView.VERTICAL, false));
        returnResult = getIntent().getBooleanExtra("returnValue", false);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Retry from the state layout's reload action. It shows the loader and asks again for the
     * current page, replacing the list on page 1 and appending otherwise.
     */
    private void reloadCurrentPage() {
        loadTopics(true, pageIndex == 1, pageIndex);
    }

    /**
     * deeperUpdate true replaces the list and false appends. The pageIndex parameter shadows the
     * field: in the callbacks it is the requested page, and the field is read through
     * TopicListActivity.this.
     */
    private void loadTopics(boolean showLoading, boolean deeperUpdate, int pageIndex) {

        // labelType 0 and the requested page and size are added to the common request parameters.
        Map<String, Object> params = new CommonParams.ParamsBuilder(this).put("labelType", 0).put("pageIndex",pageIndex).put("pageSize",PAGE_SIZE).build();

        // Uncached. The subscription is stored so onDestroy can cancel it.
        Subscription subscription = ApiServices.getAccountService()
                .getTopicLabelList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<TopicListData>(RequestOptions2.create(this).setShowLoading(showLoading).setCacheResponse(false)) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onPageFailed(deeperUpdate, pageIndex);
                    }

                    @Override
                    protected void onSuccess(TopicListData data) {
                        super.onSuccess(data);

                        // Load-more is closed once a page has fewer than PAGE_SIZE items, for
                        // example 12 of 20. Null data or a null list leaves it open.
                        finishRefreshing(data!=null && data.result!=null && data.result.labelList!=null && data.result.labelList.size()<PAGE_SIZE);

                        if (data == null || data.result == null || data.result.labelList == null || data.result.labelList.isEmpty()) {
                            // This uses the field, not the requested page, so only an empty first
                            // page swaps the list for the empty view; a later empty page leaves
                            // the list as it is.
                            if (TopicListActivity.this.pageIndex == 1) {
                                stateLayout.showEmptyView();
                                refresher.setVisibility(View.GONE);
                            }
                            return;
                        }

                        // deeperUpdate true means replace, so insertAtBottom is its negation.
                        showTopics(data, !deeperUpdate);
                    }

                    @Override
                    protected void onFailure(int errorNo, String errorMessage) {
                        super.onFailure(errorNo, errorMessage);
                        onPageFailed(deeperUpdate, pageIndex);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * A failed request, from onError or onFailure. The full-screen error is shown only for the
     * first page; a later page keeps the list visible and is asked for again by the next load-more.
     */
    private void onPageFailed(boolean deeperUpdate, int page) {
        if (page == 1) {
            refresher.setVisibility(View.GONE);
            stateLayout.showNetworkError();
        }
        // A failed load-more rolls the page back. For example, page 3 failing sets pageIndex to 2,
        // so the next load-more asks for 3 again. Refreshes and reloads keep the index.
        if (!deeperUpdate && page > 1) {
            pageIndex = page - 1;
        }
        // Ends both indicators and leaves load-more open.
        finishRefreshing(false);
    }

    private void finishRefreshing(boolean noMoreData) {
        refresher.finishRefresh();
        if (noMoreData) {
            refresher.finishLoadMoreWithNoMoreData();
        } else {
            refresher.finishLoadMore();
        }
    }

    /**
     * Hides any empty or error state and shows the list. The first successful page creates the
     * adapter with the click listener, and later pages go to setTopics to be appended or to
     * replace the list according to insertAtBottom.
     */
    private void showTopics(TopicListData data, boolean insertAtBottom) {
        stateLayout.hideAll();
        refresher.setVisibility(View.VISIBLE);
        if (topicAdapter == null) {
            topicAdapter = new TopicAdapter(TopicListActivity.this, data.result.labelList, new TopicAdapter.TopicActionListener() {
                @Override
                public void onAttentionClick(TopicListData.Topic topic, AttentionButton view) {
                    toggleAttention(topic, view);
                }

                @Override
                public void onTopicClick(TopicListData.Topic topic) {
                    if(returnResult)
                        returnSelectedTopic(topic);
                }
            });
            topicsList.setAdapter(topicAdapter);
        } else {
            topicAdapter.setTopics(data.result.labelList, insertAtBottom);
        }
    }

    /**
     * Sends the follow toggle for one topic: type is 0 while isAttention is true and 1 otherwise.
     * The button shows loading until the response, and updateButton runs on success, on failure
     * and when loading ends.
     */
    private void toggleAttention(TopicListData.Topic topic, AttentionButton view) {
        if (topic == null) {
            return;
        }

        if (view != null) {
            view.setLoading(true);
        }

        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("attentionId", topic.labelId)
                .put("attentionType", 0)
                .put("type", topic.isAttention?0:1)
                .build();

        Subscription subscription = ApiServices.getAccountService()
                .operationAttention(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(BaseData2 o) {
                        super.onSuccess(o);
                        // The flag flips only after the server accepts, so a failure leaves the
                        // button showing the old state.
                        topic.isAttention = !topic.isAttention;
                        updateButton();
                    }

                    @Override
                    protected void onFailure(int errorNo, String errorMessage) {
                        super.onFailure(errorNo, errorMessage);
                        updateButton();
                        ToastUtils.show(errorMessage);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        updateButton();
                    }

                    // only update the button if it still shows this topic
                    private void updateButton() {
                        // The tag is compared by reference, so a recycled button now bound to
                        // another topic keeps its own state; the selected state is the inverse of
                        // isAttention.
                        if (view != null && view.getTag() == topic) {
                            view.setLoading(false);
                            view.setSelected(!topic.isAttention);
                            view.setText(topic.isAttention?"已关注":"关注");
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Returns the topic with RESULT_OK as a one-element ArrayList under "data", so callers always
     * read a list; a null topic does nothing.
     */
    private void returnSelectedTopic(TopicListData.Topic topic){
        if(topic==null)
            return;

        Intent data=new Intent();
        ArrayList<TopicListData.Topic> topics=new ArrayList<>();
        topics.add(topic);
        data.putExtra("data",topics);
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes each request still live, then clears and drops the list.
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
}
