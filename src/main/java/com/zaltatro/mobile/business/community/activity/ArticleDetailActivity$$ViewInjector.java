/*
 * Fills the view fields of an ArticleDetailActivity from a root view by looking up each resource
 * id. This covers the web view and its title bar, the comment and reward lists, the refresh and
 * scrolling containers, and the loading, error and empty-comment state views. The fields are
 * assigned directly, so they must be visible from this package.
 */
package com.zaltatro.mobile.business.community.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.web.BaseWebView;
import com.mitador.web.WebTitleBar;
import com.jalnedor.widgetslib.HeaderViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltatro.mobile.R;

public class ArticleDetailActivity$$ViewInjector {
    /**
     * Each field is found with findViewById on source and cast to its declared type. An id that is
     * absent from the inflated layout leaves its field null, and a view of a different class
     * throws ClassCastException here.
     */
    public ArticleDetailActivity$$ViewInjector(ArticleDetailActivity target, View source) {
        target.mWebView = (BaseWebView) source.findViewById(R.id.web_view);
        target.mWebTitleBar = (WebTitleBar) source.findViewById(R.id.web_title_bar);
        target.mRecyclerView = (RecyclerView) source.findViewById(R.id.recycler_view);
        target.mTotalComment = (TextView) source.findViewById(R.id.community_total_comment_num);
        target.mRefreshLayout = (SmartRefreshLayout) source.findViewById(R.id.smartrefreshlayout);
        // The scrollable header container holds the article area, which is why it is looked up
        // separately from the refresh layout.
        target.mScrollableLayout = (HeaderViewPager) source.findViewById(R.id.scrollableLayout);
        target.mBottomInclude = (FrameLayout) source.findViewById(R.id.bottom_layout_include);
        target.mStateViewContainer = (LinearLayout) source.findViewById(R.id.detail_page_state_container);
        target.mLoadingContainer = (LinearLayout) source.findViewById(R.id.detail_page_loading);
        target.mErrorContainer = (LinearLayout) source.findViewById(R.id.network_error_view_container);
        target.mReloadBtn = (TextView) source.findViewById(R.id.error_reload_button);
        target.mNoComment = (TextView) source.findViewById(R.id.community_detail_no_data_comment);
        target.mCommentLoadError = (TextView) source.findViewById(R.id.community_detail_load_error__comment);
        target.mRewardLayout = (LinearLayout) source.findViewById(R.id.community_reward_layout);
        target.mRewardAuthorTv = (TextView) source.findViewById(R.id.community_reward_author_tv);
        target.mRewardNumTv = (TextView) source.findViewById(R.id.community_reward_num_tv);
        // Two RecyclerView fields come from different ids: recycler_view for comments and the
        // reward list for rewards.
        target.mRewardRecyclerview = (RecyclerView) source.findViewById(R.id.community_reward_recycler_view);
    }
}
