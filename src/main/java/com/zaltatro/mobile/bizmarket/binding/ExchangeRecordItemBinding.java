/*
 * Holds typed references to the views of the exchange-record row layout, so they are looked up
 * once. inflate builds the layout and passes its root to bind. bind finds each child by ID in a
 * fixed order and stops at the first one that is absent. Callers then reach the views through the
 * public final fields, and the root through getRoot or getRootLayout.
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

public final class ExchangeRecordItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView recordTimeIcon;
    public final ImageView recordImage;
    public final TextView cashPrice;
    public final TextView coinPrice;
    public final TextView recordTime;
    public final TextView spuName;
    public final View firstLine;

    @Override
    public View getRoot() {
        return getRootLayout();
    }

    private ExchangeRecordItemBinding(ConstraintLayout rootView, ImageView recordTimeIcon, ImageView recordImage,
            TextView cashPrice, TextView coinPrice, TextView recordTime, TextView spuName, View firstLine) {
        this.rootView = rootView;
        this.recordTimeIcon = recordTimeIcon;
        this.recordImage = recordImage;
        this.cashPrice = cashPrice;
        this.coinPrice = coinPrice;
        this.recordTime = recordTime;
        this.spuName = spuName;
        this.firstLine = firstLine;
    }

    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }

    /**
     * With a null parent, the layout_ attributes on the row's XML root are dropped when it is
     * inflated.
     */
    public static ExchangeRecordItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ExchangeRecordItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false is passed even when attaching, and the view is added by hand below; attachToParent
        // true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.bizmarket_item_exchange_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns a binding only when all seven children are found. The cast of rootView to
     * ConstraintLayout assumes the layout's root is one, and any other root throws
     * ClassCastException.
     */
    public static ExchangeRecordItemBinding bind(View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name
        int id = R.id.bizmarket_exchange_record_time;
        ImageView recordTimeIcon = (ImageView) rootView.findViewById(id);
        if (recordTimeIcon != null) {
            id = R.id.iv_exchange_record_image;
            ImageView recordImage = (ImageView) rootView.findViewById(id);
            if (recordImage != null) {
                id = R.id.tv_cash_price;
                TextView cashPrice = (TextView) rootView.findViewById(id);
                if (cashPrice != null) {
                    id = R.id.tv_coin_price;
                    TextView coinPrice = (TextView) rootView.findViewById(id);
                    if (coinPrice != null) {
                        id = R.id.tv_exchange_record_time;
                        TextView recordTime = (TextView) rootView.findViewById(id);
                        if (recordTime != null) {
                            id = R.id.tv_spu_name;
                            TextView spuName = (TextView) rootView.findViewById(id);
                            if (spuName != null) {
                                id = R.id.v_first_line;
                                View firstLine = rootView.findViewById(id);
                                if (firstLine != null) {
                                    return new ExchangeRecordItemBinding((ConstraintLayout) rootView, recordTimeIcon,
                                            recordImage, cashPrice, coinPrice, recordTime, spuName, firstLine);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and id still names that view; for example, a
        // missing tv_coin_price puts its full resource name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
