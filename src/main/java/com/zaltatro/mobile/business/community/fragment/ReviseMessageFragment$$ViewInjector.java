/*
 * Binds the five @From view fields of ReviseMessageFragment by id from the given root view: the
 * root container, the title bar, the message list, the state view used for empty and error states,
 * and the swipe refresher. Each lookup is cast to the type of its field.
 */
package com.zaltatro.mobile.business.community.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.StateLayoutView;

public class ReviseMessageFragment$$ViewInjector {

    public ReviseMessageFragment$$ViewInjector(ReviseMessageFragment target, View root) {
        target.rootView = (RelativeLayout) root.findViewById(R.id.root_view);
        target.titleBar = (TitleBar) root.findViewById(R.id.title_bar);
        target.recyclerView = (RecyclerView) root.findViewById(R.id.rv_message_list);
        target.exceptionView = (StateLayoutView) root.findViewById(R.id.zd_id_exception_view);
        target.refresher = (SwipeRefreshLayout) root.findViewById(R.id.refresher);
    }
}
