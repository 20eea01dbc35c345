/*
 * Lists the user's orders in pages of 10 with pull to refresh and load more, and starts payment or
 * detail pages for a single order. requestOrders() fetches one page on an IO thread and hands it
 * on the main thread to handleOrderResult(). That method merges the page into mOrderList, keeping
 * all pending orders ahead of finished ones, and enables load more only after a full page.
 * refreshOrders() restarts at page 1 and runs on every onResume(). loadMoreOrders() asks for
 * mPageNum. A pay tap either opens a detail URL or asks the server for a payment URL through
 * requestPay() and openPayPage().
 */
package com.zaltatro.mobile.business.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.mine.adapter.MyOrderAdapter;
import com.zaltatro.mobile.model.mine.MyOrderData;
import com.zaltatro.mobile.model.mine.OrderPayData;
import com.zaltatro.mobile.webview.WebViewClientActivity;
import com.zaltatro.mobile.widget.ExceptionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyOrderActivity extends ZDBaseActivity implements View.OnClickListener {
    @From(R.id.swipe_target)
    RecyclerView mSwipeMenuRecyclerView;

    @From(R.id.title_bar)
    TitleBar mTitleBar;

    @From(R.id.zdc_id_refresher)
    SwipeToLoadLayout refresher;

    @From(R.id.zd_id_exception_view)
    ExceptionView mExceptionView;

    private final int PAGE_SIZE = 10;

    /**
     * Next page to request. It is reset to 1 by refreshOrders() and advanced only after a
     * successful page, so a failed load more retries the same page.
     */
    private int mPageNum = 1;

    /**
     * Every loaded order: all pending orders followed by all finished ones. The
     * adapter shares this list.
     */
    private List<MyOrderData.OrderResult> mOrderList;
    /**
     * Pending orders loaded so far. Its size marks where the pending part of mOrderList ends and
     * the finished part begins.
     */
    private List<MyOrderData.OrderResult> mOrderQueryList;

    private MyOrderAdapter mAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_mine_activity_my_order);
        // Must run first because it creates mAdapter, which bindListeners() uses to set the pay
        // listener.
        initRecyclerView();
        bindAdapterListener();
        bindListeners();
    }

    private void bindListeners() {
        mExceptionView.setOnRefreshClickListener(new ExceptionView.RefreshClickListener() {
            @Override
            public void onClick(View view) {
                refreshOrders();
            }
        });

        mAdapter.setPayListener(new MyOrderAdapter.OrderPayListener() {
            @Override
            public void onOrderPay(MyOrderData.OrderResult orderResult) {
                trackOrderClick(orderResult.getOrderId());
                // Orders whose source is "1" open their detail URL in a web view; all others go
                // through the payment request.
                if (!TextUtils.isEmpty(orderResult.getSource()) && orderResult.getSource().equals("1")) {
                    if (!TextUtils.isEmpty(orderResult.getParticularsUrl())) {
                        WebViewClientActivity.startActivity(MyOrderActivity.this, orderResult.getParticularsUrl(),null,true,true);
                    } else {
                        ToastUtils.show("无效链接");
                    }
                } else {
                    requestPay(orderResult);
                }
            }
        });

        refresher.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOrders();
            }
        });

        refresher.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreOrders();
            }
        });
    }

    private void initRecyclerView() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mExceptionView.hide();
        mOrderList = new ArrayList<>();
        mOrderQueryList = new ArrayList<>();
        mAdapter = new MyOrderAdapter(0, mOrderList);
        mSwipeMenuRecyclerView.setAdapter(mAdapter);
        // Pull to refresh starts on and load more off; load more is turned on only once a full
        // page arrives.
        setRefreshModes(true, false);
    }

    private void bindAdapterListener() {
        mAdapter.setItemListener(new MyOrderAdapter.OrderItemListener() {
            @Override
            public void onOrderItemClick(MyOrderData.OrderResult orderResult) {
                EventTracker.track("40000074");
                if (!TextUtils.isEmpty(orderResult.getParticularsUrl())) {
                    WebViewClientActivity.startActivity(MyOrderActivity.this, orderResult.getParticularsUrl(),null,true,true);
                } else {
                    ToastUtils.show("无效链接");
                }
            }
        });
        // Puts the layout into its refreshing state before any result arrives; stopRefreshing()
        // clears it on each response path below.
        refresher.setRefreshing(true);
    }

    private void requestOrders(final int pageNum) {
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("pageNum", String.valueOf(pageNum))
                .put("pageSize", String.valueOf(PAGE_SIZE))
                .build();
        ApiServices.getPrimaryService().getOrderList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<MyOrderData>(RequestOptions2.create(this)) {
                    @Override
                    protected void onFailure(int errno, String errmsg) {
                        super.onFailure(errno, errmsg);
                        // Stops both spinners. The "no order" message appears only when nothing is
                        // loaded, so a failed load more keeps the existing list on screen.
                        stopRefreshing();
                        if (mOrderList.isEmpty()) {
                            mExceptionView.showMessageRes(R.string.mushroom_mine_str_no_order);
                        }
                    }

                    @Override
                    protected void onSuccess(MyOrderData orderData) {
                        super.onSuccess(orderData);
                        if (orderData.result != null) {
                            stopRefreshing();
                            handleOrderResult(orderData.result, pageNum);
                        } else {
                            // A reply with no result goes through the failure path with the
                            // server's errno and errmsg.
                            onFailure(orderData.errno, orderData.errmsg);
                        }
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        stopRefreshing();
                        // The network error message with its icon and refresh text replaces only
                        // an empty list; loaded orders stay visible.
                        if (mOrderList.isEmpty()) {
                            mExceptionView.showMessageWithIcon(
                                    getString(R.string.mushroom_license_no_net_text_tip),
                                    R.drawable.mushroom_car_butler_ic_exception_default,
                                    getString(R.string.mushroom_license_refresh));
                        }
                    }
                });
    }

    private void handleOrderResult(MyOrderData.MyOrderResult result, int pageNum) {
        // Page 1 starts over, dropping every order from earlier pages.
        if (pageNum == 1) {
            mOrderList.clear();
            mOrderQueryList.clear();
        }

        // New pending orders go in right after the pending ones already loaded, ahead of all
        // finished orders. For example, page 1 with 3 pending and 7 finished gives P1-P3 F1-F7.
        // Page 2 with 1 pending and 2 finished inserts P4 at index 3 and appends F8 and F9.
        mOrderList.addAll(mOrderQueryList.size(), result.getOrderQueryList());
        mOrderList.addAll(result.getFinishList());

        if (mOrderList.isEmpty()) {
            setRefreshModes(true, false);
            mExceptionView.showMessageRes(R.string.mushroom_mine_str_no_order);
        } else {
            mExceptionView.hide();
            // A page counts as full when its pending and finished orders together reach PAGE_SIZE.
            // So 3 + 7 = 10 allows load more, while 1 + 2 = 3 turns it off.
            if (result.getOrderQueryList().size() + result.getFinishList().size() < PAGE_SIZE) {
                setRefreshModes(true, false);
            } else {
                setRefreshModes(true, true);
            }
        }

        // Must come after the insert above, because that insert used the old pending count as its
        // index.
        mOrderQueryList.addAll(result.getOrderQueryList());
        // The adapter receives the pending count together with the list, so it can tell where the
        // two groups meet.
        mAdapter.updateOrders(mOrderQueryList.size(), mOrderList);

        // After page 2 succeeds, the next load more asks for page 3.
        mPageNum = pageNum + 1;
    }

    private void refreshOrders() {
        mPageNum = 1;
        requestOrders(mPageNum);
    }

    private void loadMoreOrders() {
        requestOrders(mPageNum);
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleBar.getLeftImage()) {
            finish();
        }
    }

    private void requestPay(MyOrderData.OrderResult orderResult) {
        String orderId = orderResult.getOrderId();
        // The order type is sent as the item description of the payment.
        String itemDescription = orderResult.getType();
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("orderId", orderId)
                .put("itemDescription", itemDescription)
                .build();
        ApiServices.getPrimaryService().getApplyPaymentUrl(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<OrderPayData>(RequestOptions2.create(this)) {
                    @Override
                    protected void onFailure(int errno, String errmsg) {
                        super.onFailure(errno, errmsg);
                        ToastUtils.show(errmsg);
                        // After a failed payment request the error is shown and the list reloads
                        // from page 1.
                        refreshOrders();
                    }

                    @Override
                    protected void onSuccess(OrderPayData payData) {
                        super.onSuccess(payData);
                        openPayPage(payData.result);
                    }
                });
    }

    private void openPayPage(OrderPayData.OrderPayResult payResult) {
        if (payResult == null) {
            ToastUtils.show("数据获取失败");
            return;
        }
        // Opens the returned payment content in a web view; a null result shows a toast instead.
        WebViewClientActivity.startActivity(this, payResult.getResultContent());
    }

    private void stopRefreshing() {
        refresher.setRefreshing(false);
        refresher.setLoadingMore(false);
    }

    private void setRefreshModes(boolean refreshEnabled, boolean loadMoreEnabled) {
        refresher.setRefreshEnabled(refreshEnabled);
        refresher.setLoadMoreEnabled(loadMoreEnabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("400518");
        // Each time the screen resumes, for example after a payment or detail web page closes, the
        // list reloads from page 1.
        refreshOrders();
    }

    private void trackOrderClick(String orderId) {
        EventTracker.trackPairs("40000073", "id", orderId);
    }
}
