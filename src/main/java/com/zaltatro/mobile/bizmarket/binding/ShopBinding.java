/*
 * Binds the shop layout to typed fields: a state layout, two RecyclerViews, a refresh layout with
 * its classic header, and a title bar. inflate creates the layout and passes the root to bind.
 * bind finds the six children by id in a fixed order, then either builds the binding through the
 * private constructor or throws an error naming the first id it did not find.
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

public final class ShopBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout and returned by getRoot.
   */
  private final ConstraintLayout root;

  public final StateLayoutView stateLayout;

  /**
   * The two RecyclerViews are told apart only by their ids, mushroom_wash_car_recycler here and
   * rv_commodity_types below. Swapping these ids in the layout would swap which list each field
   * refers to, without any error.
   */
  public final RecyclerView mushroomWashCarRecycler;

  public final ClassicsHeader refreshClassicsHeader;

  public final SmartRefreshLayout refreshLayout;

  public final RecyclerView rvCommodityTypes;

  public final TitleBarCommon titleBar;

  private ShopBinding(ConstraintLayout root, StateLayoutView stateLayout,
      RecyclerView mushroomWashCarRecycler, ClassicsHeader refreshClassicsHeader,
      SmartRefreshLayout refreshLayout, RecyclerView rvCommodityTypes, TitleBarCommon titleBar) {
    this.root = root;
    this.stateLayout = stateLayout;
    this.mushroomWashCarRecycler = mushroomWashCarRecycler;
    this.refreshClassicsHeader = refreshClassicsHeader;
    this.refreshLayout = refreshLayout;
    this.rvCommodityTypes = rvCommodityTypes;
    this.titleBar = titleBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ShopBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ShopBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent lends layout params only; the root joins it through addView, and only when
    // attachToParent is true, in which case the parent must not be null.
    View root = inflater.inflate(R.layout.bizmarket_activity_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if stateLayout is found but R.id.mushroom_wash_car_recycler is not, id holds that
   * value at the break, the four later lookups are skipped, and the exception names
   * mushroom_wash_car_recycler.
   */
  public static ShopBinding bind(View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bizmarket_state_layout_view;
      StateLayoutView stateLayout = rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.mushroom_wash_car_recycler;
      RecyclerView mushroomWashCarRecycler = rootView.findViewById(id);
      if (mushroomWashCarRecycler == null) {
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

      id = R.id.rv_commodity_types;
      RecyclerView rvCommodityTypes = rootView.findViewById(id);
      if (rvCommodityTypes == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBarCommon titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast here, after every child lookup has succeeded, so a root of another type
      // fails with ClassCastException and not with the missing-view message.
      return new ShopBinding((ConstraintLayout) rootView, stateLayout, mushroomWashCarRecycler,
          refreshClassicsHeader, refreshLayout, rvCommodityTypes, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
