/*
 * Holds the cover, name, counter and selected-marker views of one album row for AlbumAdapter.
 */
package com.darsh.multipleimageselect.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.R;

public class AlbumItemVH extends RecyclerView.ViewHolder {

    public ImageView cover;
    public TextView name;
    public TextView counter;
    public View selectedMaker;

    public AlbumItemVH(View view){
        super(view);
        // The row is inflated without a parent, so full width and wrap-content height are set
        // here; otherwise the RecyclerView would use its defaults.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        cover = (ImageView) view.findViewById(R.id.albumCover);
        name = (TextView) view.findViewById(R.id.albumName);
        counter = (TextView) view.findViewById(R.id.albumCounter);
        selectedMaker = view.findViewById(R.id.albumSelectedMarker);
    }
}
