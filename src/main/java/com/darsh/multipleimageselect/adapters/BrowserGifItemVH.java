/*
 * Holds the views of one GIF page in BrowserPagerAdapter: the animated image and a loading bar.
 */
package com.darsh.multipleimageselect.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.R;

public class BrowserGifItemVH extends RecyclerView.ViewHolder {
    public ImageView gifPhoto;
    public ProgressBar loading;

    public BrowserGifItemVH(View view) {
        super(view);
        // Makes the page fill its container in both directions, because it is inflated without a
        // parent.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        gifPhoto = view.findViewById(R.id.gifPhoto);
        loading = view.findViewById(R.id.loading);
    }
}
