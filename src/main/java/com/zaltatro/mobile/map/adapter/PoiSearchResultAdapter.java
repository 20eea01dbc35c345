/*
 * Shows search results for a keyword under two fixed rows: position 0 binds the pick-a-point entry
 * and position 1 the current-location entry, with results starting at position 2. Clicks on the
 * fixed rows pass no data to itemClickListener, while result rows pass the matching
 * PoiSearchResult. updateResults swaps the list and keyword and redraws everything.
 */
package com.zaltatro.mobile.map.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.adapter.holder.SearchResultHolder;
import com.zaltatro.mobile.map.model.PoiSearchResult;

import java.util.List;

public class PoiSearchResultAdapter extends RecyclerView.Adapter {
    private List<PoiSearchResult> results;
    private String keyword;
    private OnItemClickListener<PoiSearchResult> itemClickListener;


    public PoiSearchResultAdapter(List<PoiSearchResult> data, String keyword) {
        this.results = data;
        this.keyword = keyword;
    }


    public OnItemClickListener<PoiSearchResult> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener<PoiSearchResult> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchResultHolder holder = new SearchResultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_common_address_search_result, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SearchResultHolder) {
            // Result rows are shifted past the two fixed rows: position 4 binds results.get(2),
            // together with the keyword and its position.
            if (position == 0) {
                ((SearchResultHolder) holder).bindPickPoint();
            } else if (position == 1) {
                ((SearchResultHolder) holder).bindCurrentLocation();
            } else {
                ((SearchResultHolder) holder).bindSearchResult(this.results.get(position - 2), keyword, position);
            }

            ((SearchResultHolder) holder).addButton.setVisibility(View.GONE);
            // The add button is hidden on every row. The click handler uses the position captured
            // at bind time, so fixed rows report null data and result rows report the shifted
            // entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemClickListener() != null) {
                        if (position == 0 || position == 1) {
                            getItemClickListener().onItemClicked(holder, null, position);

                        } else {
                            getItemClickListener().onItemClicked(holder, results.get(position - 2), position);
                        }
                    }
                }
            });
        }
    }

    public void updateResults(List<PoiSearchResult> results, String keyword) {
        this.results = results;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The two fixed rows are always present, even when no results list is set.
        return null == this.results ? 2 : this.results.size() + 2;
    }

}
