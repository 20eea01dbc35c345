/*
 * Lists three fixed channels as large cards and opens the screen that matches a tapped card.
 * setupViews gives the RecyclerView a vertical LinearLayoutManager and a ChannelAdapter. The
 * adapter's listener maps each Channel constant to a destination: the fleet card opens
 * MyCarListActivity and the other two open ChannelChatActivity with a fixed id string. Each card
 * is 174 dp high with 20 dp side and top margins. The Channel enum supplies each card's
 * background, icon and label. The title bar's left image acts as back.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.ViewInjector;
import com.zaltatro.mobile.R;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.ui.view.ItemClickListener;
import com.zaltatro.mobile.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.title_bar)
    TitleBar titleBar;

    @From(R.id.zdc_id_channels)
    RecyclerView channelList;

    private ChannelAdapter adapter;

    public static void start(Context context){
        Intent intent = new Intent(context, ChannelActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_channels);
        setupViews();
    }

    private void setupViews(){
        // The left image is routed to this activity's onClick, which treats it as back.
        titleBar.getLeftImage().setOnClickListener(this);
        channelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ChannelAdapter();
        adapter.setListener(new ItemClickListener<Channel>() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, Channel item, int position) {
                // Identity comparison is exact for enum constants. A channel with no branch here
                // does nothing when tapped.
                if (item == Channel.MyFleet)
                    openActivity(MyCarListActivity.class);
                else if (item == Channel.Near)
                    ChannelChatActivity.start(ChannelActivity.this, "11122233");
                else if (item == Channel.OnTheWay)
                    ChannelChatActivity.start(ChannelActivity.this, "11122222");
            }
        });
        channelList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // onBackPressed runs the platform default, which finishes the activity.
        if (titleBar.getLeftImage() == v)
            onBackPressed();
    }

    private static class ChannelViewHolder extends RecyclerView.ViewHolder{

        @From(R.id.zdc_id_bkg)
        ImageView background;

        @From(R.id.zdc_id_channel_icon)
        public ImageView icon;

        @From(R.id.zdc_id_channel_name)
        public TextView name;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            // Injection fills the annotated views before any bind uses them.
            ViewInjector.inject(this, itemView);
            // The row is inflated without a parent, so it has no layout params. These params give
            // each card full width, a fixed 174 dp height converted to pixels, and 20 dp margins
            // on the left, right and top.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            params.height = DisplayUtils.dpToPx(itemView.getContext(), 174.0F);
            int margin = DisplayUtils.dpToPx(itemView.getContext(), 20.0F);
            params.rightMargin = margin;
            params.leftMargin = margin;
            params.topMargin = margin;

            itemView.setLayoutParams(params);
        }
    }

    /**
     * The raw Adapter type means holders arrive as the base class, hence the type check in
     * onBindViewHolder.
     */
    private static class ChannelAdapter extends RecyclerView.Adapter{

        private final List<Channel> channels = new ArrayList<>();
        private ItemClickListener<Channel> listener;

        /**
         * The order of adds sets the display order: position 0 is MyFleet, 1 is Near, 2 is
         * OnTheWay. The list is private and only filled here, so the count is always 3.
         */
        public ChannelAdapter() {
            channels.add(Channel.MyFleet);
            channels.add(Channel.Near);
            channels.add(Channel.OnTheWay);
        }

        public ItemClickListener<Channel> getListener() {
            return listener;
        }

        public void setListener(ItemClickListener<Channel> listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_channel, null);
            return new ChannelViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // onCreateViewHolder only ever returns ChannelViewHolder, so this check passes for
            // every row.
            if (holder instanceof ChannelViewHolder){
                ChannelViewHolder vh = (ChannelViewHolder)holder;
                vh.background.setImageResource(channels.get(position).getBkgRes());
                vh.icon.setImageResource(channels.get(position).getIconRes());
                vh.name.setText(channels.get(position).getName());

                // A new click listener is set on each bind and captures that bind's position. The
                // listener is looked up at click time, so one set after binding is still used, and
                // a null listener makes the tap a no-op.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getListener() != null)
                            getListener().onItemClick(ChannelAdapter.this, channels.get(position), position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return channels == null ? 0 : channels.size();
        }
    }

    /**
     * Each constant carries a background drawable, an icon drawable and a label. Enum constants
     * are single shared instances, so the setters below change what every adapter shows.
     */
    enum Channel{
        MyFleet (R.drawable.ic_my_fleet, R.drawable.ic_my_fleet_icon, "我的车队"),
        Near(R.drawable.ic_near_channel, R.drawable.ic_near_channel_icon, "附近频道"),
        OnTheWay(R.drawable.ic_on_the_way_channel, R.drawable.ic_on_the_way_icon, "顺路频道");

        private int bkgRes;
        private int iconRes;
        private String name;

        Channel(int bkgRes, int iconRes, String name) {
            this.bkgRes = bkgRes;
            this.iconRes = iconRes;
            this.name = name;
        }

        public void setBkgRes(int bkgRes) {
            this.bkgRes = bkgRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getBkgRes() {
            return bkgRes;
        }
    }
}
