/*
 * Used by BrowserPagerAdapter for every page whose path does not end in ".gif".
 */
package com.darsh.multipleimageselect.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * View holder for a pager page that shows a zoomable photo with a loading indicator.
 * */
public class BrowserItemVH extends RecyclerView.ViewHolder {
    public SubsamplingScaleImageView hugePhoto;
    public ProgressBar loading;

    public BrowserItemVH(View view) {
        super(view);
        // Fills the container in both directions, because the page is inflated without a parent.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        hugePhoto = view.findViewById(R.id.hugePhoto);
        loading = view.findViewById(R.id.loading);
    }
}
