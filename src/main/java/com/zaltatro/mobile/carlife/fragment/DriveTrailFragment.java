/*
 * Shows the stored sn's drive trails as a paged list with pull-to-refresh and load-more, and lets
 * rows open a detail route or be deleted. currentPage holds the 1-based page to request next.
 * refreshData resets it to 1, and each non-empty response advances it. A response shorter than
 * PAGE_SIZE marks the last page and turns load-more off. Empty, failed, or null results switch to
 * the exception view on the first page, and show a toast or a footer on later pages. Deleting a
 * row calls the server and then removes the adapter row at the recorded position.
 */
package com.zaltatro.mobile.carlife.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.common.toast.ToastUtils;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.ResourcesUtil;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.callback.ItemActionListener;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.adapter.DriveTrailAdapter;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.carlife.model.DriveTrailBaseData;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;
import com.zaltatro.mobile.widget.ExceptionView;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriveTrailFragment extends CarBaseFragment implements ItemActionListener<DriveTrailBaseData.DriveTrailBaseInfo>, OnItemClickListener {

    /**
     * Sent as the request size and also used to detect the last page.
     */
    public static final int PAGE_SIZE = 20;
    TitleBar titleBar;

    SwipeToLoadLayout swipeToLoadLayout;

    ExceptionView exceptionView;
    RecyclerView recyclerView;
    private DriveTrailAdapter adapter;
    /**
     * Advanced only in showTrails after a non-empty page; reset in refreshData and onDestroyView.
     */
    private int currentPage = 1;

    @Override
    public void onItemClicked(RecyclerView.ViewHolder holder, final Object item, final int position) {
        // The adapter is expected to pass a DriveTrailBaseInfo; any other type throws
        // ClassCastException here.
        DriveTrailBaseData.DriveTrailBaseInfo info = (DriveTrailBaseData.DriveTrailBaseInfo) item;
        openTrailDetail(holder, info, position);
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of DriveTrailFragment.
     */
    public static DriveTrailFragment newInstance() {
        Bundle arguments = new Bundle();
        DriveTrailFragment fragment = new DriveTrailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drive_trail, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before loading, because the response callbacks use swipeToLoadLayout
        // and exceptionView.
        initViews();
        reloadFirstPage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracking fires only when the page becomes visible, but once the fragment is added, every
        // hint change, including becoming invisible, reloads page 1.
        if (isVisibleToUser) {
            EventTracker.track("20000020");
        }
        // Before attachment the views do not exist, so the first load comes from onActivityCreated
        // instead.
        if (!isAdded()) {
            return;
        }
        refreshData();
    }

    private void reloadFirstPage() {
        refreshData();
    }

    private void initViews() {
        titleBar = (TitleBar) getView().findViewById(R.id.titleBar);
        swipeToLoadLayout = (SwipeToLoadLayout) getView().findViewById(R.id.zdc_id_refresher);
        exceptionView = (ExceptionView) getView().findViewById(R.id.zdc_id_exception_page);
        recyclerView = (RecyclerView) getView().findViewById(R.id.swipe_target);

        titleBar.getLeftImage().setOnClickListener(this::onBackClicked);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        // Both gestures start enabled; showTrails and the empty/error states narrow this later.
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
        refreshData();
    }

    private void refreshData() {
        // Resetting to 1 makes the response replace the adapter's items, and makes a failure show
        // the full error state.
        currentPage = 1;
        loadTrails(currentPage, true);
    }

    private void loadNextPage() {
        // currentPage was already advanced past the last page loaded, so this requests the
        // following page.
        loadTrails(currentPage, false);
    }

    private void loadTrails(int page, boolean isRefresh) {
        // The same stored sn and the page size are sent for both refresh and load-more; only
        // currPage differs.
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext())
                .put("sn", UserSettings.getSn())
                .put("currPage", String.valueOf(page))
                .put("size", String.valueOf(PAGE_SIZE))
                .build();

        CarLifeApiProvider.getAuthApi().getDriveTrails(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<DriveTrailBaseData>(RequestOptions2.create(this)) {
                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        // Also stops this fragment's own refresh and load-more spinners.
                        DriveTrailFragment.this.hideLoading();
                    }

                    @Override
                    protected void onFailure(int errno, String message) {
                        super.onFailure(errno, message);
                        if (!isAdded()) {
                            return;
                        }
                        DriveTrailFragment.this.hideLoading();
                        // currentPage is read when the response arrives. A value of 1 means no
                        // page is shown yet, so the whole list is replaced by the error state;
                        // later pages keep the list and only toast.
                        if (currentPage == 1) {
                            showErrorState();
                        } else {
                            ToastUtils.show(R.string.loading_error);
                        }
                    }

                    @Override
                    protected void onSuccess(DriveTrailBaseData entity) {
                        super.onSuccess(entity);
                        if (!isAdded()) {
                            return;
                        }
                        DriveTrailFragment.this.hideLoading();
                        // A null result is handled like a failure.
                        if (entity.getResult() == null) {
                            if (currentPage == 1) {
                                showErrorState();
                            } else {
                                ToastUtils.show(R.string.loading_error);
                            }
                            return;
                        }
                        showTrails(entity, isRefresh);
                    }
                });
    }

    private void showTrails(DriveTrailBaseData entity, boolean isRefresh) {
        swipeToLoadLayout.setVisibility(View.VISIBLE);
        exceptionView.hide();
        // Example: page 1 returns 20 items, so reachedToLast is false, currentPage becomes 2 and
        // load-more stays on. Page 2 then returns 7 items, so reachedToLast is true, currentPage
        // becomes 3 and load-more is turned off.
        if (entity != null && entity.getResult() != null && entity.getResult().getData() != null && !entity.getResult().getData().isEmpty()) {
            boolean reachedToLast = entity.getResult().getData().size() < PAGE_SIZE;
            // The adapter is built from the first non-empty page, and this fragment is registered
            // for both footer clicks and row actions.
            if (adapter == null) {
                adapter = new DriveTrailAdapter(entity.getResult().getData(), reachedToLast);
                adapter.setFooterHolder((OnItemClickListener) this);
                adapter.setLoadListener((ItemActionListener) this);
                recyclerView.setAdapter(adapter);
            } else {
                // A refresh replaces the rows and a load-more appends them; the adapter gets the
                // last-page flag in both cases.
                if (isRefresh) {
                    adapter.setItems(entity.getResult().getData(), reachedToLast);
                } else {
                    adapter.appendItems(entity.getResult().getData(), reachedToLast);
                }
            }
            currentPage++;
            setLoadEnabled(true, !reachedToLast);
        } else {
            // An empty first page shows the empty state; an empty later page only reveals the
            // footer.
            if (currentPage == 1) {
                showEmptyState();
            } else {
                if (adapter != null) {
                    adapter.showFooter();
                }
            }
        }
    }

    private void setLoadEnabled(boolean refreshEnabled, boolean loadMoreEnabled) {
        swipeToLoadLayout.setRefreshEnabled(refreshEnabled);
        swipeToLoadLayout.setLoadMoreEnabled(loadMoreEnabled);
    }

    private void hideLoading() {
        // The spinners are touched only while the fragment is added.
        if (isAdded()) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    private void showEmptyState() {
        if (isAdded()) {
            // Disables both gestures and hides the list, so only the exception message remains
            // visible.
            setLoadEnabled(false, false);
            swipeToLoadLayout.setVisibility(View.GONE);
            exceptionView.showMessageOnly(ResourcesUtil.getString(AppEnvironment.getAppContext(), R.string.str_drive_trail_empty_msg));
        }
    }

    /**
     * The same layout changes as showEmptyState but without an isAdded check; the response
     * callbacks check isAdded before calling it.
     */
    private void showErrorState() {
        setLoadEnabled(false, false);
        swipeToLoadLayout.setVisibility(View.GONE);
        exceptionView.showMessageOnly(AppEnvironment.getAppContext().getString(R.string.str_drive_trail_empty_msg));
    }

    public void openTrailDetail(RecyclerView.ViewHolder holder, DriveTrailBaseData.DriveTrailBaseInfo item, int position) {
        // A null item is ignored. Otherwise the click is tracked by pathId and the detail route is
        // opened with five string extras taken from the item.
        if (item == null) {
            return;
        }
        EventTracker.trackPairs("20000016", "id", item.getPathId());
        ARouter.getInstance().build("/carlife/traildetail")
                .withString("distance", item.getDistance())
                .withString("startTime", item.getStartTime())
                .withString("avgSpeed", item.getAvgSpeed())
                .withString("usedTime", item.getUsedTime())
                .withString("pathId", item.getPathId())
                .navigation();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter belongs to the destroyed view, so the next view builds a new one from page
        // 1.
        adapter = null;
        currentPage = 1;
    }

    @Override
    public void onItemAction(int action, DriveTrailBaseData.DriveTrailBaseInfo info, int position) {
        // Every action value leads to deleteTrail, using the row's pathId and its position at the
        // time of the action.
        deleteTrail(info.getPathId(), position);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Status bar styling is applied on each resume and changed again in onDestroy.
        StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), true, Color.parseColor("#ffffff"), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatusBarUtil.setTranslucentLayoutWithColor(getActivity(), false, Color.parseColor("#292C3C"), false);
    }

    private void deleteTrail(String pathId, final int position) {
        // The application context is used for the parameters. The position captured here is the
        // row removed on success.
        Map<String, Object> params = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("pathId", pathId)
                .build();

        CarLifeApiProvider.getAuthApi().deleteDriveTrail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setMessage("正在删除...")) {

                    @Override
                    protected void onFailure(int errno, String message) {
                        super.onFailure(errno, message);
                        // Shows the server's message as the toast.
                        ToastUtils.show(message);
                    }

                    @Override
                    protected void onSuccess(BaseData2 entity) {
                        super.onSuccess(entity);
                        // The adapter is null if the view was destroyed before the response
                        // arrived, and then nothing is removed.
                        if (adapter == null) {
                            return;
                        }
                        adapter.removeItem(position);
                        // Once the last row is deleted, the list gives way to the empty state.
                        if (adapter.getDataCount() == 0) {
                            showEmptyState();
                        }
                    }
                });
    }
}
