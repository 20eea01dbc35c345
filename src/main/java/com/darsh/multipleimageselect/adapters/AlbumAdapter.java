/*
 * Shows a list of albums as RecyclerView rows, each with a cover loaded through Glide, the album
 * name, the item count and a selected marker. A tap on a row first marks that album as selected in
 * the shared list and then passes it to the listener. Without a listener, taps do nothing.
 * setAlbums replaces the list and redraws every row.
 */
package com.darsh.multipleimageselect.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.models.Album;
import com.jalnedor.base.glide.GlideHelper;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumItemVH> {

    public interface OnAlbumItemSelectedListener {
        void onAlbumSelected(Album album);
    }

    private List<Album> albums;
    private OnAlbumItemSelectedListener onAlbumItemSelectedListener;

    public AlbumAdapter(List<Album> albums) {
        this.albums = albums;
    }

    public void setOnAlbumItemSelectedListener(OnAlbumItemSelectedListener onAlbumItemSelectedListener) {
        this.onAlbumItemSelectedListener = onAlbumItemSelectedListener;
    }

    @Override
    public AlbumItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the root layout params from the XML are lost;
        // AlbumItemVH sets its own width and height.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_item, null);
        return new AlbumItemVH(itemView);
    }

    @Override
    public void onBindViewHolder(AlbumItemVH holder, int position) {
        Album album = albums.get(position);
        // markSelected changes flags on the list but does not notify the adapter, so a marker
        // changes only when its row is bound again.
        holder.itemView.setOnClickListener((itemView) -> {
            if (onAlbumItemSelectedListener != null) {
                markSelected(album);
                onAlbumItemSelectedListener.onAlbumSelected(album);
            }
        });

        if (album != null) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder);
            GlideHelper.with(holder.itemView.getContext())
                    .load(album.cover)
                    .apply(options)
                    .into(holder.cover);
            holder.name.setText(album.name);
            holder.counter.setText(album.count + "张");
        }

        // This is set outside the null check so that a recycled holder drops a marker left from
        // its previous row; a null album shows no marker.
        holder.selectedMaker.setVisibility(album != null && album.isSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return albums == null ? 0 : albums.size();
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    /**
     * Matches by name with the null-safe TextUtils.equals and skips null items. Every album with
     * the same name as the one tapped is selected, and all others are cleared; for example, with
     * names A, B, A and a tap on A, both A entries become selected.
     */
    public void markSelected(Album album) {
        if (albums != null && album != null) {
            for (Album item : albums) {
                if (item == null)
                    continue;
                if (TextUtils.equals(item.name, album.name))
                    item.isSelected = true;
                else item.isSelected = false;
            }
        }
    }
}
