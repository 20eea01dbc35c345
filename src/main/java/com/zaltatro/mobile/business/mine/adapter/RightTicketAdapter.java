/*
 * Shows member-right tickets, each drawn on a background image loaded from one shared URL with a
 * bundled fallback drawable. Rows whose tab name is vipSpu or taskCoin show a single content line;
 * other rows show total and used counts with a divider. Tapping a row builds a deep link from the
 * right's URL by adding vipType, or page plus vipType, as query parameters. The link is launched
 * through SchemeLauncher and an analytics event is recorded with the tab name.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.jalnedor.base.glide.GlideHelper;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.business.mine.MineConstants;
import com.zaltatro.mobile.business.mine.adapter.viewholder.RightTicketVH;
import com.zaltatro.mobile.model.mine.MemberRightData;
import com.zaltatro.mobile.scheme.SchemeLauncher;

import java.util.List;

public class RightTicketAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MemberRightData> rights;
    /**
     * One URL serves every row's background; the placeholder and the error image both fall back to
     * the bundled ticket background.
     */
    private String backgroundUrl;

    public RightTicketAdapter(Context context, List<MemberRightData> rights, String backgroundUrl) {
        this.context = context;
        this.rights = rights;
        this.backgroundUrl = backgroundUrl;
    }

    @Override
    public RightTicketVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mushroom_mine_right_ticket_item, null);
        RightTicketVH rightTicketVH = new RightTicketVH(view);
        return rightTicketVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RightTicketVH rightTicketVH = (RightTicketVH) viewHolder;
        // getRight returns null for an empty list or an out-of-range position, and such rows are
        // left unbound.
        final MemberRightData right = getRight(position);
        if (right == null) {
            return;
        }

        if (rightTicketVH.mRootLayout != null) {
            rightTicketVH.mRootLayout.setOnClickListener(view -> {
                onRightClick(right, view);
            });
        }

        if (rightTicketVH.mRightTicketBgImage != null) {
            GlideHelper.with(context).applyDefaultRequestOptions(new RequestOptions().dontAnimate()).load(backgroundUrl).placeholder(R.drawable.mushroom_mine_right_ticket_bg).error(R.drawable.mushroom_mine_right_ticket_bg).into(rightTicketVH.mRightTicketBgImage);
        }

        if (rightTicketVH.memberTypeTv != null) {
            rightTicketVH.memberTypeTv.setText(right.getRightsName());
        }

        // getTabName() must be non-null, since equals is called on it here and in onRightClick.
        if (!right.getTabName().equals("vipSpu") && !right.getTabName().equals("taskCoin")) {
            rightTicketVH.mLineView.setVisibility(View.VISIBLE);
            if (rightTicketVH.mAllNumTv != null) {
                // A total of zero or less hides the count layout. A total of 5 shows the all-num
                // string formatted with "5".
                if (right.getTotalCount() <= 0) {
                    rightTicketVH.mUsedNumLayout.setVisibility(View.GONE);
                } else {
                    rightTicketVH.mUsedNumLayout.setVisibility(View.VISIBLE);
                    rightTicketVH.mAllNumTv.setVisibility(View.VISIBLE);
                    rightTicketVH.mAllNumTv.setText(context.getString(R.string.mushroom_mine_all_num, right.getTotalCount() + ""));
                }

            }
            if (rightTicketVH.mUsedNumTv != null) {
                rightTicketVH.mUsedNumTv.setVisibility(View.VISIBLE);
                rightTicketVH.mUsedNumTv.setText(context.getString(R.string.mushroom_mine_used_num, right.getUsedCount() + ""));
            }

        } else {
            // These rows show rightsContent in the used-count view instead of numbers, with the
            // divider and total hidden.
            rightTicketVH.mUsedNumLayout.setVisibility(View.VISIBLE);
            rightTicketVH.mUsedNumTv.setVisibility(View.VISIBLE);
            rightTicketVH.mLineView.setVisibility(View.GONE);
            rightTicketVH.mAllNumTv.setVisibility(View.GONE);
            rightTicketVH.mUsedNumTv.setText(right.getRightsContent());
        }

        if (rightTicketVH.memberBriefTv != null) {
            rightTicketVH.memberBriefTv.setText(R.string.mushroom_mine_vip_brief);
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on unknown strings; an empty value keeps the layout's
            // color.
            if (!TextUtils.isEmpty(right.getVipRightsNameColor())) {
                rightTicketVH.memberBriefTv.setTextColor(Color.parseColor(right.getVipRightsNameColor()));
            }

        }
    }

    private void onRightClick(MemberRightData memberRightData, View view) {
        // VIP-type tabs get only vipType appended; every other tab also gets its tab name as page.
        if (memberRightData.getTabName().equals(MineConstants.VIP_TYPE_TAB_NAME)) {
            openUrlWithVipType(memberRightData.getRightsUrl(), memberRightData.getVipType());
        } else {
            openUrlWithPage(memberRightData.getRightsUrl(), memberRightData.getTabName(), memberRightData.getVipType());
        }
        // Tracked on every tap, after the launch attempt, including taps whose URL is empty so
        // that nothing launches.
        EventTracker.trackPairs("85100001", "rightType", memberRightData.getTabName());
    }


    private void openUrlWithVipType(String url, String vipType) {
        if (TextUtils.isEmpty(url)) return;
        if (!url.contains("?")) {
            url += "?";
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            url += "&";
        }
        StringBuilder sb = new StringBuilder(url);
        if (!TextUtils.isEmpty(vipType)) {
            sb.append("vipType=").append(vipType);
        }
        SchemeLauncher.launch(context, sb.toString());
    }

    private void openUrlWithPage(String url, String page, String vipType) {
        if (TextUtils.isEmpty(url)) return;

        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            if (url.endsWith("?")) {
                if (url.endsWith("&")) {
                    sb.append("&");
                }
            } else {
                sb.append("&");
            }
        } else {
            sb.append("?");
        }
        sb.append("page=").append(page).append("&vipType=").append(vipType);
        SchemeLauncher.launch(context, sb.toString());
    }

    public MemberRightData getRight(int position) {
        if (rights == null || rights.isEmpty())
            return null;
        // Exceptions from get, such as an out-of-range index, become null.
        try {
            return rights.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return rights == null ? 0 : rights.size();
    }
}
