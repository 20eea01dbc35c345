/*
 * Holds the view of the select cell and looks up no child views.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The "select a block" cell of BlockAdapter2; it only takes the click.
 */
public class SelectBlockVH extends RecyclerView.ViewHolder {

    public SelectBlockVH(View v) {
        super(v);
    }
}
