/*
 * Binds the confirm-order layout to typed fields: an image, the title bar, an AppCompatButton,
 * seven text views and a divider view. inflate builds the layout from its resource and passes the
 * root to bind. bind looks up all eleven children by id in a fixed order and stops at the first
 * one it cannot find, throwing an error with that id's resource name. Otherwise it builds the
 * instance through the private constructor, so callers only get fully resolved bindings.
 */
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

public final class ConfirmOrderBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout; getRoot returns it so the caller can set it
   * as content.
   */
  private final ConstraintLayout root;

  /**
   * The public view fields are assigned once, only from bind after their null checks, so code
   * using a built instance needs no null guards.
   */
  public final ImageView ivExchangeRecordImage;

  public final TitleBarCommon titleBar;

  public final AppCompatButton tvAcbGotoPay;

  public final TextView tvCoinPrice;

  public final TextView tvCommodityCoinPrice;

  public final TextView tvCommodityCoinPriceTitle;

  public final TextView tvCommodityCoinPriceValue;

  public final TextView tvCommodityNames;

  public final TextView tvCommodityNamesValue;

  public final TextView tvSpuName;

  public final View vFirstLine;

  private ConfirmOrderBinding(ConstraintLayout root, ImageView ivExchangeRecordImage,
      TitleBarCommon titleBar, AppCompatButton tvAcbGotoPay, TextView tvCoinPrice,
      TextView tvCommodityCoinPrice, TextView tvCommodityCoinPriceTitle,
      TextView tvCommodityCoinPriceValue, TextView tvCommodityNames,
      TextView tvCommodityNamesValue, TextView tvSpuName, View vFirstLine) {
    this.root = root;
    this.ivExchangeRecordImage = ivExchangeRecordImage;
    this.titleBar = titleBar;
    this.tvAcbGotoPay = tvAcbGotoPay;
    this.tvCoinPrice = tvCoinPrice;
    this.tvCommodityCoinPrice = tvCommodityCoinPrice;
    this.tvCommodityCoinPriceTitle = tvCommodityCoinPriceTitle;
    this.tvCommodityCoinPriceValue = tvCommodityCoinPriceValue;
    this.tvCommodityNames = tvCommodityNames;
    this.tvCommodityNamesValue = tvCommodityNamesValue;
    this.tvSpuName = tvSpuName;
    this.vFirstLine = vFirstLine;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ConfirmOrderBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the inflated root has no container and its layout params are not
    // taken from one.
    return inflate(inflater, null, false);
  }

  public static ConfirmOrderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false and calling addView separately lets the parent shape
    // layout params without being attached unless attachToParent is true; a true flag with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.bizmarket_activity_confirm_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws after addView has run, the root stays in the parent.
    return bind(root);
  }

  /**
   * Example: if the views down to tvCoinPrice are found but R.id.tv_commodity_coin_price is not,
   * id still holds it when the block is left, the six later ids are never searched, and the
   * message reports tv_commodity_coin_price.
   */
  public static ConfirmOrderBinding bind(View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.iv_exchange_record_image;
      ImageView ivExchangeRecordImage = rootView.findViewById(id);
      if (ivExchangeRecordImage == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBarCommon titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_acb_goto_pay;
      // The result of findViewById is cast to AppCompatButton on assignment, so a view of another
      // type under tv_acb_goto_pay throws ClassCastException instead of reaching the null check.
      AppCompatButton tvAcbGotoPay = rootView.findViewById(id);
      if (tvAcbGotoPay == null) {
        break missingId;
      }

      id = R.id.tv_coin_price;
      TextView tvCoinPrice = rootView.findViewById(id);
      if (tvCoinPrice == null) {
        break missingId;
      }

      id = R.id.tv_commodity_coin_price;
      TextView tvCommodityCoinPrice = rootView.findViewById(id);
      if (tvCommodityCoinPrice == null) {
        break missingId;
      }

      id = R.id.tv_commodity_coin_price_title;
      TextView tvCommodityCoinPriceTitle = rootView.findViewById(id);
      if (tvCommodityCoinPriceTitle == null) {
        break missingId;
      }

      id = R.id.tv_commodity_coin_price_value;
      TextView tvCommodityCoinPriceValue = rootView.findViewById(id);
      if (tvCommodityCoinPriceValue == null) {
        break missingId;
      }

      id = R.id.tv_commodity_names;
      TextView tvCommodityNames = rootView.findViewById(id);
      if (tvCommodityNames == null) {
        break missingId;
      }

      id = R.id.tv_commodity_names_value;
      TextView tvCommodityNamesValue = rootView.findViewById(id);
      if (tvCommodityNamesValue == null) {
        break missingId;
      }

      id = R.id.tv_spu_name;
      TextView tvSpuName = rootView.findViewById(id);
      if (tvSpuName == null) {
        break missingId;
      }

      id = R.id.v_first_line;
      View vFirstLine = rootView.findViewById(id);
      if (vFirstLine == null) {
        break missingId;
      }

      // The root is cast only at this point, after all eleven children are found; a
      // non-ConstraintLayout root therefore fails here with ClassCastException.
      return new ConfirmOrderBinding((ConstraintLayout) rootView, ivExchangeRecordImage, titleBar,
          tvAcbGotoPay, tvCoinPrice, tvCommodityCoinPrice, tvCommodityCoinPriceTitle,
          tvCommodityCoinPriceValue, tvCommodityNames, tvCommodityNamesValue, tvSpuName, vFirstLine);
    }
    // The kept id is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
