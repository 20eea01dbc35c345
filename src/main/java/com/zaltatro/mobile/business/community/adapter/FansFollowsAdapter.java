/*
 * Binds a list of fan or follow entries. Each row shows a name, avatar, info line, optional type
 * badge and follow button. Taps on the button and on the row go to a FansFollowsActionListener,
 * which receives the entry itself, and the button also carries the entry as its tag.
 * addFansFollows either replaces the list with the caller's list or appends a page to it, then
 * refreshes every row. A null list is allowed and shows no rows.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.jalnedor.base.glide.GlideHelper;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.adapter.viewholder.FansFollowsVH;
import com.zaltatro.mobile.business.community.widget.AttentionButton;
import com.zaltatro.mobile.model.community.FansFollowsListData;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class FansFollowsAdapter extends RecyclerView.Adapter {

    /**
     * May be null. Held by reference, and after a replace it is exactly the list passed to
     * addFansFollows.
     */
    private List<FansFollowsListData.FansFollowsData> fansFollows;
    private FansFollowsActionListener actionListener;

    public FansFollowsAdapter(List<FansFollowsListData.FansFollowsData> fansFollows, FansFollowsActionListener actionListener) {
        this.fansFollows = fansFollows;
        this.actionListener = actionListener;
    }

    public FansFollowsVH createFansFollowsVH(ViewGroup parent, int viewType) {
        FansFollowsVH fr = new FansFollowsVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_fans_follows, null));

        return fr;
    }

    public void bindFansFollowsItem(FansFollowsVH holder, int position) {
        FansFollowsListData.FansFollowsData fans = this.getFansFollowsItem(position);
        if (fans != null) {
            holder.name.setText(fans.userName);

            // The info line joins location and vehicle type with two spaces when both exist, so
            // location "A" and type "B" give "A  B". With only one of them it is shown alone; with
            // neither, the line is hidden.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(fans.geographyPosition)) {
                sb.append(fans.geographyPosition);
            }

            if (!TextUtils.isEmpty(fans.vehicleType)) {
                sb.append(sb.length()>0?"  ":"");
                sb.append(fans.vehicleType);
            }

            if (sb.length() > 0) {
                holder.info.setText(sb);
                holder.info.setVisibility(View.VISIBLE);
            } else {
                holder.info.setVisibility(View.GONE);
            }

            // Holders are reused, so each bind resets the button: its tag is set to this entry,
            // its loading state is cleared and its visibility and state are recomputed.
            holder.care.setTag(fans);
            holder.care.setLoading(false);
            // The button is hidden when the entry is flagged isAttentionOneSelf or its userId
            // equals the signed-in user's id.
            holder.care.setVisibility(fans.isAttentionOneSelf || TextUtils.equals(UserSettings.getUserId(), fans.userId) ? View.GONE : View.VISIBLE);
            // Selected means not yet followed. The label shows the followed text or the follow
            // text to match.
            holder.care.setSelected(!fans.isAttention);
            holder.care.setText(fans.isAttention ? "已关注" : "关注");

            holder.care.setOnClickListener(view -> onCareClick(fans, holder, view));

            holder.itemView.setOnClickListener(view -> onFansItemClick(fans, view));

            // The badge loads only for flagged users that have an image URL. Otherwise resource 0
            // clears whatever a recycled row showed.
            if (fans.isMOGU && !TextUtils.isEmpty(fans.userTypeImage)) {
                GlideHelper.with(holder.itemView.getContext())
                        .applyDefaultRequestOptions(new RequestOptions()
                                .centerCrop()
                                .dontAnimate())
                        .load(fans.userTypeImage)
                        .into(holder.mogo);
            } else {
                holder.mogo.setImageResource(0);
            }

            // The avatar falls back to the default avatar both while loading and on error.
            GlideHelper.with(holder.itemView.getContext())
                    .applyDefaultRequestOptions(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.mushroom_common_default_avatar)
                            .error(R.drawable.mushroom_common_default_avatar)
                            .dontAnimate())
                    .load(fans.headImage)
                    .into(holder.head);
        }
    }

    private void onCareClick(FansFollowsListData.FansFollowsData fans, FansFollowsVH holder, View view) {
        if (actionListener != null) {
            actionListener.onAttentionClick(fans, holder.care);
        }
    }

    private void onFansItemClick(FansFollowsListData.FansFollowsData fans, View view) {
        if (actionListener != null) {
            actionListener.onFansItemClick(fans);
        }
    }

    /**
     * Returns null for a null or empty list, and for any index the get call rejects.
     */
    public FansFollowsListData.FansFollowsData getFansFollowsItem(int position) {
        if (fansFollows == null || fansFollows.isEmpty()) return null;
        try {
            return fansFollows.get(position);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (fansFollows == null) return 0;
        return fansFollows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFansFollowsVH(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFansFollowsItem((FansFollowsVH)holder, position);

    }

    /**
     * When isMore is false, the list is replaced, and null is allowed. When isMore is true, the
     * page is appended, a list is created first if none exists, and null or empty pages are
     * ignored.
     */
    public void addFansFollows(List<FansFollowsListData.FansFollowsData> fansFollows, boolean isMore) {
        if (!isMore) {
            this.fansFollows = fansFollows;
        } else {
            if (this.fansFollows == null) {
                this.fansFollows = new ArrayList<>();
            }

            if (fansFollows != null && !fansFollows.isEmpty()) {
                this.fansFollows.addAll(fansFollows);
            }
        }

        notifyDataSetChanged();
    }

    public List<FansFollowsListData.FansFollowsData> getFansFollows() {
        return fansFollows;
    }

    public interface FansFollowsActionListener {

        void onAttentionClick(FansFollowsListData.FansFollowsData data, AttentionButton attentionButton);

        void onFansItemClick(FansFollowsListData.FansFollowsData data);

    }

}
