/*
 * Binds six view fields of MyPraiseActivity, namely the title bar, recycler, state layout,
 * SmartRefreshLayout, its classic header and the container around the list, by finding each id in
 * the given root view and casting it to the field's type.
 */
package com.zaltatro.mobile.business.carbutler.activity;

import android.view.View;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.StateLayoutView;

public class MyPraiseActivity$$ViewInjector {
    /**
     * An id absent from the root's hierarchy makes findViewById return null, so that field is set
     * to null.
     */
    public MyPraiseActivity$$ViewInjector(final MyPraiseActivity target, View root) {
        target.titleBar = (com.mitador.ui.views.TitleBar) root.findViewById(R.id.mushroom_title_bar);
        target.myPraiseRecycler = (androidx.recyclerview.widget.RecyclerView) root.findViewById(R.id.mushroom_praise_recycler);
        target.mStateLayoutView = (StateLayoutView) root.findViewById(R.id.community_state_layout_view);
        target.mSwipeRefreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) root.findViewById(R.id.refresh_layout);
        target.mRefreshHeader = (com.scwang.smartrefresh.layout.header.ClassicsHeader) root.findViewById(R.id.refresh_classics_header);
        target.mRefreshLayoutContainer = (android.widget.LinearLayout) root.findViewById(R.id.washcar_refresh_container);
    }
}
