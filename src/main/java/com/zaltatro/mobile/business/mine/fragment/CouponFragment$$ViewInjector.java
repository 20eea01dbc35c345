/*
 * Binds the three views CouponFragment uses by looking up their ids in the inflated view and
 * assigning them to the host's package-private fields, so it must run after inflation and before
 * those fields are used.
 */
package com.zaltatro.mobile.business.mine.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.ExceptionView;

public class CouponFragment$$ViewInjector {
  public CouponFragment$$ViewInjector(CouponFragment host, View view) {
    host.mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
    host.mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.zdc_id_refresher);
    host.mExceptionView = (ExceptionView) view.findViewById(R.id.zd_id_exception_view);
  }
}
