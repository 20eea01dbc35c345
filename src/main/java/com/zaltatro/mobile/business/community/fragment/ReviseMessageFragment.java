/*
 * Shows the message center as one unpaged list loaded through ApiRepository, with swipe-to-refresh
 * and a retry action on the state view. onActivityCreated sets up the list and adapter, creates
 * the messages list, attaches the listeners and starts the first load, and refresh and retry
 * repeat that same request. A successful load sets both the adapter's data and the messages field,
 * which the click handler indexes by position. Tapping an item records its channel and opens its
 * URL in WebViewClientActivity, and showing the fragment records a page-view event.
 */
package com.zaltatro.mobile.business.community.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.BaseFragment;
import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiRepository;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.business.community.adapter.MessageListAdapter;
import com.zaltatro.mobile.business.community.model.MessageData;
import com.zaltatro.mobile.model.community.MessageCenterData;
import com.zaltatro.mobile.webview.WebViewClientActivity;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviseMessageFragment extends BaseFragment {

    public static final String TAG = "ReviseMessageFragment";

    @From(R.id.root_view)
    RelativeLayout rootView;

    @From(R.id.title_bar)
    TitleBar titleBar;

    @From(R.id.rv_message_list)
    RecyclerView recyclerView;

    private MessageListAdapter adapter;

    @From(R.id.zd_id_exception_view)
    StateLayoutView exceptionView;

    @From(R.id.refresher)
    SwipeRefreshLayout refresher;
    private Context context;

    /**
     * Set from each successful load and indexed by the adapter position of a clicked row; it is
     * empty until the first load succeeds.
     */
    private List<MessageData> messages;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public static ReviseMessageFragment newInstance() {
        Bundle args = new Bundle();
        ReviseMessageFragment fragment = new ReviseMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated against the container for layout params, but not attached, since the fragment
        // manager adds the returned view.
        View view = inflater.inflate(R.layout.mushroom_community_revise_message_center_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventTracker.track("81000001");
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadMessageCenter can deliver data to showMessages, and
        // initData must set messages before any click reads it.
        initRecyclerView();
        initData();
        initListeners();
        loadMessageCenter();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(final RecyclerView.ViewHolder holder, final Object o, final int position) {
                handleItemClick(holder, (MessageData)o, position);
            }

            public void handleItemClick(RecyclerView.ViewHolder holder, MessageData data, int position) {
                if (data == null) {
                    return;
                }
                reportMessageId(data.getChannel());
                ReviseMessageFragment.this.onMessageClicked(data);
                // Indexes messages by adapter position, which works because showMessages sets
                // messages and the adapter from the same result.
                if(messages.get(position).isHas()){
                    messages.get(position).setHas(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The title bar's left image acts as back and calls onBackPressed on the Activity received
        // in onAttach.
        titleBar.getLeftImage().setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        ((Activity)context).onBackPressed();
    }

    private void onMessageClicked(MessageData messageData) {
        // Only channel 6 sends an extra tracking event before its URL opens.
        if (messageData.getChannel() == 6) {
            EventTracker.track("81000002");
        }
        openMessageUrl(messageData);
    }

    private void initListeners() {
        // Retry and pull-to-refresh both repeat the whole load, because this list keeps no paging
        // state.
        exceptionView.setOnReloadListener(this::retryLoad);
        refresher.setOnRefreshListener(this::onRefresh);
    }

    private void retryLoad() {
        loadMessageCenter();
    }

    private void onRefresh() {
        loadMessageCenter();
    }

    private void initData() {
        messages = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            EventTracker.track("81000001");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void loadMessageCenter() {
        ApiRepository.INSTANCE.loadMessageCenter(new ResultSubscriber<MessageCenterData>(
                RequestOptions2.create(this).setMessage("加载中...")) {
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.show(msg);
                refresher.setRefreshing(false);
                exceptionView.showNetworkError();
                refresher.setVisibility(View.GONE);
            }

            @Override
            protected void onSuccess(MessageCenterData baseData) {
                super.onSuccess(baseData);
                refresher.setRefreshing(false);
                // A null result shows the empty view. A result whose list is null or empty reaches
                // the same view through showMessages.
                if (baseData.result != null) {
                    showMessages(baseData.result);
                } else {
                    exceptionView.showEmptyView();
                    refresher.setVisibility(View.GONE);
                }
            }

            @Override
            protected void hideLoading() {
                super.hideLoading();
                refresher.setRefreshing(false);
                exceptionView.showNetworkError();
                refresher.setVisibility(View.GONE);
            }
        });
    }

    private void showMessages(MessageCenterData.MessageCenterResult result) {
        if (result.getData() == null || result.getData().size() <= 0) {
            exceptionView.showEmptyView();
            refresher.setVisibility(View.GONE);
        } else {
            exceptionView.hideAll();
            refresher.setVisibility(View.VISIBLE);
            // messages and the adapter are taken from the same result so that click positions line
            // up.
            messages = result.getData();
            adapter.setMessages(result.getData());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the channel as {"id": channel} with the tracking event; a JSONException is only
     * printed.
     */
    private void reportMessageId(int channel) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", channel);
            EventTracker.trackWithParams("200526", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开消息链接
     *
     * @param messageData 消息数据
     */
    private void openMessageUrl(MessageData messageData) {
        // Opens a web page with the message's URL and channel name.
        WebViewClientActivity.startActivity(getActivity(), messageData.getUrl(), messageData.getChannelName());
    }
}
