/*
 * Binds WashCarTicketActivity's view fields, including the list, state view, refresh layout, its
 * header and the container, by looking up each layout id in the given view and casting it. The
 * whole binding happens in the constructor, so it needs an inflated layout.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.ui.views.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.StateLayoutView;

public class WashCarTicketActivity$$ViewInjector
{
    public WashCarTicketActivity$$ViewInjector(WashCarTicketActivity activity, View view)
    {
        activity.titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        activity.mWashCarRecyclerview = (RecyclerView) view.findViewById(R.id.mushroom_wash_car_recycler);
        activity.mStateLayoutView = (StateLayoutView) view.findViewById(R.id.community_state_layout_view);
        // The field name says swipe, but the bound view is a SmartRefreshLayout, and the activity
        // drives it through that API.
        activity.mSwipeRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        activity.mRefreshHeader = (ClassicsHeader) view.findViewById(R.id.refresh_classics_header);
        activity.mRefreshLayoutContainer = (LinearLayout) view.findViewById(R.id.washcar_refresh_container);
    }
}
