/*
 * Fills BlocksListActivity's title bar, state layout, list and refresh layout fields from a root
 * view by resource id.
 */
package com.zaltatro.mobile.business.community.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.ui.views.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.StateLayoutView;

public class BlocksListActivity$$ViewInjector {
    /**
     * An id missing from source leaves its field null, and a view of another type throws
     * ClassCastException on the cast.
     */
    public BlocksListActivity$$ViewInjector(BlocksListActivity target, View source) {
        target.titleBar = (TitleBar) source.findViewById(R.id.title_bar);
        target.stateLayout = (StateLayoutView) source.findViewById(R.id.stateLayout);
        target.blocksList = (RecyclerView) source.findViewById(R.id.blocksList);
        target.refresher = (SmartRefreshLayout) source.findViewById(R.id.refresher);
    }
}
