/*
 * Lists parking-monitor records for the stored device serial in a paged RecyclerView with
 * pull-to-refresh, opens a detail screen on tap and deletes a record on an item action. Refresh
 * and load-more both go through loadPage, which requests PAGE_SIZE records on the io scheduler and
 * handles the reply on the main thread. showResult either creates the adapter or replaces or
 * appends items, then moves currentPage forward. currentPage is shared state: it is reset to 1 on
 * refresh and in onDestroyView, set to 2 after a refreshed page, and increased by one after each
 * appended page. An empty or failed first page hides the list and shows a message in the
 * ExceptionView.
 */
package com.zaltatro.mobile.carlife.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.common.toast.ToastUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.callback.ItemActionListener;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.activity.ParkingMonitorDetailActivity;
import com.zaltatro.mobile.carlife.adapter.ParkingMonitorAdapter;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.carlife.model.ParkingMonitor;
import com.zaltatro.mobile.carlife.model.ParkingMonitorResultData;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;
import com.zaltatro.mobile.widget.ExceptionView;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ParkingMonitorFragment extends CarBaseFragment implements ItemActionListener<ParkingMonitor>, OnItemClickListener {


    /**
     * Created on the first non-empty result. It is cleared in onDestroyView, so a delete reply
     * that arrives later returns early instead of touching an old list.
     */
    private ParkingMonitorAdapter adapter;
    /**
     * The next page to request, counting from 1.
     */
    private int currentPage = 1;
    public static final int PAGE_SIZE = 20;
    TitleBar titleBar;
    SwipeToLoadLayout refreshLayout;
    ExceptionView exceptionView;
    RecyclerView recyclerView;


    public static ParkingMonitorFragment newInstance() {
        Bundle args = new Bundle();
        ParkingMonitorFragment fragment = new ParkingMonitorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parking_monitor, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }


    /**
     * The analytics event is sent every time the fragment becomes visible. The refresh is skipped
     * while the fragment is not attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventTracker.track("20000022");
            if (isAdded()) {
                refreshList();
            }
        }
    }

    private void initViews() {
        refreshLayout = getView().findViewById(R.id.zdc_id_refresher);
        exceptionView = getView().findViewById(R.id.zdc_id_exception_page);
        recyclerView = getView().findViewById(R.id.swipe_target);
        titleBar = getView().findViewById(R.id.titleBar);

        titleBar.getLeftImage().setOnClickListener(view -> onBackClicked(view));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Both gestures start enabled. After each non-empty result, load-more follows whether a
        // full page came back.
        setLoadEnabled(true, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        exceptionView.setOnRefreshClickListener(this::onRetryClicked);

    }

    private void onBackClicked(View v) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void onRetryClicked(View v) {
        refreshList();
    }


    /**
     * Reloads from page 1 every time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the status bar to white while the fragment is shown; onDestroy sets it back to
        // another color.
        StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), true, Color.parseColor("#ffffff"), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), false, Color.parseColor("#292C3C"), false);
    }

    private void refreshList() {
        currentPage = 1;
        loadPage(currentPage, true);
    }

    /**
     * Requests currentPage, which already points at the next unloaded page after the last
     * successful load.
     */
    private void loadMore() {
        loadPage(currentPage, false);
    }

    /**
     * The page index and size are sent as strings, together with the serial stored in
     * UserSettings.
     */
    private void loadPage(int pageIndex, boolean refresh) {
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext())
                .put("currPage", String.valueOf(pageIndex))
                .put("size", String.valueOf(PAGE_SIZE))
                .put("sn", UserSettings.getSn())
                .build();
        CarLifeApiProvider.getAuthApi()
                .getParkingMonitors(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<ParkingMonitorResultData>(RequestOptions2.create(this)) {
                    // Stops both the refresh and the load-more spinners whenever the request's
                    // loading state ends.
                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        stopRefreshing();
                    }

                    @Override
                    protected void onSuccess(ParkingMonitorResultData data) {
                        super.onSuccess(data);
                        // The reply can arrive after the fragment has been detached, and its views
                        // would then be unusable.
                        if (!isAdded()) {
                            return;
                        }
                        stopRefreshing();
                        // A null result shows the empty message whether this was a refresh or a
                        // load-more.
                        if (data.getResult() != null) {
                            showResult(data, refresh);
                        } else {
                            showEmptyMessage();
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        if (!isAdded()) {
                            return;
                        }
                        stopRefreshing();
                        //如果当前页码是第一页，展示缺省页；或者Toast提示错误信息
                        if (currentPage == 1) {
                            showEmptyMessage();
                        } else {
                            ToastUtils.show(errorMsg);
                        }
                    }
                });
    }

    /**
     * refresh chooses between replacing the adapter's items and appending to them. The list is
     * made visible again first, in case an earlier empty state hid it.
     */
    private void showResult(ParkingMonitorResultData data, boolean refresh) {
        refreshLayout.setVisibility(View.VISIBLE);
        exceptionView.hide();

        // An empty page after the first shows the adapter's footer and leaves the loaded rows in
        // place.
        if (data == null || data.getResult() == null || data.getResult().isEmpty()) {
            if (currentPage == 1) {
                showEmptyView();
            } else {
                if (adapter != null) {
                    adapter.showFooter();
                }
            }
        } else {
            // A page shorter than PAGE_SIZE is treated as the last one. For example, 12 of 20
            // gives skipAll true and load-more is disabled, while exactly 20 keeps it enabled.
            boolean skipAll = data.getResult().size() < PAGE_SIZE;
            if (adapter == null) {
                adapter = new ParkingMonitorAdapter(data.getResult(), skipAll);
                adapter.setFooterHolder(this);
                adapter.setLoadListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                if (refresh) {
                    adapter.setItems(data.getResult(), skipAll);
                } else {
                    adapter.appendItems(data.getResult(), skipAll);
                }
            }
            // A refresh loaded page 1, so the next page is 2. After an appended page 3 has loaded,
            // currentPage goes from 3 to 4.
            currentPage = refresh ? 2 : currentPage + 1;
            setLoadEnabled(true, !skipAll);
        }
    }

    private void handleRefreshFailure() {
        stopRefreshing();
        if (currentPage == 1) {
            showEmptyMessage();
        }
    }


    private void setLoadEnabled(boolean canRefresh, boolean canLoadMore) {
        refreshLayout.setRefreshEnabled(canRefresh);
        refreshLayout.setLoadMoreEnabled(canLoadMore);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
    }

    /**
     * Disables both gestures so the hidden list cannot start a load, then shows the empty message.
     */
    private void showEmptyView() {
        setLoadEnabled(false, false);
        refreshLayout.setVisibility(View.GONE);
        exceptionView.showMessageOnly(getString(R.string.str_parking_monitor_empty_msg));
    }

    private void showEmptyMessage() {
        setLoadEnabled(false, false);
        refreshLayout.setVisibility(View.GONE);
        exceptionView.showMessageOnly(getString(R.string.str_parking_monitor_empty_msg));
    }

    public void openDetail(RecyclerView.ViewHolder vh, ParkingMonitor entity, int position) {
        ParkingMonitorDetailActivity.start(getActivity(), entity);
    }

    @Override
    public void onItemClicked(RecyclerView.ViewHolder vh, Object itemData, int position) {
        openDetail(vh, (ParkingMonitor) itemData, position);
    }


    /**
     * Resetting these means a recreated view builds a new adapter and starts again from page 1.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
        currentPage = 1;
    }

    /**
     * Every item action deletes the record, whatever viewType it has.
     */
    public void onItemAction(int viewType, ParkingMonitor parkingMonitor, int position) {
        deleteById(parkingMonitor.getId(), position);
    }

    /**
     * position is the adapter row at the time of the action. On success that row is removed, and
     * the empty view is shown once no data rows remain. The parameters use the application
     * context, so they do not need the fragment to be attached.
     */
    private void deleteById(String id, int position) {
        Map<String, Object> params = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("id", id)
                .build();

        CarLifeApiProvider.getAuthApi()
                .deleteParkingMonitor(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setMessage("正在删除...")) {
                    // Any failure shows the server's message as a toast and leaves the list
                    // unchanged.
                    @Override
                    protected void onFailure(int errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        if (adapter == null) {
                            return;
                        }
                        adapter.removeItem(position);
                        if (adapter.getDataCount() == 0) {
                            showEmptyView();
                        }
                    }
                });
    }
}
