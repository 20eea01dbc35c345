/*
 * Lists plain strings, one per row, reusing the MyPraiseVH holder with an oil-consumption layout.
 * The divider line under every row is hidden only on the last row.
 */
package com.zaltatro.mobile.business.carbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.carbutler.adapter.viewholder.MyPraiseVH;

import java.util.List;

public class OilConsumptionPraiseAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<String> items;

    public OilConsumptionPraiseAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyPraiseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mushroom_car_butler_oil_consumption_praise_item, null);
        MyPraiseVH myPraiseVH = new MyPraiseVH(rootView);
        return myPraiseVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyPraiseVH myPraiseVH = (MyPraiseVH) holder;
        String item = getItem(position);
        // Unlike MyPraiseAdapter, a null item does not return early: its text is left unchanged
        // but the divider is still updated.
        if (item != null && myPraiseVH.myPraiseTv != null) {
            myPraiseVH.myPraiseTv.setText(item);
        }
        // items cannot be null here, because getItemCount reports 0 rows for a null list. With 4
        // items, only position 3 hides its line.
        if (position == items.size() - 1) {
            myPraiseVH.myPraiseLine.setVisibility(View.GONE);
        } else {
            myPraiseVH.myPraiseLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null for a null or empty list, and for any position get rejects, since that
     * exception is swallowed.
     */
    public String getItem(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        } else {
            try {
                return items.get(position);
            } catch (Exception e) {

            }
            return null;
        }
    }
}
