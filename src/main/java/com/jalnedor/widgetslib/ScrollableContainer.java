/*
 * Holds the Provider interface, through which a page reports its vertically scrolling view; the
 * private constructor prevents instances.
 */
package com.jalnedor.widgetslib;

import android.view.View;

/**
 * HeaderViewPager 中当前可滚动内容的提供者
 */
public class ScrollableContainer {

    public interface Provider {
        /** 当前页中可竖向滚动的 View（RecyclerView、ScrollView、WebView 等） */
        View getScrollableView();
    }

    private ScrollableContainer() {
    }
}
