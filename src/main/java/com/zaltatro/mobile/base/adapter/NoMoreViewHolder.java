/*
 * Holder for the footer row that gives the inflated view full width, wrapped height and 10dp top
 * and bottom margins.
 */
package com.zaltatro.mobile.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.utilslib.DisplayUtils;

public class NoMoreViewHolder extends RecyclerView.ViewHolder {

    public NoMoreViewHolder(View itemView) {
        super(itemView);
        // Here -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the 10dp margins are converted to
        // pixels for the current display density.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
        layoutParams.topMargin = DisplayUtils.dp2px(itemView.getContext(), 10f);
        layoutParams.bottomMargin = DisplayUtils.dp2px(itemView.getContext(), 10f);
        itemView.setLayoutParams(layoutParams);
    }
}
