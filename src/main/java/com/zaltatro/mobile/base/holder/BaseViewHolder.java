/*
 * RecyclerView holder base that caches child views by id, so findViewById runs once per id per
 * holder, and later getView calls read the SparseArray.
 */
package com.zaltatro.mobile.base.holder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T extends Object> extends RecyclerView.ViewHolder{
    private SparseArray<View> views = new SparseArray<>();
    private View itemView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    /**
     * A missing id stores null, and because a null lookup looks like a miss, findViewById is
     * repeated on every call for that id.
     */
    public View getView(int resId) {
        View view = views.get(resId);
        if(view == null){
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }
        return view;
    }
}
