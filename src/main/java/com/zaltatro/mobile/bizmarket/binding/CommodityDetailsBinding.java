/*
 * Binds the commodity-details layout to typed fields so callers reach its views without doing
 * their own lookups. inflate builds the layout and hands the root to bind, while bind can also be
 * called on a tree that already exists. bind finds twelve child views by id in a fixed order, then
 * either passes them with the root to the private constructor or throws an error naming the first
 * id it could not find.
 */
package com.zaltatro.mobile.bizmarket.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.jalnedor.widgetslib.TitleBarCommon;
import com.zaltatro.mobile.bizmarket.R;
import com.zaltatro.mobile.widget.StateLayoutView;

public final class CommodityDetailsBinding implements ViewBinding {
  /**
   * This is the view given to bind, cast to ConstraintLayout, and getRoot returns it.
   */
  private final ConstraintLayout root;

  /**
   * Only bind calls the private constructor, and it does so after a null check on each view, so
   * none of these public fields is null on an instance that has been built.
   */
  public final StateLayoutView stateLayout;

  public final ImageView ivImage;

  public final LinearLayout llGotoBuy;

  public final NestedScrollView ncvSpuInfo;

  public final TitleBarCommon titleBar;

  public final TextView tvCommodityEquityIntroduction;

  public final TextView tvCommodityExplain;

  public final TextView tvCommodityPayCoin;

  public final TextView tvCommodityPayMoney;

  public final TextView tvCommoditySpuName;

  public final TextView tvCommoditySpuSpec;

  public final View vLine;

  private CommodityDetailsBinding(ConstraintLayout root, StateLayoutView stateLayout,
      ImageView ivImage, LinearLayout llGotoBuy, NestedScrollView ncvSpuInfo,
      TitleBarCommon titleBar, TextView tvCommodityEquityIntroduction, TextView tvCommodityExplain,
      TextView tvCommodityPayCoin, TextView tvCommodityPayMoney, TextView tvCommoditySpuName,
      TextView tvCommoditySpuSpec, View vLine) {
    this.root = root;
    this.stateLayout = stateLayout;
    this.ivImage = ivImage;
    this.llGotoBuy = llGotoBuy;
    this.ncvSpuInfo = ncvSpuInfo;
    this.titleBar = titleBar;
    this.tvCommodityEquityIntroduction = tvCommodityEquityIntroduction;
    this.tvCommodityExplain = tvCommodityExplain;
    this.tvCommodityPayCoin = tvCommodityPayCoin;
    this.tvCommodityPayMoney = tvCommodityPayMoney;
    this.tvCommoditySpuName = tvCommoditySpuName;
    this.tvCommoditySpuSpec = tvCommoditySpuSpec;
    this.vLine = vLine;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and does not attach, so the caller must add the returned root to a
   * view itself.
   */
  public static CommodityDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CommodityDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params, and addView below does any
    // attaching; with attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.bizmarket_activity_commodity_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attaching was asked for, the root is already in the parent before bind runs, so a
    // missing view throws while the root stays attached.
    return bind(root);
  }

  /**
   * Example: if stateLayout is found but the view with R.id.iv_iamge_commodity is not, id still
   * holds that value at the break, the remaining ten lookups are skipped, and the message names
   * that id.
   */
  public static CommodityDetailsBinding bind(View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bizmarket_state_layout_view;
      // findViewById casts its result to the declared type, so a view with this id of another type
      // throws ClassCastException here.
      StateLayoutView stateLayout = rootView.findViewById(id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.iv_iamge_commodity;
      ImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ll_goto_buy;
      LinearLayout llGotoBuy = rootView.findViewById(id);
      if (llGotoBuy == null) {
        break missingId;
      }

      id = R.id.ncv_spu_info;
      NestedScrollView ncvSpuInfo = rootView.findViewById(id);
      if (ncvSpuInfo == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBarCommon titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_commodity_equity_introduction;
      TextView tvCommodityEquityIntroduction = rootView.findViewById(id);
      if (tvCommodityEquityIntroduction == null) {
        break missingId;
      }

      id = R.id.tv_commodity_explain;
      TextView tvCommodityExplain = rootView.findViewById(id);
      if (tvCommodityExplain == null) {
        break missingId;
      }

      id = R.id.tv_commodity_pay_coin;
      TextView tvCommodityPayCoin = rootView.findViewById(id);
      if (tvCommodityPayCoin == null) {
        break missingId;
      }

      id = R.id.tv_commodity_pay_money;
      TextView tvCommodityPayMoney = rootView.findViewById(id);
      if (tvCommodityPayMoney == null) {
        break missingId;
      }

      id = R.id.tv_commodity_spu_name;
      TextView tvCommoditySpuName = rootView.findViewById(id);
      if (tvCommoditySpuName == null) {
        break missingId;
      }

      id = R.id.tv_commodity_spu_spec;
      TextView tvCommoditySpuSpec = rootView.findViewById(id);
      if (tvCommoditySpuSpec == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // The cast runs only after every child has been found, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than with the missing-view error.
      return new CommodityDetailsBinding((ConstraintLayout) rootView, stateLayout, ivImage,
          llGotoBuy, ncvSpuInfo, titleBar, tvCommodityEquityIntroduction, tvCommodityExplain,
          tvCommodityPayCoin, tvCommodityPayMoney, tvCommoditySpuName, tvCommoditySpuSpec, vLine);
    }
    // Turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
