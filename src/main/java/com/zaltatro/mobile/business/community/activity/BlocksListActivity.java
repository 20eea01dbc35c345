/*
 * Shows a paged list of labels (labelType 1), 20 per request, with pull-to-refresh and load-more.
 * Each request goes through requestBlocks. A success ends the refresh state, then either fills or
 * appends to the adapter or shows the empty view, and a failure goes to onPageFailed. Item
 * callbacks toggle a label's attention state or, when the launching intent asks for it, return the
 * tapped label as the result. Every request's subscription is kept so onDestroy can unsubscribe
 * the ones still pending.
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
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.community.adapter.BlockAdapter;
import com.zaltatro.mobile.business.community.widget.AttentionButton;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.community.BlockListData;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 标签列表
 */
public class BlocksListActivity extends ZDBaseActivity {

    /**
     * Sent as pageSize, and also used to detect the last page: a reply with fewer items than this
     * turns off load-more.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Boolean extra read in initViews; start does not set it, so an activity opened through start
     * never returns a selection.
     */
    public static final String EXTRA_RETURN_VALUE = "returnValue";

    /**
     * Filled by the view injector before use, which is why these fields are package-visible and
     * not private.
     */
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.stateLayout)
    StateLayoutView stateLayout;
    @From(R.id.blocksList)
    RecyclerView blocksList;
    @From(R.id.refresher)
    SmartRefreshLayout refresher;

    private BlockAdapter blockAdapter;

    /**
     * The last page requested. It is 0 before the first request, raised before each load-more, set
     * to 1 on refresh, and lowered again when the newest page fails.
     */
    private int currentPage = 0;
    private List<Subscription> subscriptions = new ArrayList<>();

    private boolean returnResult = false;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BlocksListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_community_activity_blocks_list);
        initViews();
        // The pre-increment makes the first request page 1, shown with the loading indicator and
        // replacing the list.
        requestBlocks(true, true, ++currentPage);
    }

    private void initViews() {
        titleBar.getLeftImage().setOnClickListener(this::onBackClick);
        refresher.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; onPageFailed steps it back if this page
                // fails.
                requestBlocks(false, false, ++currentPage);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The assignment both resets currentPage to 1 and passes 1 as the page.
                requestBlocks(false, true, currentPage = 1);
            }
        });

        stateLayout.setOnReloadListener(this::reload);
        blocksList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        Intent intent = getIntent();
        returnResult = intent.getBooleanExtra(EXTRA_RETURN_VALUE, false);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void reload() {
        // Retries the current page with the loading indicator. Page 1 replaces the list; later
        // pages are appended by an existing adapter.
        requestBlocks(true, currentPage == 1, currentPage);
    }

    /**
     * page is captured as a final copy because currentPage can change before the reply arrives.
     * refresh chooses replacing over appending.
     */
    private void requestBlocks(boolean showLoading, final boolean refresh, final int page) {
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("labelType", 1)
                .put("pageIndex", page)
                .put("pageSize", PAGE_SIZE)
                .build();
        // The request runs on the IO scheduler and its callbacks run on the main thread, so they
        // can touch views directly.
        Subscription subscription = ApiServices.getAccountService()
                .getBlockLabelList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BlockListData>(RequestOptions2.create(this).setShowLoading(showLoading)
                        .setCacheResponse(false)) {

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        onPageFailed(page);
                    }

                    @Override
                    protected void onSuccess(BlockListData blockListData) {
                        super.onSuccess(blockListData);
                        // Load-more stops only when a list came back shorter than PAGE_SIZE. For
                        // example, 12 items or 0 items stop it, while exactly 20 items or a null
                        // list leave it on.
                        finishRefresh(blockListData != null
                                && blockListData.result != null
                                && blockListData.result.labelList != null
                                && blockListData.result.labelList.size() < PAGE_SIZE);
                        // An empty reply is shown as the empty view only while on the first page;
                        // an empty later page leaves the current list as it is.
                        if (blockListData != null
                                && blockListData.result != null
                                && blockListData.result.labelList != null
                                && !blockListData.result.labelList.isEmpty()) {
                            showBlocks(blockListData, !refresh);
                        } else if (currentPage == 1) {
                            stateLayout.showEmptyView();
                            refresher.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailure(int i, String s) {
                        super.onFailure(i, s);
                        onPageFailed(page);
                    }

                });
        // Kept for onDestroy, which unsubscribes any request still running.
        subscriptions.add(subscription);
    }

    /**
     * A failed request, from onError or onFailure. A full-screen error appears only for the first
     * page. A later page just stops the load-more and is asked for again by the next one.
     */
    private void onPageFailed(int page) {
        if (page == 1) {
            refresher.setVisibility(View.GONE);
            stateLayout.showNetworkError();
        } else if (page == currentPage) {
            // For example, if page 3 fails while currentPage is 3, currentPage becomes 2 and the
            // next load-more asks for 3 again. A stale failure for an older page, after a refresh
            // has reset currentPage, leaves it unchanged.
            currentPage = page - 1;
        }
        // Passing false keeps load-more enabled so the user can retry by scrolling.
        finishRefresh(false);
    }

    /**
     * Ends whichever indicator is running. A refresh or load-more that is not in progress is
     * simply ended again.
     */
    private void finishRefresh(boolean noMoreData) {
        refresher.finishRefresh();
        if (noMoreData) {
            refresher.finishLoadMoreWithNoMoreData();
        } else {
            refresher.finishLoadMore();
        }
    }

    private void showBlocks(BlockListData blockListData, boolean append) {
        stateLayout.hideAll();
        refresher.setVisibility(View.VISIBLE);
        // The first successful reply creates the adapter with that list, ignoring append; later
        // replies go through setBlocks.
        if (blockAdapter == null) {
            blockAdapter = new BlockAdapter(blockListData.result.labelList, new BlockAdapter.BlockActionListener() {
                @Override
                public void onAttentionClicked(BlockListData.Block block, AttentionButton button) {
                    toggleAttention(block, button);
                }

                @Override
                public void onBlockClicked(BlockListData.Block block) {
                    // Taps do nothing unless the activity was opened to return a label.
                    if (returnResult) {
                        returnSelectedBlock(block);
                    }
                }
            });
            blocksList.setAdapter(blockAdapter);
        } else {
            blockAdapter.setBlocks(blockListData.result.labelList, append);
        }
    }

    private void toggleAttention(final BlockListData.Block block, final AttentionButton button) {
        if (block == null) {
            return;
        }

        if (button != null) {
            button.setLoading(true);
        }

        // The request asks for the opposite of the block's current isAttention state: 0 when it is
        // true and 1 when it is false.
        int type = block.isAttention ? 0 : 1;
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("attentionId", block.labelId)
                .put("attentionType", 1)
                .put("type", type)
                .build();

        Subscription subscription = ApiServices.getAccountService()
                .operationAttention(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(BaseData2 baseData2) {
                        super.onSuccess(baseData2);
                        // The local state flips only after the server reports success.
                        block.isAttention = !block.isAttention;
                        updateButton();
                    }

                    @Override
                    protected void onFailure(int i, String s) {
                        super.onFailure(i, s);
                        // The button is restored to the unchanged state before the server message
                        // is shown.
                        updateButton();
                        ToastUtils.showMessage(s);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        // updateButton can run from success or failure and again from hideLoading;
                        // it only re-applies the block's current state, so repeating it is
                        // harmless.
                        updateButton();
                    }

                    private void updateButton() {
                        // The button is updated only while its tag is this same block object; a
                        // button now tagged with another item is left alone.
                        if (button != null && button.getTag() == block) {
                            button.setLoading(false);
                            // selected is the inverse of isAttention, and the text follows
                            // isAttention.
                            button.setSelected(!block.isAttention);
                            button.setText(block.isAttention ? "已关注" : "关注");
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    private void returnSelectedBlock(BlockListData.Block block) {
        if (block == null) {
            return;
        }

        Intent intent = new Intent();
        // The result carries a one-element list under "data", then the activity closes with
        // RESULT_OK.
        ArrayList<BlockListData.Block> blocks = new ArrayList<>();
        blocks.add(block);
        intent.putExtra("data", blocks);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing pending requests keeps their callbacks from reaching this activity's views
        // after it is destroyed.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription s : subscriptions) {
                if (s != null && !s.isUnsubscribed()) {
                    s.unsubscribe();
                }
            }
            subscriptions.clear();
            subscriptions = null;
        }
    }
}
