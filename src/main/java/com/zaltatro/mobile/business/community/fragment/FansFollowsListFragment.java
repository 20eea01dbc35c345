/*
 * Shows one user's fan or follow list as a paged, pull-to-refresh list, using the user id and
 * FansFollowType that newInstance puts in the arguments. onActivityCreated registers for EventBus,
 * wires the views and fetches page 1. Refresh, load-more and retry all go through loadPage, which
 * sends the request and routes the result to showList or onPageFailed, with the pageIndex field as
 * the shared page counter. Follow buttons call toggleAttention, and FollowStatusChangedEvent keeps
 * the follow flags in step with changes made elsewhere. onDestroyView cancels the tracked
 * requests, unregisters, and resets adapter and pageIndex, so a recreated view starts again at
 * page 1.
 */
package com.zaltatro.mobile.business.community.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.business.community.activity.CommunityPersonalActivity;
import com.zaltatro.mobile.business.community.adapter.FansFollowsAdapter;
import com.zaltatro.mobile.business.community.constants.FansFollowType;
import com.zaltatro.mobile.business.community.widget.AttentionButton;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.community.FansFollowsListData;
import com.zaltatro.mobile.model.event.FollowStatusChangedEvent;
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

/**
 * 粉丝关注列表
 */
public class FansFollowsListFragment extends BaseFragment {

    /** 参数 - 粉丝/关注类型 key */
    public static final String KEY_TYPE = "type";

    /** 分页大小 */
    public static final int PAGE_SIZE = 20;

    @From(R.id.blocksList)
    RecyclerView blocksList;

    @From(R.id.refresher)
    SmartRefreshLayout refresher;

    @From(R.id.stateLayout)
    StateLayoutView stateLayout;

    /** 列表适配器 */
    private FansFollowsAdapter adapter;

    /** 粉丝/关注类型 */
    private FansFollowType followsType;

    /** 网络请求列表 */
    private List<Subscription> subscriptions = new ArrayList<>();

    /** 上下文 */
    private Context context;

    /**
     * Id of the user whose list is shown. It is sent as main_user_id and in the page-view tracking
     * event, and onAttach reads it from the arguments under the literal key "userId".
     */
    private String userId;

    /** 页码 */
    private int pageIndex = 0;

    /**
     * Stores userId under "userId" and the type as a Serializable under KEY_TYPE. onAttach reads
     * back exactly these keys, so both places must change together.
     */
    public static FansFollowsListFragment newInstance(String userId, FansFollowType followType) {
        Bundle args = new Bundle();
        FansFollowsListFragment fragment = new FansFollowsListFragment();
        args.putString("userId", userId);
        args.putSerializable(KEY_TYPE, followType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments, followsType stays null and every loadPage call returns at once,
        // leaving the list empty.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            followsType = (FansFollowType) getArguments().getSerializable(KEY_TYPE);
        }
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout params are not resolved
        // against the container.
        return inflater.inflate(R.layout.mushroom_community_fragment_fans_follows_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so follow events are handled only
        // while the view exists.
        EventBus.getDefault().register(this);
        // onDestroyView sets the list to null, so a view recreated from the back stack needs a new
        // one before any request is added.
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
        }
        setupViews();
        // pageIndex is 0 after creation or after onDestroyView, so the pre-increment asks for page
        // 1, with loading shown and clearData true.
        loadPage(true, true, ++pageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both fan variants send one tracking id and both follow variants send the other; a null
        // type falls into the else branch.
        if (followsType == FansFollowType.Fans || followsType == FansFollowType.OthersFans) {
            EventTracker.trackPairs("80000035", "uid", userId);
        } else {
            EventTracker.trackPairs("80000036", "uid", userId);
        }
    }

    private void setupViews() {
        refresher.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the shared counter before the request, and onPageFailed rolls it back
                // if that page fails. Example: with page 2 shown, load-more asks for page 3, and a
                // failure sets pageIndex back to 2.
                loadPage(false, false, ++pageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets the counter to 1 and replaces the list. Here and on load-more, wait is
                // false, so only the first load and the retry ask the request to show loading.
                loadPage(false, true, pageIndex = 1);
            }
        });
        stateLayout.setOnReloadListener(() -> reloadData());
        blocksList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    private void reloadData() {
        // Retries the current page with loading shown. Page 1 replaces the list; later pages are
        // appended.
        loadPage(true, pageIndex == 1, pageIndex);
    }

    /**
     * The parameter shadows the field: in the callbacks below it is the requested page, and the
     * field is read through FansFollowsListFragment.this.
     */
    private void loadPage(boolean wait, boolean clearData, int pageIndex) {
        // With no type there is no server code to send, so nothing is requested.
        if (followsType == null) {
            return;
        }
        // "type" carries getApiType, not the client type code, and "pageIndex" is the method
        // parameter, counted from 1.
        final Map<String, Object> params = new CommonParams.ParamsBuilder(context)
                .put("main_user_id", userId)
                .put("type", followsType.getApiType())
                .put("pageIndex", pageIndex)
                .put("pageSize", PAGE_SIZE)
                .build();
        Subscription subscription = ApiServices.getAccountService()
                .getFollowPeopleList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<FansFollowsListData>(RequestOptions2
                        .create(this)
                        .setShowLoading(wait)
                        .setCacheResponse(false)) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onPageFailed(pageIndex);
                    }

                    @Override
                    protected void onSuccess(FansFollowsListData result) {
                        super.onSuccess(result);
                        // A page shorter than PAGE_SIZE is taken as the last one. For example, 20
                        // items keep load-more enabled, while 13 items mark the end. A null or
                        // missing list does not mark the end.
                        boolean noMoreData = result != null && result.result != null
                                && result.result.attentionList != null
                                && result.result.attentionList.size() < PAGE_SIZE;
                        // Called before the empty check, so the header and footer stop even when
                        // the page brings nothing.
                        finishRefresh(noMoreData);
                        if (result == null || result.result == null || result.result.attentionList == null ||
                                result.result.attentionList.isEmpty()) {
                            // Reads the field, not the requested page. An empty page 1 swaps the
                            // list for the empty view, while an empty later page keeps the items
                            // already shown and the advanced counter.
                            if (FansFollowsListFragment.this.pageIndex == 1) {
                                stateLayout.showEmptyView();
                                refresher.setVisibility(View.GONE);
                            }
                            return;
                        }
                        // clearData is true for the first load, for refresh and for a retry of
                        // page 1, and those calls replace the items; other pages are appended.
                        showList(result, !clearData);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        onPageFailed(pageIndex);
                    }
                });
        // Tracked so that onDestroyView can cancel requests still in flight.
        subscriptions.add(subscription);
    }

    /**
     * A failed request, from onError or onFailure. The error view replaces the list only on page 1.
     * Later pages keep what is already shown, and the failed page is asked for again next time.
     */
    private void onPageFailed(int page) {
        if (page == 1) {
            refresher.setVisibility(View.GONE);
            stateLayout.showNetworkError();
        } else if (pageIndex == page) {
            pageIndex--;
        }
        // Passing false keeps load-more enabled, so the failed page can be asked for again.
        finishRefresh(false);
    }

    /**
     * Stops both the refresh header and the load-more footer. noMoreData puts the footer into its
     * end state, so no further load-more is offered.
     */
    private void finishRefresh(boolean noMoreData) {
        refresher.finishRefresh();
        if (noMoreData) {
            refresher.finishLoadMoreWithNoMoreData();
        } else {
            refresher.finishLoadMore();
        }
    }

    private void showList(FansFollowsListData data, boolean append) {
        stateLayout.hideAll();
        refresher.setVisibility(View.VISIBLE);
        // The first non-empty page creates the adapter with its list, and later pages go through
        // addFansFollows, where append false replaces the contents. adapter is set to null in
        // onDestroyView, so a new view builds a new one.
        if (adapter == null) {
            adapter = new FansFollowsAdapter(data.result.attentionList, new FansFollowsAdapter.FansFollowsActionListener() {
                @Override
                public void onAttentionClick(FansFollowsListData.FansFollowsData followsData, AttentionButton button) {
                    toggleAttention(followsData, button);
                }

                @Override
                public void onFansItemClick(FansFollowsListData.FansFollowsData fansFollowsData) {
                    // Opens the personal page of the tapped user.
                    CommunityPersonalActivity.start(context, fansFollowsData.userId);
                }
            });
            blocksList.setAdapter(adapter);
        } else {
            adapter.addFansFollows(data.result.attentionList, append);
        }
    }

    /**
     * Sends type 1 (follow) when the item is not followed and type 0 (unfollow) when it is, and
     * flips isAttention only on success. A null button is allowed; it just gets no loading or
     * label updates.
     */
    private void toggleAttention(FansFollowsListData.FansFollowsData mFansFollowsData, AttentionButton button) {
        if (mFansFollowsData == null) {
            return;
        }

        if (button != null) {
            button.setLoading(true);
        }

        final Map<String, Object> params = new CommonParams.ParamsBuilder(context)
                .put("attentionId", mFansFollowsData.userId)
                .put("attentionType", 2)
                .put("type", mFansFollowsData.isAttention ? 0 : 1)
                .build();
        Subscription subscription = ApiServices.getAccountService()
                .operationAttention(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(BaseData2 result) {
                        super.onSuccess(result);
                        // Flipped only after the server accepts the change, so a failed request
                        // leaves the local flag as it was.
                        mFansFollowsData.isAttention = !mFansFollowsData.isAttention;
                        refreshButton();
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        refreshButton();
                        ToastUtils.show(msg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        // Resetting here as well means the button leaves its loading state when
                        // the subscriber hides loading, and not only on success or failure.
                        refreshButton();
                    }

                    private void refreshButton() {
                        // The tag check skips a button whose row has since been reused for another
                        // item. Selected is the inverse of the followed state, and the label is
                        // 已关注 when followed and 关注 otherwise.
                        if (button != null && button.getTag() == mFansFollowsData) {
                            button.setLoading(false);
                            button.setSelected(!mFansFollowsData.isAttention);
                            button.setText(mFansFollowsData.isAttention ? "已关注" : "关注");
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 更新关注状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusChangedEventChanged(FollowStatusChangedEvent event) {
        // Ignores events after the fragment is dead or being removed, and events that carry no
        // uid.
        if (isDead() || isRemoving() || event == null || TextUtils.isEmpty(event.uid)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<FansFollowsListData.FansFollowsData> data = adapter.getFansFollows();
        if (data == null || data.size() == 0) {
            return;
        }
        // Updates at most the first item with the event's uid. The loop stops at that item whether
        // or not its flag changed, and redraws the list only when it did.
        for (FansFollowsListData.FansFollowsData d : data) {
            if (d == null || !TextUtils.equals(d.userId, event.uid)) {
                continue;
            }
            if (d.isAttention == event.isAttention) {
                break;
            }
            d.isAttention = event.isAttention;
            adapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels each unfinished request so that no callback touches the views after they are
        // gone. The list is then set to null and rebuilt in onActivityCreated.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            subscriptions.clear();
            subscriptions = null;
        }
        EventBus.getDefault().unregister(this);
        adapter = null;
        // Reset so that the next onActivityCreated pre-increments it to page 1.
        pageIndex = 0;
    }
}
