/*
 * Lists drive trails on top of LoadMoreAdapter, which supplies the item list, the footer holder
 * and the load listener used here. Every content row uses the single view type VIEW_TYPE_TRAIL and
 * is filled through DriveTrailViewHolder.bind. A tap on a row goes to the footer holder's
 * onItemClicked. A tap on the delete button goes to the load listener as action 0, together with
 * the item and the holder's current position.
 */
package com.zaltatro.mobile.carlife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bugly.crashreport.CrashReport;
import com.zaltatro.mobile.base.adapter.LoadMoreAdapter;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.model.DriveTrailBaseData.DriveTrailBaseInfo;

import java.util.List;

public class DriveTrailAdapter extends LoadMoreAdapter<DriveTrailBaseInfo> {

    public static final int VIEW_TYPE_TRAIL = 2;

    public DriveTrailAdapter(List<DriveTrailBaseInfo> items, boolean hasMore) {
        super(items, hasMore);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent; the holder's constructor sets RecyclerView layout params and
        // margins on the row itself.
        return new DriveTrailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drive_trail, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemAt returns null for positions past the list end, and bind and both click handlers
        // accept a null trail.
        DriveTrailBaseInfo trail = getItemAt(position);
        if (holder instanceof DriveTrailViewHolder) {
            DriveTrailViewHolder viewHolder = (DriveTrailViewHolder) holder;
            viewHolder.bind(trail);

            // Both handlers read the holder's current adapter position at click time, since the
            // bind-time position goes stale after removals.
            viewHolder.container.setOnClickListener(v -> handleItemClick(viewHolder, trail, viewHolder.getAdapterPosition(), v));
            viewHolder.deleteButton.setOnClickListener(v -> handleDeleteClick(trail, viewHolder.getAdapterPosition(), v));
        }
    }

    /**
     * Forwards only when a footer holder exists, the trail is not null and the holder is still
     * attached to an adapter position.
     */
    private void handleItemClick(RecyclerView.ViewHolder holder, DriveTrailBaseInfo trail, int position, View view) {
        if (getFooterHolder() != null && trail != null && position != RecyclerView.NO_POSITION) {
            getFooterHolder().onItemClicked(holder, trail, position);
        }
    }

    private void handleDeleteClick(DriveTrailBaseInfo trail, int position, View view) {
        if (loadListener != null && trail != null) {
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // A position still valid in the RecyclerView can lie beyond the list if the list
            // shrank before the layout caught up; this case is sent to the crash reporter and the
            // click is dropped.
            if (position >= items.size()) {
                CrashReport.postCatchedException(new Throwable("车管家-行车轨迹-点击删除时出现问题size" + items.size() + "---需要的位置" + position));
                return;
            }
            loadListener.onItemAction(0, items.get(position), position);
        }
    }

    /**
     * Returns null for a null or empty list or a position at or beyond the size; negative
     * positions are not checked.
     */
    private DriveTrailBaseInfo getItemAt(int position) {
        if (items == null || items.isEmpty() || position >= items.size()) {
            return null;
        }

        return items.get(position);
    }

    @Override
    protected int getContentViewType(int position) {
        return VIEW_TYPE_TRAIL;
    }
}
