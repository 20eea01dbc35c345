package com.zaltatro.mobile.bizmarket.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zaltatro.mobile.bizmarket.R;

/**
 * Holds typed references to the views of bizmarket_item_exchange_record. Every field is set once
 * in bind and is never null.
 */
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

    private ExchangeRecordItemBinding(ConstraintLayout rootView2, ImageView imageView, ImageView imageView2,
            TextView textView, TextView textView2, TextView textView3, TextView textView4, View view) {
        this.rootView = rootView2;
        this.recordTimeIcon = imageView;
        this.recordImage = imageView2;
        this.cashPrice = textView;
        this.coinPrice = textView2;
        this.recordTime = textView3;
        this.spuName = textView4;
        this.firstLine = view;
    }

    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }

    /**
     * Inflates without a parent, so the root's layout params from XML are not resolved against any
     * container.
     */
    public static ExchangeRecordItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ExchangeRecordItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false. Attaching here would make inflate return the parent,
        // and bind needs the layout root itself.
        View root = inflater.inflate(R.layout.bizmarket_item_exchange_record, parent, false);
        // When attachToParent is true, parent must not be null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child in order, and the first missing one ends the chain. The root is cast to
     * ConstraintLayout, so a layout with another root type throws ClassCastException.
     */
    public static ExchangeRecordItemBinding bind(View rootView2) {
        // id holds the view being looked up, so a missing one can be reported by name
        int id = R.id.bizmarket_exchange_record_time;
        ImageView recordTimeIcon2 = (ImageView) rootView2.findViewById(id);
        if (recordTimeIcon2 != null) {
            id = R.id.iv_exchange_record_image;
            ImageView recordImage2 = (ImageView) rootView2.findViewById(id);
            if (recordImage2 != null) {
                id = R.id.tv_cash_price;
                TextView cashPrice2 = (TextView) rootView2.findViewById(id);
                if (cashPrice2 != null) {
                    id = R.id.tv_coin_price;
                    TextView coinPrice2 = (TextView) rootView2.findViewById(id);
                    if (coinPrice2 != null) {
                        id = R.id.tv_exchange_record_time;
                        TextView recordTime2 = (TextView) rootView2.findViewById(id);
                        if (recordTime2 != null) {
                            id = R.id.tv_spu_name;
                            TextView spuName2 = (TextView) rootView2.findViewById(id);
                            if (spuName2 != null) {
                                id = R.id.v_first_line;
                                View firstLine2 = rootView2.findViewById(id);
                                if (firstLine2 != null) {
                                    return new ExchangeRecordItemBinding((ConstraintLayout) rootView2, recordTimeIcon2,
                                            recordImage2, cashPrice2, coinPrice2, recordTime2, spuName2, firstLine2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the last id tried into
        // its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
