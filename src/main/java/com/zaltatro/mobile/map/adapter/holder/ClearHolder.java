/*
 * Holds the row that ends the result list and gives it a full-width layout, 60dp tall, with a
 * 0.5dp top gap.
 */
package com.zaltatro.mobile.map.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.utilslib.DisplayUtils;

public class ClearHolder extends RecyclerView.ViewHolder {
    public ClearHolder(View view) {
        super(view);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtils.dp2px(view.getContext(), 0.5f);
        // This explicit height replaces the WRAP_CONTENT passed to the constructor.
        params.height = DisplayUtils.dp2px(view.getContext(), 60f);
        view.setLayoutParams(params);
    }
}
