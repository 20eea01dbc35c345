/*
 * Binds the order list, title bar, pull-to-refresh layout and exception view of a found root into
 * a MyOrderActivity, each looked up by id and cast to its type.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.ExceptionView;

public class MyOrderActivity$$ViewInjector {
  public MyOrderActivity$$ViewInjector(final MyOrderActivity target, View root) {
    target.mSwipeMenuRecyclerView = (androidx.recyclerview.widget.RecyclerView) (root.findViewById(R.id.swipe_target));

    target.mTitleBar = (com.mitador.ui.views.TitleBar) (root.findViewById(R.id.title_bar));

    target.refresher = (com.aspsine.swipetoloadlayout.SwipeToLoadLayout) (root.findViewById(R.id.zdc_id_refresher));

    target.mExceptionView = (com.zaltatro.mobile.widget.ExceptionView) (root.findViewById(R.id.zd_id_exception_view));

  }
}
