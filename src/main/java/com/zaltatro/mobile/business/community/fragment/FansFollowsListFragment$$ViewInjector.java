/*
 * Binds the three @From view fields of FansFollowsListFragment by looking up each id in the given
 * root view and casting it to the field's type. If an id is not found, the field is left null, and
 * a view of another type throws ClassCastException.
 */
package com.zaltatro.mobile.business.community.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.StateLayoutView;

public class FansFollowsListFragment$$ViewInjector {

    public FansFollowsListFragment$$ViewInjector(FansFollowsListFragment target, View root) {
        target.stateLayout = (StateLayoutView) root.findViewById(R.id.stateLayout);
        target.blocksList = (RecyclerView) root.findViewById(R.id.blocksList);
        target.refresher = (SmartRefreshLayout) root.findViewById(R.id.refresher);
    }
}
