/*
 * Drives a RecyclerView of POI search results that can end in an extra clear row. getItemCount and
 * getItemViewType both depend on the result list and showClear. onCreateViewHolder picks a holder
 * by view type, and onBindViewHolder fills result rows and sends taps to the item listener or the
 * clear listener.
 */
package com.zaltatro.mobile.map.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.adapter.holder.ClearHolder;
import com.zaltatro.mobile.map.adapter.holder.ResultItemHolder;
import com.zaltatro.mobile.map.model.PoiSearchResult;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_RESULT = 1;
    public static final int TYPE_CLEAR = 2;

    private OnItemClickListener<PoiSearchResult> itemListener;
    private View.OnClickListener clearListener;
    /**
     * When true and there is at least one result, one extra row follows the results. Setting it
     * does not notify the adapter, so the change only shows after a later refresh such as
     * setResults.
     */
    private boolean showClear = false;
    private List<PoiSearchResult> results;

    public SearchResultAdapter(List<PoiSearchResult> results) {
        this.results = results;
    }

    public OnItemClickListener<PoiSearchResult> getItemListener() {
        return itemListener;
    }

    public void setItemListener(OnItemClickListener<PoiSearchResult> itemListener) {
        this.itemListener = itemListener;
    }

    public void setClearListener(View.OnClickListener clearListener) {
        this.clearListener = clearListener;
    }

    public boolean getShowClear() {
        return showClear;
    }

    public void setShowClear(boolean showClear) {
        this.showClear = showClear;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CLEAR) {
            // Inflating with a null parent drops the layout root's own layout attributes, which is
            // why each holder sets its own RecyclerView.LayoutParams.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_result_clear, null);
            return new ClearHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_result, null);
        return new ResultItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResultItemHolder) {
            ResultItemHolder itemHolder = (ResultItemHolder) holder;
            itemHolder.bindResult(results.get(position));
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemListener() != null) {
                        // Passes the listener the holder, the result at that index and the
                        // position that was captured when the row was bound.
                        getItemListener().onItemClicked(itemHolder, results.get(position), position);
                    }
                }
            });

        } else if (holder instanceof ClearHolder) {
            holder.itemView.setOnClickListener(this::onClearClick);
        }


    }

    private void onClearClick(View view) {
        if (clearListener != null) {
            clearListener.onClick(view);
        }
    }

    public void setResults(List<PoiSearchResult> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With no rows, this falls back to the base class's default type.
        if (getItemCount() == 0) {
            return super.getItemViewType(position);
        }
        // Example: three results with showClear set give four rows. Position 3 is the clear row,
        // and positions 0 to 2 are results.
        if (getShowClear() && position == getItemCount() - 1) {
            return TYPE_CLEAR;
        }
        return TYPE_RESULT;
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows, and the clear row is only added to a non-empty
        // list, so an empty search shows no rows at all.
        int size = results != null && !results.isEmpty() ? results.size() : 0;
        if (getShowClear() && size > 0) {
            size += 1;
        }
        return size;
    }
}
