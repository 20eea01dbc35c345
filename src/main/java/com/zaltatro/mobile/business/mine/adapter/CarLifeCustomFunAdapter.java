/*
 * Lists custom service entries in a RecyclerView. Each cell shows an icon loaded by URL and a
 * service name, and is sized to a quarter of the screen width. Taps on a cell go to an optional
 * listener with the holder, the entry and its bound position. setFuncList swaps the whole list and
 * redraws every cell.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.api.Injector;
import com.mitador.injector.annotations.From;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.model.mine.CustomFuncData;
import com.zaltatro.mobile.utils.image.GlideUtils;

import java.util.List;

public class CarLifeCustomFunAdapter extends RecyclerView.Adapter<CarLifeCustomFunAdapter.LifeCustomVH> {

    private Context context;
    /**
     * This list may be null, in which case getItemCount reports 0. It is held by reference, as
     * passed in.
     */
    private List<CustomFuncData.CustomFuncModel> funcList;
    private OnItemClickListener<CustomFuncData.CustomFuncModel> onItemClickListener;


    public void setOnItemClickListener(OnItemClickListener<CustomFuncData.CustomFuncModel> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CarLifeCustomFunAdapter(Context context, List<CustomFuncData.CustomFuncModel> funcModels) {
        this.context = context;
        this.funcList = funcModels;
    }

    @Override
    public LifeCustomVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated without a parent, so the layout root's own size attributes are
        // dropped; LifeCustomVH sets the cell's params itself.
        View customView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mushroom_mine_item_car_life_custom, null, false);
        return new LifeCustomVH(customView);
    }

    @Override
    public void onBindViewHolder(final LifeCustomVH viewHolder, final int position) {
        final CustomFuncData.CustomFuncModel func = funcList.get(position);
        if (func != null) {
            // The image load is skipped when the URL is null or empty.
            if (!TextUtils.isEmpty(func.getServiceIconUrl())) {
                GlideUtils.loadImage(context, viewHolder.icon, func.getServiceIconUrl());
            }
            viewHolder.desc.setText(func.getServiceName());
            // The listener is read at tap time, so one set after binding still receives clicks.
            // The position passed is the one captured at bind time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClicked(viewHolder, func, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return funcList == null ? 0 : funcList.size();
    }

    public void setFuncList(List<CustomFuncData.CustomFuncModel> funcList) {
        this.funcList = funcList;
        notifyDataSetChanged();
    }

    /**
     * Negative positions return null. Any other position goes straight to List.get, which throws
     * at or past the size.
     */
    public CustomFuncData.CustomFuncModel getFunc(int pos) {
        if (pos >= 0) {
            return funcList.get(pos);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    static class LifeCustomVH extends RecyclerView.ViewHolder {
        @From(R.id.zd_id_item_custom_icon)
        ImageView icon;

        @From(R.id.zd_id_item_custom_desc)
        TextView desc;

        public LifeCustomVH(View itemView) {
            super(itemView);
            // Fills icon and desc from the item view before any binding uses them.
            Injector.inject(this, itemView);

            // Four items per screen width
            int screenWidth = DisplayUtils.getScreenWidth(BaseApp.getAppContext()) / 4;
            // On a 1080-pixel-wide screen each cell is 1080 / 4 = 270 pixels wide, and its height
            // follows the content. Integer division drops any remainder.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
