package com.zaltatro.mobile.bizmarket.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalnedor.widgetslib.TitleBarCommon;
import com.zaltatro.mobile.bizmarket.R;

/**
 * Binds the order-state layout's image, title bar, two text views and two AppCompatButtons to
 * typed fields. Both inflate overloads end in bind, which can also be used on an existing tree.
 * bind looks up the six children by id in field order and either constructs the binding or throws
 * an error with the resource name of the first one that is missing.
 */
public final class OrderStateBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  private final ConstraintLayout root;

  public final ImageView ivPaySuccess;

  public final TitleBarCommon titleBar;

  public final TextView tvCommodityName;

  /**
   * Filled only by bind, after a null check and an AppCompatButton cast, so it is never null and
   * always of that type on a built instance.
   */
  public final AppCompatButton tvGoContinue;

  public final AppCompatButton tvGoShop;

  public final TextView tvPaySuccess;

  private OrderStateBinding(ConstraintLayout root, ImageView ivPaySuccess, TitleBarCommon titleBar,
      TextView tvCommodityName, AppCompatButton tvGoContinue, AppCompatButton tvGoShop,
      TextView tvPaySuccess) {
    this.root = root;
    this.ivPaySuccess = ivPaySuccess;
    this.titleBar = titleBar;
    this.tvCommodityName = tvCommodityName;
    this.tvGoContinue = tvGoContinue;
    this.tvGoShop = tvGoShop;
    this.tvPaySuccess = tvPaySuccess;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static OrderStateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OrderStateBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the parent only affects layout params; addView then attaches the
    // root when asked, and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.bizmarket_activity_commodity_order_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if ivPaySuccess, titleBar and tvCommodityName are found but R.id.tv_go_continue is
   * not, id keeps that value at the break, tv_go_shop and tv_pay_success are never looked up, and
   * the message names tv_go_continue.
   */
  public static OrderStateBinding bind(View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.iv_pay_success;
      ImageView ivPaySuccess = rootView.findViewById(id);
      if (ivPaySuccess == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBarCommon titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_commodity_name;
      TextView tvCommodityName = rootView.findViewById(id);
      if (tvCommodityName == null) {
        break missingId;
      }

      id = R.id.tv_go_continue;
      AppCompatButton tvGoContinue = rootView.findViewById(id);
      if (tvGoContinue == null) {
        break missingId;
      }

      id = R.id.tv_go_shop;
      AppCompatButton tvGoShop = rootView.findViewById(id);
      if (tvGoShop == null) {
        break missingId;
      }

      id = R.id.tv_pay_success;
      TextView tvPaySuccess = rootView.findViewById(id);
      if (tvPaySuccess == null) {
        break missingId;
      }

      // Casting the root last means a root that is not a ConstraintLayout throws
      // ClassCastException only once all six children have been found.
      return new OrderStateBinding((ConstraintLayout) rootView, ivPaySuccess, titleBar,
          tvCommodityName, tvGoContinue, tvGoShop, tvPaySuccess);
    }
    // The id left over from the break is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
