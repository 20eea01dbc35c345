/*
 * Recycler adapter that shows a service's extra entries first and its introduce entries after
 * them, in one list. getItemViewType splits positions at the number of extras: with 2 extras and 3
 * introduces, positions 0–1 are extras and 2–4 are introduces. onBindViewHolder subtracts the
 * extra count to index into the introduce list. Extra rows load two icons asynchronously and keep
 * them hidden until each loads. They also open their button URL on click and size their divider by
 * whether the row is the last extra.
 */
package com.zaltatro.mobile.business.vipcenter.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.vipcenter.adapter.vh.VipServiceExtraIntroduceVH;
import com.zaltatro.mobile.business.vipcenter.adapter.vh.VipServiceIntroduceVH;
import com.zaltatro.mobile.model.vipcenter.VipServiceData;
import com.zaltatro.mobile.scheme.SchemeLauncher;

import java.util.List;

public class VipServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VipServiceData.VipServiceIntroduce> introduces;
    private List<VipServiceData.VipServiceExtra> extras;

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_EXTRA = 1;
    public static final int TYPE_INTRODUCE = 2;

    public VipServiceAdapter(
        List<VipServiceData.VipServiceIntroduce> introduces,
        List<VipServiceData.VipServiceExtra> extras
    ) {
        this.introduces = introduces;
        this.extras = extras;
    }

    /**
     * Any view type other than TYPE_EXTRA gets an introduce holder. Both layouts are inflated with
     * a null parent, so the layout_ attributes on their XML roots are not applied.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EXTRA) {
            return new VipServiceExtraIntroduceVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mushroom_vip_item_service_extra_introduce, null));
        } else {
            return new VipServiceIntroduceVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mushroom_vip_item_service_introduce, null));
        }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from position, and each branch also checks the holder's
        // class before casting it.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_EXTRA) {
            // In this branch the position is below extras.size(), so it indexes extras directly.
            VipServiceData.VipServiceExtra extra = extras.get(position);
            if (extra == null) return;
            if (holder instanceof VipServiceExtraIntroduceVH) {
                VipServiceExtraIntroduceVH holder1 = (VipServiceExtraIntroduceVH)holder;
                holder1.title.setText(extra.title);
                holder1.content.setText(extra.content);
                holder1.moreContent.setText(extra.buttonName);

                // Each icon is hidden at the start of every bind and only revealed when its bitmap
                // loads, so a failed load leaves it hidden.
                holder1.introduceIcon.setVisibility(View.GONE);
                GlideHelper.with(holder.itemView).asBitmap().load(extra.locateIcon).into(new SimpleTarget<Bitmap>() {
                    @Override public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            ((VipServiceExtraIntroduceVH)holder).introduceIcon.setVisibility(View.VISIBLE);
                            ((VipServiceExtraIntroduceVH)holder).introduceIcon.setImageBitmap(resource);
                        } catch (Exception e) {}
                    }

                    @Override public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ((VipServiceExtraIntroduceVH)holder).introduceIcon.setVisibility(View.GONE);
                    }
                });

                holder1.moreIcon.setVisibility(View.GONE);
                GlideHelper.with(holder.itemView).asBitmap().load(extra.buttonIcon).into(new SimpleTarget<Bitmap>() {
                    @Override public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            ((VipServiceExtraIntroduceVH)holder).moreIcon.setVisibility(View.VISIBLE);
                            ((VipServiceExtraIntroduceVH)holder).moreIcon.setImageBitmap(resource);
                        } catch (Exception e) {}
                    }

                    @Override public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ((VipServiceExtraIntroduceVH)holder).moreIcon.setVisibility(View.GONE);
                    }
                });

                // Opens the extra's buttonURL through SchemeLauncher, using the item view's
                // context.
                holder.itemView.setOnClickListener(v -> onExtraClick(holder, extra, v));

                // The last extra gets an 8 dp divider; other rows get a 1 dp divider inset 15 dp
                // from the left. The introduce view's bottom margin is the divider height plus 15
                // dp, in pixels; for example, at density 2 an inner row gets 2 + 30 = 32 px.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder1.divider.getLayoutParams();
                if (position == extras.size() - 1) {
                    params.height = DisplayUtils.dpToPx(BaseApp.getAppContext(), 8.0F);
                } else {
                    params.leftMargin = DisplayUtils.dpToPx(BaseApp.getAppContext(), 15.0F);
                    params.height = DisplayUtils.dpToPx(BaseApp.getAppContext(), 1.0F);
                }
                holder1.divider.setLayoutParams(params);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder1.introduce.getLayoutParams();
                layoutParams.bottomMargin = params.height + DisplayUtils.dpToPx(BaseApp.getAppContext(), 15.0F);
                holder1.introduce.setLayoutParams(layoutParams);
            }
        } else if (viewType == TYPE_INTRODUCE) {
            // Introduce rows come after all the extras, so the extra count is subtracted.
            // getIntroduce returns null for an index out of range, and the bind is then skipped.
            int extraCount = extras == null ? 0 : extras.size();
            VipServiceData.VipServiceIntroduce introduce = getIntroduce(position - extraCount);
            if (introduce == null) return;

            if (holder instanceof VipServiceIntroduceVH) {
                VipServiceIntroduceVH holder1 = (VipServiceIntroduceVH)holder;
                holder1.title.setText(introduce.title);
                holder1.content.setText(introduce.content);
            }
        }
    }

    //on click
    private static void onExtraClick(RecyclerView.ViewHolder l, VipServiceData.VipServiceExtra extra, View v) {
        SchemeLauncher.launch(l.itemView.getContext(), extra.buttonURL);
    }

    /**
     * Returns null when the list is null or the index is out of range, because any exception from
     * get is swallowed.
     */
    public VipServiceData.VipServiceIntroduce getIntroduce(int position) {
        if (introduces == null) return null;
        VipServiceData.VipServiceIntroduce introduce = null;
        try {
            introduce = introduces.get(position);
        } catch (Exception e) {}
        return introduce;
    }

    /**
     * Sum of both list sizes, counting a null list as empty.
     */
    @Override public int getItemCount() {
        int count = 0;
        if (extras != null && !extras.isEmpty()) count += extras.size();
        if (introduces != null && !introduces.isEmpty()) count += introduces.size();
        return count;
    }

    /**
     * Positions below the extra count are extras. Every other position is an introduce row,
     * including all positions when extras is null or empty.
     */
    @Override public int getItemViewType(int position) {
        if (extras != null && !extras.isEmpty()) {
            if (position < extras.size()) return TYPE_EXTRA;
        }
        return TYPE_INTRODUCE;
    }
}
