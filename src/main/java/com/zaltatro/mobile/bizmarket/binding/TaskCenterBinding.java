package com.zaltatro.mobile.bizmarket.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalnedor.widgetslib.TitleBarCommon;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zaltatro.mobile.bizmarket.R;
import com.zaltatro.mobile.widget.StateLayoutView;

/**
 * Binds the task-center layout to typed fields: a LinearLayout, a state layout, a refresh layout
 * with its classic header, a task list and a title bar. inflate builds the layout and passes the
 * root to bind. bind looks up all six children by id in field order and returns a binding only if
 * each one is present. Otherwise it throws an error that names the first id it could not find.
 */
public final class TaskCenterBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout and returned by getRoot.
   */
  private final ConstraintLayout root;

  /**
   * This field and the other public view fields are only set by bind after a null check, so none
   * of them is null on a built instance.
   */
  public final LinearLayout bizmarketGotoColdCoinShop;

  public final StateLayoutView stateLayout;

  public final ClassicsHeader refreshClassicsHeader;

  public final SmartRefreshLayout refreshLayout;

  public final RecyclerView rvTaskList;

  public final TitleBarCommon titleBar;

  private TaskCenterBinding(ConstraintLayout root, LinearLayout bizmarketGotoColdCoinShop,
      StateLayoutView stateLayout, ClassicsHeader refreshClassicsHeader,
      SmartRefreshLayout refreshLayout, RecyclerView rvTaskList, TitleBarCommon titleBar) {
    this.root = root;
    this.bizmarketGotoColdCoinShop = bizmarketGotoColdCoinShop;
    this.stateLayout = stateLayout;
    this.refreshClassicsHeader = refreshClassicsHeader;
    this.refreshLayout = refreshLayout;
    this.rvTaskList = rvTaskList;
    this.titleBar = titleBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static TaskCenterBinding inflate(LayoutInflater inflater) {
    // No parent and no attaching, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  public static TaskCenterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that attaching only happens through addView when asked for; there a
    // null parent throws, and a failure in bind leaves the root attached.
    View root = inflater.inflate(R.layout.bizmarket_activity_task_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if bizmarketGotoColdCoinShop is found but R.id.bizmarket_state_layout_view is not, id
   * still holds that value at the break, the four later ids are never searched, and the message
   * names bizmarket_state_layout_view.
   */
  public static TaskCenterBinding bind(View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bizmarket_goto_cold_coin_shop;
      LinearLayout bizmarketGotoColdCoinShop = rootView.findViewById(id);
      if (bizmarketGotoColdCoinShop == null) {
        break missingId;
      }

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

      id = R.id.rv_task_list;
      RecyclerView rvTaskList = rootView.findViewById(id);
      if (rvTaskList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBarCommon titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes only after all six children are found, so a root of
      // another type throws ClassCastException here.
      return new TaskCenterBinding((ConstraintLayout) rootView, bizmarketGotoColdCoinShop,
          stateLayout, refreshClassicsHeader, refreshLayout, rvTaskList, titleBar);
    }
    // The remaining id is turned into its resource name so the exception states which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
