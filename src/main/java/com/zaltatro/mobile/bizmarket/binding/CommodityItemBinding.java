/*
 * Gives typed access to the four views of a single commodity item layout. inflate builds the
 * layout and passes its root to bind. bind finds each view by id in field order and either returns
 * an instance that holds them with the root, or throws an error naming the first id that is
 * missing.
 */
package com.zaltatro.mobile.bizmarket.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zaltatro.mobile.bizmarket.R;

public final class CommodityItemBinding implements ViewBinding {
  private final ConstraintLayout root;

  /**
   * Never null on a built instance, because only bind calls the constructor and it checks each
   * view first.
   */
  public final ImageView ivCommodityImage;

  public final TextView tvCommodityCoinPrice;

  public final TextView tvCommodityNames;

  public final TextView tvCommodityOriginalCashPrice;

  private CommodityItemBinding(ConstraintLayout root, ImageView ivCommodityImage,
      TextView tvCommodityCoinPrice, TextView tvCommodityNames,
      TextView tvCommodityOriginalCashPrice) {
    this.root = root;
    this.ivCommodityImage = ivCommodityImage;
    this.tvCommodityCoinPrice = tvCommodityCoinPrice;
    this.tvCommodityNames = tvCommodityNames;
    this.tvCommodityOriginalCashPrice = tvCommodityOriginalCashPrice;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static CommodityItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CommodityItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; attaching, when asked for, goes through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bizmarket_item_commodity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if the image and coin-price views are found but R.id.tv_commodity_names is not, the
   * break leaves id at that value, tv_commodity_original_cash_price is never searched, and the
   * exception names tv_commodity_names.
   */
  public static CommodityItemBinding bind(View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.iv_commodity_image;
      ImageView ivCommodityImage = rootView.findViewById(id);
      if (ivCommodityImage == null) {
        break missingId;
      }

      id = R.id.tv_commodity_coin_price;
      TextView tvCommodityCoinPrice = rootView.findViewById(id);
      if (tvCommodityCoinPrice == null) {
        break missingId;
      }

      id = R.id.tv_commodity_names;
      TextView tvCommodityNames = rootView.findViewById(id);
      if (tvCommodityNames == null) {
        break missingId;
      }

      id = R.id.tv_commodity_original_cash_price;
      TextView tvCommodityOriginalCashPrice = rootView.findViewById(id);
      if (tvCommodityOriginalCashPrice == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so a root of another type throws ClassCastException
      // only when all four children exist.
      return new CommodityItemBinding((ConstraintLayout) rootView, ivCommodityImage,
          tvCommodityCoinPrice, tvCommodityNames, tvCommodityOriginalCashPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
