// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout): the
// members the app calls on a refresh layout, implemented by SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Only part of SmartRefreshLayout's RefreshLayout is declared here; the library's interface has
 * many more members, such as autoRefresh and setEnableRefresh.
 */
public interface RefreshLayout {

    /** Height in dp that a pull down must reach to start a refresh. */
    RefreshLayout setHeaderHeight(float heightDp);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Whether scrolling the content to its end starts a load by itself. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setEnableNestedScroll(boolean enabled);

    /** While refreshing, touches do not reach the content. */
    RefreshLayout setDisableContentWhenRefresh(boolean disable);

    /** While loading more, touches do not reach the content. */
    RefreshLayout setDisableContentWhenLoading(boolean disable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);

    /** Ends the load and marks that there is nothing more: pulls up no longer load. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Clears the mark set by finishLoadMoreWithNoMoreData. */
    RefreshLayout resetNoMoreData();
}
