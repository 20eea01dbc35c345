/*
 * Holds item views of view type 15 in a SparseArray keyed by adapter position, so RecyclerView can
 * take them back through this extension during view lookup. The owner fills it with cacheView and
 * empties it with removeView or clearViews. Entries are keyed only by position and stay until
 * removed.
 */
package com.zaltatro.mobile.business.community.upload;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 按位置缓存 viewType 为 15 的视图
 */
public class ViewCacheExtension extends RecyclerView.ViewCacheExtension {

    private static final String TAG = "MyViewCacheExtension";
    /**
     * Initial capacity 8; the array grows as more positions are cached.
     */
    private SparseArray<View> cachedViews = new SparseArray<>(8);

    @Override
    public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
        /** 拿到缓存的View */
        if (type == 15) {
            // Null when nothing is cached at this position, which lets RecyclerView continue with
            // its own pools.
            return cachedViews.get(position);
        }
        return null;
    }

    /**
     * 缓存ViewHolder 的 itemView.
     *
     * @param position 就是position
     * @param viewType RecyclerView.ViewHolder viewType
     * @param view     {@link RecyclerView.ViewHolder#itemView}
     */
    public void cacheView(int position, int viewType, View view) {
        Log.d(TAG, "cacheView--" + position + "--" + viewType);
        // Other view types are logged above but never stored.
        if (viewType != 15) {
            return;
        }
        /** 与已缓存的视图不同时才写入 */
        if (cachedViews.get(position) != view) {
            cachedViews.put(position, view);
        }
    }

    /**
     * 移除指定位置的缓存视图
     *
     * @param position 当前 position
     */
    public void removeView(int position) {
        cachedViews.remove(position);
    }

    /**
     * 清空缓存
     */
    public void clearViews() {
        cachedViews.clear();
    }
}
