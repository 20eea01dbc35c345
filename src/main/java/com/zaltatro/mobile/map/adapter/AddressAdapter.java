/*
 * Feeds a RecyclerView with a paged list of addresses followed by one footer row that shows
 * loading or end-of-list text. Callers append pages with addAddresses and set hasMore, then notify
 * the adapter themselves. Row clicks go to itemClickListener, and the navigation icon hands the
 * bound address to naviClickListener.
 */
package com.zaltatro.mobile.map.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.model.AddressData;
import com.zaltatro.mobile.map.widget.AbstractAddressView;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter {
    /**
     * View types: every position except the last is an address row, and the last is the footer.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;

    private List<AddressData> addresses;
    /**
     * Read when the footer binds; a false value shows the end text once and is then set back to
     * true.
     */
    private boolean hasMore = true;
    private OnItemClickListener<AddressData> itemClickListener;
    private AbstractAddressView.AddressDetailController naviClickListener;

    public List<AddressData> getAddresses() {
        return addresses;
    }


    /**
     * Appends without notifying the adapter, so the caller must call a notify method afterwards;
     * addList must be non-null.
     */
    public void addAddresses(List<AddressData> addList) {
        if (null == this.addresses) {
            this.addresses = new ArrayList<>();
        }

        this.addresses.addAll(addList);
    }

    public void setItemClickListener(OnItemClickListener<AddressData> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setNaviClickListener(AbstractAddressView.AddressDetailController naviClickListener) {
        this.naviClickListener = naviClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at getItemCount() - 1, which equals addresses.size(): with 5 addresses,
        // positions 0 to 4 are items and 5 is the footer.
        if (position == (getItemCount() - 1)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(AppEnvironment.getAppContext()).inflate(R.layout.item_address, null);
            AddressViewHolder holder = new AddressViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(AppEnvironment.getAppContext()).inflate(R.layout.item_footer_view, null);
            FooterViewHolder holder = new FooterViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddressViewHolder) {
            AddressViewHolder addressHolder = (AddressViewHolder) holder;

            // The click handler captures the bound position and reads the address list again when
            // it is clicked.
            addressHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClicked(null, getAddresses().get(position), position);
                    }
                }
            });

            // 设置item布局显示
            final AddressData data = getAddresses().get(position);
            addressHolder.nameText.setText(data.getName());
            // The second line shows the distance formatted by CoordinateUtils with the "m" and
            // "km" unit strings, then " | " and the address.
            addressHolder.addressText.setText(String.format("%s | %s", CoordinateUtils.formatDistance(data.getCalculateDistance(), "m", "km"),
                    data.getAddress()));
            addressHolder.naviIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (naviClickListener != null) {
                        // A tracking event is recorded before the address is handed to the
                        // controller.
                        EventTracker.track("30000127");
                        naviClickListener.onAddressSelected(data);
                    }
                }
            });
        } else {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            footerHolder.itemView.setVisibility(View.VISIBLE);

            // While more pages are expected, the loading text is set only when some addresses
            // exist, so with an empty list the footer keeps its previous text.
            if (hasMore) {
                if (getAddresses().size() > 0) {
                    footerHolder.tipsText.setText("正在加载更多...");
                }
            } else {
                footerHolder.tipsText.setText("没有更多数据了");
                // Setting hasMore back to true means the end text is shown for this bind only,
                // unless setHasMore(false) is called again.
                hasMore = true;
            }
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public int getItemCount() {
        // Zero rows before the first addAddresses call; afterwards one extra row for the footer,
        // even when the list is empty.
        return null == this.addresses ? 0 : this.addresses.size() + 1;
    }


    static class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView addressText;
        RelativeLayout container;
        ImageView naviIcon;

        AddressViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            addressText = (TextView) itemView.findViewById(R.id.txt_address);
            container = (RelativeLayout) itemView.findViewById(R.id.layout);
            naviIcon = (ImageView) itemView.findViewById(R.id.iv_navi);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView tipsText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tipsText = (TextView) itemView.findViewById(R.id.zd_id_footer_view_tips);
        }
    }

}
