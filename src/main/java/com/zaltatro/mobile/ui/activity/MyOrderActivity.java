/*
 * Lists the user's orders page by page. Pull-to-refresh reloads page 1, and load-more fetches the
 * page number held in pageNum. On success, showOrders merges the page into displayedOrders,
 * switches the empty view, enables load-more only while pages remain, and advances pageNum. Each
 * order row can open its details URL, or start payment, which asks the server for pay content and
 * opens it in a web view. allOrders holds only the in-progress orders, and its size marks where
 * the finished orders begin in displayedOrders.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.MyOrderData;
import com.zaltatro.mobile.model.OrderPayData;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.ui.adapter.OrderListAdapter;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Activity cxt) {
        Intent intent = new Intent(cxt, MyOrderActivity.class);
        cxt.startActivity(intent);
    }

    /**
     * Sent with each request as the page size; whether load-more stays on depends on the server's
     * page count, not on this value.
     */
    private final int PAGE_SIZE = 10;

    @From(R.id.title_bar)
    private TitleBar titleBar;
    @From(R.id.zdc_id_refresher)
    SwipeToLoadLayout swipeLayout;
    @From(R.id.swipe_target)
    private RecyclerView orderRecycler;
    @From(R.id.zd_id_my_order_no_order)
    private LinearLayout emptyView;

    private OrderListAdapter orderAdapter;
    /**
     * The 1-based page to request next; showOrders increments it after each successful page and
     * refreshOrders resets it to 1.
     */
    private int pageNum = 1;
    private List<MyOrderData.OrderResult> displayedOrders;
    /**
     * In-progress orders from getOrderQueryList, gathered across pages; its size is the insert
     * index for the next page and is passed to the adapter along with displayedOrders.
     */
    private List<MyOrderData.OrderResult> allOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a fixed analytics event each time the screen comes to the front.
        Analytics.onEvent("40000066");
    }


    private void initViews() {
        titleBar.getLeftImage().setOnClickListener(this);
        emptyView.setVisibility(View.GONE);
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));
        displayedOrders = new ArrayList<>();
        allOrders = new ArrayList<>();
        // The adapter starts with a split index of 0 and the still-empty displayedOrders;
        // showOrders passes both values again after each page.
        orderAdapter = new OrderListAdapter(0, displayedOrders);

        orderRecycler.setAdapter(orderAdapter);

        orderAdapter.setOnOrderPayClickListener(new OrderListAdapter.OnOrderPayClickListener() {
            @Override
            public void onPayClick(MyOrderData.OrderResult order) {
                // The order id is sent as the event's source value, inside JSON text built by
                // hand.
                Analytics.onEvent("40000073","source",
                        "{\"id\":" + order.getOrderId() + "}");
                payOrder(order);
            }
        });

        // Both gestures start enabled; showOrders turns load-more off on the last page or when
        // there are no orders.
        setRefreshLoadEnabled(true, true);

        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOrders();
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreOrders();
            }
        });
    }

    /**
     * 去支付
     */
    private void payOrder(MyOrderData.OrderResult order) {
        // The order's type is sent as the item description.
        String orderId = order.getOrderId();
        String itemDescription = order.getType();
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("orderId", orderId)
                .put("itemDescription", itemDescription)
                .build();

        ApiService.getInstance().payOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<OrderPayData>() {
                    @Override
                    protected void onError(int errno, String errmsg) {
                        super.onError(errno, errmsg);
                        ToastHelper.show(MyOrderActivity.this, errmsg);
                    }

                    @Override
                    protected void onSuccess(OrderPayData data) {
                        super.onSuccess(data);
                        // openPayPage handles a response whose result is null.
                        openPayPage(data.result);
                    }
                });
    }

    private void openPayPage(OrderPayData.OrderPayResult result) {
        if (result == null) {
            ToastHelper.show(MyOrderActivity.this, "数据获取失败");
        } else {
            WebViewClientActivity.startActivityForResult(this, result.getResultContent(),
                    "", true, false, 10000);
        }
    }


    private void initData() {
        // Shows the refresh spinner by hand for the first load; stopRefreshing clears it when the
        // response or the error arrives.
        swipeLayout.setRefreshing(true);
        loadOrders(pageNum);
        orderAdapter.setOnOrderDetailClickListener(new OrderListAdapter.OnOrderDetailClickListener() {
            @Override
            public void onDetailClick(MyOrderData.OrderResult order) {
                Analytics.onEvent("40000074");
                WebViewClientActivity.startActivityForResult(MyOrderActivity.this,
                        order.getParticularsUrl(), "", true, false, 10000);
            }
        });
    }

    /**
     * page is final so the callbacks can tell showOrders which page this response belongs to.
     */
    private void loadOrders(final int page) {

        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("pageNum", String.valueOf(page))
                .put("pageSize", String.valueOf(PAGE_SIZE))
                .build();
        ApiService.getInstance().queryMyOrders(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<MyOrderData>() {
                    @Override
                    protected void onError(int errno, String errmsg) {
                        super.onError(errno, errmsg);
                        stopRefreshing();
                        // An error leaves loaded orders on screen; the empty view appears only
                        // when nothing has been shown yet.
                        if (displayedOrders.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        ToastHelper.showError(MyOrderActivity.this, "获取订单列表失败");
                    }

                    @Override
                    protected void onSuccess(MyOrderData data) {
                        super.onSuccess(data);
                        // A success without a result goes down the same error path, with the
                        // server's errno and errmsg.
                        if (data.result != null) {
                            stopRefreshing();
                            showOrders(data.result, page);
                        } else {
                            onError(data.errno, data.errmsg);
                        }
                    }
                });

    }

    private void showOrders(MyOrderData.MyOrderResult orderList, int page) {

        // Page 1 rebuilds both lists from nothing, which is what a refresh needs.
        if (page == 1) {
            //第一页时清空旧数据
            displayedOrders.clear();
            allOrders.clear();
        }
        // New in-progress orders are inserted at allOrders.size(), right after earlier pages'
        // in-progress orders, while finished orders are appended at the end. For example, page 1
        // with q1 q2 q3 and f1 f2 gives q1 q2 q3 f1 f2 and allOrders size 3. Page 2 with q4 and f3
        // then gives q1 q2 q3 q4 f1 f2 f3.
        displayedOrders.addAll(allOrders.size(), orderList.getOrderQueryList());
        displayedOrders.addAll(orderList.getFinishList());

        if (displayedOrders.isEmpty()) {
            ToastHelper.show(MyOrderActivity.this, "暂无订单");
            setRefreshLoadEnabled(true, false);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // getPages is parsed as the total page count, and reaching it turns load-more off. For
            // example, with pages "3", page 3 disables it and page 2 keeps it on.
            if (page >= Integer.parseInt(orderList.getPages())) {
                setRefreshLoadEnabled(true, false);
            } else {
                setRefreshLoadEnabled(true, true);
            }
        }
        // Updated only after the insert above, because its old size was the insert index.
        allOrders.addAll(orderList.getOrderQueryList());
        orderAdapter.setData(allOrders.size(), displayedOrders);
        // Advances only on success, so a failed load-more asks for the same page again.
        pageNum++;

    }

    /**
     * 刷新
     */
    private void refreshOrders() {
        pageNum = 1;
        loadOrders(pageNum);
    }

    /**
     * 加载更多
     */
    private void loadMoreOrders() {
        // Requests the page after the last one shown, since pageNum was advanced when that page
        // arrived; after page 1 it is 2.
        loadOrders(pageNum);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftImage()) {
            finish();
        }
    }


    private void stopRefreshing() {
        // Clears both spinners, whichever gesture started the load.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    private void setRefreshLoadEnabled(boolean refreshEnabled, boolean loadMoreEnabled) {
        swipeLayout.setRefreshEnabled(refreshEnabled);
        swipeLayout.setLoadMoreEnabled(loadMoreEnabled);

    }

}
