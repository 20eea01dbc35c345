/*
 * Lists environmental medals, each with an image and a name. A received medal loads its image URL
 * without animation. A medal not yet received clears the view's Glide request and shows a fixed
 * not-received drawable. Each view reference on the holder is checked for null before use. Null or
 * out-of-range items leave the row unchanged.
 */
package com.zaltatro.mobile.business.carbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalnedor.base.glide.GlideHelper;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.carbutler.adapter.viewholder.EnvironmentalProtectMetalVH;
import com.zaltatro.mobile.model.carbutler.EnvironmentalProtectMetalData;

import java.util.List;

public class EnvironmentalProtectMetalAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<EnvironmentalProtectMetalData> data;

    public EnvironmentalProtectMetalAdapter(Context context, List<EnvironmentalProtectMetalData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public EnvironmentalProtectMetalVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and a null root, while image loading in
        // onBindViewHolder uses the context passed to the constructor.
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mushroom_car_butler_environmental_protect_metal, null);
        EnvironmentalProtectMetalVH environmentalProtectMetalVH = new EnvironmentalProtectMetalVH(rootView);
        return environmentalProtectMetalVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EnvironmentalProtectMetalVH environmentalProtectMetalVH= (EnvironmentalProtectMetalVH) holder;
        EnvironmentalProtectMetalData item = getItem(position);
        if (item == null) {
            return;
        }
        // The image and text are handled separately, so a layout that lacks one of these views
        // still binds the other.
        if (environmentalProtectMetalVH.mEnvironmentalProtectMetalImage != null) {
            if (item.isReceived()) {
                GlideHelper.with(context).
                        applyDefaultRequestOptions(new RequestOptions()
                                .dontAnimate())
                        .load(item.getImgUrl())
                        .into(environmentalProtectMetalVH.mEnvironmentalProtectMetalImage);
            } else {
                // Cancels any earlier load on this recycled view first; otherwise it could finish
                // later and cover the not-received drawable.
                Glide.with(context).clear(environmentalProtectMetalVH.mEnvironmentalProtectMetalImage);
                environmentalProtectMetalVH.mEnvironmentalProtectMetalImage.setImageResource(R.drawable
                        .mushroom_car_butler_un_received_medal);
            }

        }
        if (environmentalProtectMetalVH.mEnvironmentalProtectMetalTv != null) {
            // Set in every binding, so a recycled row never keeps an earlier medal's name.
            environmentalProtectMetalVH.mEnvironmentalProtectMetalTv.setText(item.getName());
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Returns null for a null or empty list, and for any position get rejects, since that
     * exception is swallowed.
     */
    public EnvironmentalProtectMetalData getItem(int position) {
        if (data == null || data.isEmpty()) {
            return null;
        } else {
            try {
                return data.get(position);
            } catch (Exception e) {

            }
            return null;
        }
    }
}
