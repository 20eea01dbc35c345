/*
 * Shows a paged, vertically scrolling list of praise entries for the device given by the sn extra,
 * with pull-to-refresh, load-more and a state layout for loading and error messages. onCreate
 * reads sn, sets the layout, wires listeners in initViews and loads the first page. loadPraiseList
 * requests page 1 on refresh or pageNo + 1 on load-more, with a page size of 10, and on success
 * replaces or appends to praiseList, which the adapter shares, then notifies the adapter. Errors
 * and empty first pages go through handleLoadError, which ends the gesture as failed, shows a
 * message in the state layout and hides the list container.
 */
package com.zaltatro.mobile.business.carbutler.activity;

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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.NetworkUtils;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.carbutler.adapter.MyPraiseAdapter;
import com.zaltatro.mobile.model.carbutler.MyPraiseListData;
import com.zaltatro.mobile.model.carbutler.MyPraiseResult;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyPraiseActivity extends ZDBaseActivity implements View.OnClickListener {
    @From(R.id.mushroom_title_bar)
    TitleBar titleBar;
    @From(R.id.mushroom_praise_recycler)
    RecyclerView myPraiseRecycler;
    @From(R.id.community_state_layout_view)
    StateLayoutView mStateLayoutView;
    @From(R.id.refresh_layout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @From(R.id.refresh_classics_header)
    ClassicsHeader mRefreshHeader;
    @From(R.id.washcar_refresh_container)
    LinearLayout mRefreshLayoutContainer;

    private MyPraiseAdapter adapter;
    /**
     * Shared with the adapter created in initViews; it is cleared and refilled in place rather
     * than replaced, so the adapter always sees the same list object.
     */
    private List<MyPraiseListData> praiseList;
    private String sn;

    private List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Set true after the first non-empty refresh; initViews reads it while it is still false, so
     * load-more starts disabled.
     */
    private boolean hasLoaded = false;
    /**
     * Last page loaded, 0 before any data. Example: after a refresh pageNo is 1, the next
     * load-more sends pageIndex 2, and a non-empty reply makes pageNo 2.
     */
    private int pageNo = 0;
    /**
     * Sent as pageSize; a load-more page with fewer items than this marks the end of the data.
     */
    private int pageSize = 10;

    public static void start(Context context, String sn) {
        Intent intent = new Intent(context, MyPraiseActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Read back under the same key in onCreate and sent as the sn request parameter.
        intent.putExtra("sn", sn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sn must be read before loadPraiseList runs, since it goes into the request; it is null
        // if the caller passed none.
        sn = getIntent().getStringExtra("sn");
        setContentView(R.layout.mushroom_car_butler_activity_my_praise);
        initViews();
        loadPraiseList(true);
    }

    private void initViews() {
        titleBar.getLeftImage().setOnClickListener(this);
        mSwipeRefreshLayout.setHeaderHeight(10);
        // The list ignores touches while a refresh or load-more is in progress.
        mSwipeRefreshLayout.setDisableContentWhenRefresh(true);
        mSwipeRefreshLayout.setDisableContentWhenLoading(true);
        mSwipeRefreshLayout.setEnableNestedScroll(true);
        mSwipeRefreshLayout.setEnableLoadMore(true);
        mRefreshHeader.setEnableLastTime(false);
        // Overrides the enable just above: on first creation hasLoaded is false, so load-more
        // stays off until a successful refresh turns it on.
        if (!hasLoaded) {
            mSwipeRefreshLayout.setEnableLoadMore(false);
        } else {
            mSwipeRefreshLayout.setEnableLoadMore(true);
        }
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Without a network the load-more gesture ends at once with a toast, so no request
                // is made and pageNo is unchanged.
                if (!NetworkUtils.isNetworkConnected(MyPraiseActivity.this)) {//网络连接判断
                    mSwipeRefreshLayout.finishLoadMore();
                    showToast(ResourcesUtil.getString(MyPraiseActivity.this, R.string.net_disconnect));
                    return;
                }
                loadPraiseList(false);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Same network guard for pull-to-refresh: the refresh ends immediately and the
                // current list stays as it is.
                if (!NetworkUtils.isNetworkConnected(MyPraiseActivity.this)) {//网络连接判断
                    mSwipeRefreshLayout.finishRefresh();
                    showToast(ResourcesUtil.getString(MyPraiseActivity.this, R.string.net_disconnect));
                    return;
                }
                loadPraiseList(true);
            }
        });
        mStateLayoutView.setOnReloadListener(new StateLayoutView.ReloadListener() {
            @Override
            public void onReload() {
                // A reload from the state layout always asks for page 1.
                loadPraiseList(true);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myPraiseRecycler.setLayoutManager(linearLayoutManager);
        // The adapter is created once over this empty list; later loads change the list's contents
        // and notify the adapter.
        praiseList = new ArrayList<>();
        adapter = new MyPraiseAdapter(this, praiseList);
        myPraiseRecycler.setAdapter(adapter);
    }

    private void loadPraiseList(final boolean refresh) {
        // The loading state is shown for refresh and load-more alike; each outcome later hides it
        // or replaces it with a message.
        mStateLayoutView.showLoading();
        CommonParams.ParamsBuilder builder  = new CommonParams.ParamsBuilder(getContext());
        if (refresh) {
            // Refresh asks for page 1 regardless of pageNo; load-more asks for the page after the
            // last one loaded.
            builder.put("pageIndex", 1);
        } else {
            builder.put("pageIndex", pageNo + 1);
        }
        builder.put("pageSize", pageSize);
        builder.put("sn", sn);
        Map<String, Object> params = builder.build();

        Subscription subscription = ApiServices.getAccountService()
                .getPointList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<MyPraiseResult>(
                        RequestOptions2.create(this)) {
                    @Override
                    protected void onSuccess(MyPraiseResult result) {
                        // A null result, a non-zero errno or a null payload is treated as an error
                        // with an empty message.
                        if (result != null && result.errno == 0 && result.getResult() != null) {
                            // A non-empty list is required. An empty page on refresh goes to
                            // handleLoadError with the no-data message; on load-more it ends paging.
                            if (result.getResult() != null &&
                                    result.getResult().list != null && result.getResult().list.size() > 0) {
                                //有数据
                                mRefreshLayoutContainer.setVisibility(View.VISIBLE);
                                // On refresh the list is replaced, pageNo is reset to 1, any
                                // earlier no-more-data state is cleared and load-more is turned
                                // on.
                                if (refresh) {
                                    mSwipeRefreshLayout.finishRefresh();
                                    mSwipeRefreshLayout.resetNoMoreData();
                                    pageNo = 1;
                                    praiseList.clear();
                                    praiseList.addAll(result.getResult().list);
                                    adapter.notifyDataSetChanged();
                                    hasLoaded = true;
                                    mSwipeRefreshLayout.setEnableLoadMore(true);
                                } else {
                                    mSwipeRefreshLayout.finishLoadMore();
                                    if (result.getResult() != null &&
                                            result.getResult().list != null && result.getResult().list.size() > 0) {
                                        praiseList.addAll(result.getResult().list);
                                        adapter.notifyDataSetChanged();
                                        pageNo++;
                                        // A short page means no further data. Example: with
                                        // pageSize 10, a page of 7 items is appended, pageNo goes
                                        // up by one and load-more shows no more data.
                                        if (result.getResult().list.size() < pageSize) {
                                            mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                                        }
                                    } else {
                                        mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                                // hideAll removes the loading state shown at the start of the
                                // request so the list is visible.
                                if (mStateLayoutView != null) {
                                    mStateLayoutView.hideAll();
                                }
                            } else {//空数据
                                if (refresh) {
                                    // An empty first page is shown as a no-data message in the
                                    // state layout, and the list container is hidden.
                                    handleLoadError(refresh, getString(R.string.mushroom_common_no_data));
                                } else {
                                    // An empty load-more page ends paging but keeps the items
                                    // already shown, and pageNo is unchanged.
                                    mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                                    if (mStateLayoutView != null) {
                                        mStateLayoutView.hideAll();
                                    }
                                }
                            }
                        } else {
                            handleLoadError(refresh, "");
                        }
                    }

                    @Override
                    protected void onFailure(int errno, String message) {
                        // A request failure passes its own message to the state layout.
                        handleLoadError(refresh, message);
                    }

                    @Override
                    protected void hideLoading() {
                        handleLoadError(refresh, "");
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Ends whichever gesture started the request as unsuccessful, then shows the message and hides
     * the list container, so items already loaded are hidden even when only a load-more failed.
     */
    private void handleLoadError(boolean refresh, String message) {
        if (refresh) {
            mSwipeRefreshLayout.finishRefresh(false);
        } else {
            mSwipeRefreshLayout.finishLoadMore(false);
        }
        showStateMessage(message);
    }

    private void showStateMessage(String message) {
        mStateLayoutView.showNetworkErrorMessage(message);
        mRefreshLayoutContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends the same tracking event id as the diagnostic analysis screen on every resume.
        EventTracker.track("81200010");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending requests from calling back into the views of a destroyed
        // activity; the list is set to null afterwards.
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
        // Only the title bar's left image leads to back navigation.
        if (v == titleBar.getLeftImage()) {
            onBackPressed();
        }
    }
}
