/*
 * Binds the topic list screen's views by looking up four ids in the given root view. It assigns
 * each one to the matching @From field of TopicListActivity: the title bar, the state layout, the
 * topic RecyclerView and the SmartRefreshLayout.
 */
package com.zaltatro.mobile.business.community.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.ui.views.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.StateLayoutView;

public class TopicListActivity$$ViewInjector {
    public TopicListActivity$$ViewInjector(TopicListActivity activity, View view) {
        activity.titleBar = (TitleBar)view.findViewById(R.id.title_bar);
        activity.stateLayout = (StateLayoutView)view.findViewById(R.id.stateLayout);
        activity.topicsList = (RecyclerView)view.findViewById(R.id.topicsList);
        activity.refresher = (SmartRefreshLayout)view.findViewById(R.id.refresher);
    }
}
