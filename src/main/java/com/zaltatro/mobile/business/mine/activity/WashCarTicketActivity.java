/*
 * Shows a paged list of car-wash tickets for one VIP type. onCreate reads the type, initViews sets
 * up pull-to-refresh, load-more and the reload hook, and setupAdapter creates the shared item list
 * and triggers the first load. loadData(true) fetches page 1 and replaces the items;
 * loadData(false) fetches page pageIndex + 1 and appends. Load-more stays disabled until a refresh
 * returns items. Failures and empty first pages go through showRefreshError, which ends the
 * running refresh or load-more animation and swaps the list for the state view.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.ResourcesUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.NetworkUtils;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.mine.MineConstants;
import com.zaltatro.mobile.business.mine.adapter.WashCarTicketAdapter;
import com.zaltatro.mobile.model.mine.WashCarItem;
import com.zaltatro.mobile.model.mine.WashCarTicketResult;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.ArrayList;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WashCarTicketActivity extends ZDBaseActivity implements View.OnClickListener {

    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.mushroom_wash_car_recycler)
    RecyclerView mWashCarRecyclerview;
    @From(R.id.community_state_layout_view)
    StateLayoutView mStateLayoutView;
    @From(R.id.refresh_layout)
    public SmartRefreshLayout mSwipeRefreshLayout;
    @From(R.id.refresh_classics_header)
    public ClassicsHeader mRefreshHeader;
    /**
     * Bound to the items list below; it only learns of changes through the notify calls in
     * onSuccess.
     */
    private WashCarTicketAdapter adapter;
    private String vipType;
    /**
     * Becomes true after the first refresh that returns items; it is what allows load-more.
     */
    private boolean hasLoadedData = false;
    /**
     * Number of the last page loaded: 0 before any load, 1 after a refresh. Server pages start at
     * 1.
     */
    private int pageIndex = 0;
    /**
     * Sent as the page size. A page shorter than this marks the end of the list.
     */
    private int pageSize = 10;
    private ArrayList<WashCarItem> items;
    @From(R.id.washcar_refresh_container)
    LinearLayout mRefreshLayoutContainer;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts, as Android requires for those
     * starts.
     */
    public static void start(Context context, String vipType) {
        Intent starter = new Intent(context, WashCarTicketActivity.class);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra(MineConstants.EXTRA_VIP_TYPE, vipType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before setupAdapter, whose first loadData sends vipType.
        vipType = getIntent().getStringExtra(MineConstants.EXTRA_VIP_TYPE);
        setContentView(R.layout.mushroom_mine_activity_car_wash_ticket);
        EventTracker.track("85100006");
        initViews();
        setupAdapter();
    }

    private void initViews() {
        titleBar.getLeftImage().setOnClickListener(this);
        mSwipeRefreshLayout.setHeaderHeight(10);
        mSwipeRefreshLayout.setDisableContentWhenRefresh(true);
        mSwipeRefreshLayout.setDisableContentWhenLoading(true);
        mSwipeRefreshLayout.setEnableNestedScroll(true);
        // Load-more is switched on and then off again here, because hasLoadedData is still false
        // in onCreate. It stays off until page 1 arrives, so a pull-up cannot request page 2
        // first.
        mSwipeRefreshLayout.setEnableLoadMore(true);
        mRefreshHeader.setEnableLastTime(false);
        if (!hasLoadedData) {
            mSwipeRefreshLayout.setEnableLoadMore(false);
        } else {
            mSwipeRefreshLayout.setEnableLoadMore(true);
        }
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When offline, the load-more animation is ended at once and a toast is shown
                // instead of sending a request.
                if (!NetworkUtils.isNetworkConnected(WashCarTicketActivity.this)) {
                    mSwipeRefreshLayout.finishLoadMore();
                    showToast(ResourcesUtil.getString(WashCarTicketActivity.this,R.string.net_disconnect));
                    return;
                }
                loadData(false);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // When offline, the refresh is ended right away so the header does not keep
                // spinning.
                if (!NetworkUtils.isNetworkConnected(WashCarTicketActivity.this)) {
                    mSwipeRefreshLayout.finishRefresh();
                    showToast(ResourcesUtil.getString(WashCarTicketActivity.this,R.string.net_disconnect));
                    return;
                }
                loadData(true);
            }
        });
        // Retrying from the error view always restarts at page 1.
        mStateLayoutView.setOnReloadListener(new StateLayoutView.ReloadListener() {
            @Override
            public void onReload() {
                loadData(true);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mWashCarRecyclerview.setLayoutManager(layoutManager);

    }

    /**
     * Creates items and hands the same list to the adapter, then starts the first load. It must
     * run after initViews, which sets the layout manager and listeners.
     */
    private void setupAdapter() {
        items = new ArrayList<>();
        adapter = new WashCarTicketAdapter(this, items);
        mWashCarRecyclerview.setAdapter(adapter);
        loadData(true);
    }

    /**
     * refresh selects the page and how the result is merged, and it also decides which animation
     * showRefreshError ends.
     */
    private void loadData(final boolean refresh) {
        mStateLayoutView.showLoading();
        CommonParams.ParamsBuilder paramsBuilder = new CommonParams.ParamsBuilder(getContext());
        // After pages 1 and 2, pageIndex is 2, so load-more asks for page 3. pageIndex only
        // advances on success, so a failed load-more asks for the same page again.
        if (refresh) {
            paramsBuilder.put("pageIndex", 1);
        } else {
            paramsBuilder.put("pageIndex", pageIndex + 1);
        }
        paramsBuilder.put("vipType", vipType);
        paramsBuilder.put("pageSize", pageSize);
        Map<String, Object> param = paramsBuilder.build();
        ApiServices.getAccountService().getWashCarArticleList(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<WashCarTicketResult>(RequestOptions2.create(this)) {
                    @Override
                    protected void onSuccess(WashCarTicketResult response) {
                        if (null != response && response.errno == 0 && response.getResult() != null) {
                            if (null != response.getResult().getArticleList() && response.getResult().getArticleList().size() > 0) {
                                // The jump URL is saved to UserSettings on every non-empty page.
                                UserSettings.setUrl(response.getResult().getJumpUrl());
                                mRefreshLayoutContainer.setVisibility(View.VISIBLE);
                                if (refresh) {
                                    mSwipeRefreshLayout.finishRefresh();
                                    mSwipeRefreshLayout.resetNoMoreData();
                                    // A refresh resets the paging state: page 1, items replaced,
                                    // the no-more-data mark cleared and load-more enabled.
                                    pageIndex = 1;
                                    items.clear();
                                    items.addAll(response.getResult().articleList);
                                    adapter.notifyDataSetChanged();
                                    hasLoadedData = true;
                                    mSwipeRefreshLayout.setEnableLoadMore(true);
                                } else {
                                    mSwipeRefreshLayout.finishLoadMore();
                                    if (null != response.getResult().articleList && response.getResult().articleList.size() > 0) {
                                        items.addAll(response.getResult().articleList);
                                        // The insertion range starts at the old size. With 10
                                        // items and 10 new ones, positions 10 to 19 are inserted.
                                        adapter.notifyItemRangeInserted(items.size() - response.getResult().articleList.size(), response.getResult().articleList.size());
                                        ++pageIndex;
                                        // A short page, for example 7 items when pageSize is 10,
                                        // is the last one, so further pulls show no more data.
                                        if (response.getResult().articleList.size() < pageSize) {
                                            mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                                        }
                                    } else {
                                        mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                                // Removes the loading overlay that loadData shows for both kinds
                                // of request.
                                if (mStateLayoutView != null) {
                                    mStateLayoutView.hideAll();
                                }
                            } else {
                                // An empty load-more page ends the list. An empty first page shows
                                // the server's message only when its code equals CODE_SHOW_MESSAGE.
                                // Otherwise the generic no-data text is shown.
                                if (!refresh) {
                                    mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                                    mStateLayoutView.hideAll();
                                } else if (response.getResult().getCode() == MineConstants.CODE_SHOW_MESSAGE) {
                                    showRefreshError(refresh, response.getResult().getMsg());
                                } else {
                                    showRefreshError(refresh, getString(R.string.mushroom_common_no_data));
                                }
                            }

                        } else {
                            // A null response, a non-zero errno or a null result shows the error
                            // view with an empty message.
                            showRefreshError(refresh, "");
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        // Shows the server's failure message. A failed load-more also hides the
                        // list, through showError.
                        showRefreshError(refresh, message);

                    }

                    @Override
                    protected void hideLoading() {
                        showRefreshError(refresh, "");

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Ends whichever animation this request started, passing false to mark it as failed, then
     * shows the error view.
     */
    private void showRefreshError(boolean refresh, String msg) {
        if (refresh) {
            mSwipeRefreshLayout.finishRefresh(false);
        } else {
            mSwipeRefreshLayout.finishLoadMore(false);
        }
        showError(msg);
    }

    /**
     * Hides the list container so only the state view shows. The next non-empty page makes it
     * visible again in onSuccess.
     */
    private void showError(String msg) {
        mStateLayoutView.showNetworkErrorMessage(msg);
        mRefreshLayoutContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onClick(View v) {
        // Only the title bar's back image is registered with this listener; it acts like the
        // system back key.
        if (v == titleBar.getLeftImage()) {
            onBackPressed();
        }
    }
}
