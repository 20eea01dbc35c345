/*
 * Shows a pull-to-refresh list of community articles and hands every request to
 * RecommendPresenter, which answers through the RecommendView methods. onCreate reads the
 * arguments and ties the presenter to the fragment's lifecycle; onCreateView builds the views in
 * code; onViewCreated, on the recommend tab, first shows the cached list and asks for the vajra
 * icons, then always starts a refresh. The loading and hasMore flags allow only one request at a
 * time and stop paging after a short page, and shieldPosition links a shield request to its
 * success callback.
 */
package com.zaltatro.mobile.business.community.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.business.community.activity.ArticleDetailActivity;
import com.zaltatro.mobile.business.community.activity.CommunityPersonalActivity;
import com.zaltatro.mobile.business.community.activity.PhotoBrowseActivity;
import com.zaltatro.mobile.business.community.adapter.ArticleAdapter;
import com.zaltatro.mobile.business.community.adapter.VajraAdapter;
import com.zaltatro.mobile.business.community.presenter.RecommendPresenter;
import com.zaltatro.mobile.business.community.upload.ViewCacheExtension;
import com.zaltatro.mobile.business.community.view.RecommendView;
import com.zaltatro.mobile.model.community.ArticleData;
import com.zaltatro.mobile.model.community.ArticleResultData;
import com.zaltatro.mobile.model.community.VajraPosition;
import com.zaltatro.mobile.scheme.SchemeLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed of community articles, the view of RecommendPresenter.
 * tabType: 1 the recommend tab (the community tab of the main page: cached list, vajra icons,
 * ad placeholders), 3 boards, 4 one topic (labelId), 5 one user's posts (mainUserId,
 * personalCenterType). The list refreshes on a pull and loads the next page at its end.
 */
public class CommunityRecommendFragment extends Fragment implements RecommendView {

    private static final String ARG_CHANNEL = "channel";
    private static final String ARG_TAB_TYPE = "tabType";
    private static final String ARG_LABEL_ID = "labelId";
    private static final String ARG_MAIN_USER_ID = "mainUserId";
    private static final String ARG_PERSONAL_CENTER_TYPE = "personalCenterType";

    /**
     * These defaults hold when an argument is missing, so a fragment created with no arguments is
     * the recommend tab of channel "recommend"; -1 marks labelId, mainUserId and
     * personalCenterType as unset.
     */
    private String channel = "recommend";
    private int tabType = 1;
    private long labelId = -1;
    private long mainUserId = -1;
    private int personalCenterType = -1;

    private RecommendPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ArticleAdapter adapter;
    /**
     * The one list the adapter shows. It is handed to ArticleAdapter, so it is changed in place
     * and followed by notifyDataSetChanged, and never replaced.
     */
    private final ArrayList<ArticleData> articles = new ArrayList<>();
    private final List<VajraPosition> vajraPositions = new ArrayList<>();
    /**
     * Set by load and cleared by showArticles, showError or hideLoading; while it is true, load
     * starts nothing.
     */
    private boolean loading;
    /**
     * Recomputed from each successful page; once false, only a refresh can load again.
     */
    private boolean hasMore = true;

    public static CommunityRecommendFragment newInstance(String channel, int tabType, long labelId, long mainUserId, int personalCenterType) {
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL, channel);
        args.putInt(ARG_TAB_TYPE, tabType);
        args.putLong(ARG_LABEL_ID, labelId);
        args.putLong(ARG_MAIN_USER_ID, mainUserId);
        args.putInt(ARG_PERSONAL_CENTER_TYPE, personalCenterType);
        CommunityRecommendFragment fragment = new CommunityRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            channel = args.getString(ARG_CHANNEL, channel);
            tabType = args.getInt(ARG_TAB_TYPE, tabType);
            labelId = args.getLong(ARG_LABEL_ID, labelId);
            mainUserId = args.getLong(ARG_MAIN_USER_ID, mainUserId);
            personalCenterType = args.getInt(ARG_PERSONAL_CENTER_TYPE, personalCenterType);
        }
        presenter = new RecommendPresenter(this);
        getLifecycle().addObserver(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The same ViewCacheExtension goes to both the RecyclerView and the adapter, so they share
        // one cache.
        ViewCacheExtension cache = new ViewCacheExtension();
        recyclerView.setViewCacheExtension(cache);
        adapter = new ArticleAdapter(articles, context, tabType, cache);
        adapter.setChildClickListener(this::onArticleChildClicked);
        adapter.setImageClickListener(this::onArticleImageClicked);
        recyclerView.setAdapter(adapter);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(() -> load(true));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy > 0 means the list moved down, and canScrollVertically(1) being false means
                // the end is reached; the repeated events at the end are stopped by load's guard.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    load(false);
                }
            }
        });
        return refreshLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the recommend tab shows the cached list before the network answers and only it gets
        // the vajra header; a cache with no result or no list is ignored.
        if (isRecommendTab()) {
            ArticleResultData cached = presenter.loadCachedArticles(cacheFlag());
            if (cached != null && cached.getResult() != null && cached.getResult().getArticleList() != null) {
                articles.addAll(cached.getResult().getArticleList());
                adapter.notifyDataSetChanged();
            }
            presenter.loadVajraPositions();
        }
        // Runs for every tab; on the recommend tab the answer replaces the cached rows, because
        // showArticles clears the list on a refresh.
        load(true);
    }

    private boolean isRecommendTab() {
        return tabType == 1 && "recommend".equals(channel);
    }

    private String cacheFlag() {
        return "community_articles_" + channel;
    }

    private void load(boolean refresh) {
        // A refresh is refused only while a request is running, and then the spinner is stopped at
        // once, since no answer of its own will come; a next-page load is also refused once
        // hasMore is false.
        if (loading || (!refresh && !hasMore)) {
            if (refresh && refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        // Set before the presenter is asked, so scroll events that arrive in the meantime are
        // refused.
        loading = true;
        presenter.loadArticles(refresh, tabType, channel, mainUserId, personalCenterType, labelId);
    }

    private void onArticleChildClicked(int articlePosition, View view) {
        // Positions outside articles are ignored, so a stale index cannot throw.
        if (articlePosition < 0 || articlePosition >= articles.size()) {
            return;
        }
        ArticleData article = articles.get(articlePosition);
        int id = view.getId();
        if (id == R.id.item_community_shield) {
            // Only one shield is tracked: a second shield before the first succeeds overwrites the
            // recorded position.
            presenter.shieldArticle(article.getArticleId(), -1);
            shieldPosition = articlePosition;
        } else if (id == R.id.community_dynamic_person_container) {
            CommunityPersonalActivity.start(getContext(), "" + article.getUserId());
        } else {
            ArticleDetailActivity.start(getContext(), "" + article.getArticleId(), "" + tabType);
        }
    }

    private void onArticleImageClicked(int articlePosition, View view, int imageIndex) {
        if (articlePosition < 0 || articlePosition >= articles.size()) {
            return;
        }
        List<ArticleData.ArticleImageBean> images = articles.get(articlePosition).getArticleImage();
        if (images == null || images.isEmpty()) {
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        for (ArticleData.ArticleImageBean image : images) {
            urls.add(image.getImageUrl());
        }
        PhotoBrowseActivity.start(getContext(), urls, imageIndex);
    }

    private int shieldPosition = -1;

    @Override
    public void showArticles(ArticleResultData data, boolean isRefresh) {
        loading = false;
        // A failed or empty answer leaves the list, hasMore and the cache unchanged; loading is
        // already cleared, so the next load can run.
        if (data == null || data.errno != 0 || data.getResult() == null || data.getResult().getArticleList() == null) {
            return;
        }
        ArrayList<ArticleData> list = data.getResult().getArticleList();
        // On a refresh the old rows are dropped, and on the recommend tab the new answer is
        // written under cacheFlag, whose key includes the channel.
        if (isRefresh) {
            articles.clear();
            if (isRecommendTab()) {
                presenter.cacheArticles(data, cacheFlag());
            }
        }
        articles.addAll(list);
        // A full page keeps paging on; a page shorter than RecommendPresenter.PAGE_SIZE, including
        // an empty one, stops paging until a refresh.
        hasMore = list.size() >= RecommendPresenter.PAGE_SIZE;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message, boolean isRefresh) {
        loading = false;
        // The spinner is not stopped here; a null or empty message shows no toast.
        if (getContext() != null && message != null && !message.isEmpty()) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showVajraPositions(List<VajraPosition> list) {
        if (getContext() == null || list == null || list.isEmpty()) {
            return;
        }
        vajraPositions.clear();
        vajraPositions.addAll(list);
        RecyclerView header = new RecyclerView(getContext());
        // At most five columns: 3 icons give one row of 3, and 8 icons give 5 columns over two
        // rows.
        header.setLayoutManager(new GridLayoutManager(getContext(), Math.min(5, list.size())));
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        VajraAdapter vajraAdapter = new VajraAdapter(vajraPositions);
        // Positions index vajraPositions, which a later call refills in place, so a click reads
        // the icons shown now.
        vajraAdapter.setOnVajraClickListener((v, position) -> {
            EventTracker.track(vajraPositions.get(position).getEventId());
            SchemeLauncher.launch(getContext(), vajraPositions.get(position).getPageSite());
        });
        header.setAdapter(vajraAdapter);
        adapter.setHeaderView(header);
    }

    @Override
    public void hideLoading(boolean isRefresh) {
        // The isRefresh flag makes no difference; both hideLoading forms clear loading and stop
        // the spinner.
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onShieldSuccess() {
        // The recorded position is checked against the current size, then reset to -1 whether or
        // not a row was removed.
        if (shieldPosition >= 0 && shieldPosition < articles.size()) {
            articles.remove(shieldPosition);
            adapter.notifyDataSetChanged();
        }
        shieldPosition = -1;
    }

    @Override
    public void showLoading() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        hideLoading(true);
    }
}
