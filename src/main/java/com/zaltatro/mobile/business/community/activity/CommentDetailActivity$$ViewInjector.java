/*
 * Binds CommentDetailActivity's five views by looking up each layout id in the given root view and
 * casting the result into the matching public field of the activity. An id missing from the layout
 * leaves its field null, and a view of another type makes the cast throw.
 */
package com.zaltatro.mobile.business.community.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.web.WebTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.StateLayoutView;

/**
 * 注入器
 */
public class CommentDetailActivity$$ViewInjector {

    public CommentDetailActivity$$ViewInjector(CommentDetailActivity activity, View view) {
        activity.mWebTitleBar = (WebTitleBar) view.findViewById(R.id.web_title_bar);
        activity.mRecycleView = (RecyclerView) view.findViewById(R.id.community_comment_detail_recycle);
        activity.mSwipeRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        activity.mReply = (TextView) view.findViewById(R.id.detail_page_do_comment);

        activity.mStateLayoutView = (StateLayoutView) view.findViewById(R.id.state_layout_view);
    }

}
