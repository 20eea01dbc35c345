/*
 * Binds the exchange-record layout, which holds a state layout, a refresh layout with its classic
 * header, a record list and a title bar, to typed fields. inflate creates the layout and passes
 * its root to bind. bind resolves each of the five children by id in order and either returns an
 * instance holding them or throws an error naming the first id it could not find.
 */
package com.zaltatro.mobile.bizmarket.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalnedor.widgetslib.TitleBarCommon;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zaltatro.mobile.bizmarket.R;
import com.zaltatro.mobile.widget.StateLayoutView;

public final class ExchangeRecordBinding implements ViewBinding {
  /**
   * Set from the view passed to bind, cast to ConstraintLayout, and returned by getRoot.
   */
  private final ConstraintLayout root;

  /**
   * Like the other public fields, it is filled only by bind after a null check, so it is never
   * null on an instance.
   */
  public final StateLayoutView stateLayout;

  public final ClassicsHeader refreshClassicsHeader;

  public final SmartRefreshLayout refreshLayout;

  public final RecyclerView rvExchangeRecordList;

  public final TitleBarCommon titleBar;

  private ExchangeRecordBinding(ConstraintLayout root, StateLayoutView stateLayout,
      ClassicsHeader refreshClassicsHeader, SmartRefreshLayout refreshLayout,
      RecyclerView rvExchangeRecordList, TitleBarCommon titleBar) {
    this.root = root;
    this.stateLayout = stateLayout;
    this.refreshClassicsHeader = refreshClassicsHeader;
    this.refreshLayout = refreshLayout;
    this.rvExchangeRecordList = rvExchangeRecordList;
    this.titleBar = titleBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ExchangeRecordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ExchangeRecordBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bizmarket_activity_exchange_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if stateLayout and refreshClassicsHeader are found but R.id.refresh_layout is not, id
   * still holds that value at the break, rv_exchange_record_list and title_bar are not searched,
   * and the exception names refresh_layout.
   */
  public static ExchangeRecordBinding bind(View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bizmarket_state_layout_view;
      StateLayoutView stateLayout = rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.refresh_classics_header;
      ClassicsHeader refreshClassicsHeader = rootView.findViewById(id);
      if (refreshClassicsHeader == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_exchange_record_list;
      RecyclerView rvExchangeRecordList = rootView.findViewById(id);
      if (rvExchangeRecordList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBarCommon titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all five children are found, so a root of
      // another type throws ClassCastException here.
      return new ExchangeRecordBinding((ConstraintLayout) rootView, stateLayout,
          refreshClassicsHeader, refreshLayout, rvExchangeRecordList, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
