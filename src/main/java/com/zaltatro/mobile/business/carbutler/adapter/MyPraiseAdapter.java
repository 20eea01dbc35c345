/*
 * Lists the pointDesc text of each MyPraiseListData, one per row, with a divider line under every
 * row except the last. Null or out-of-range items return early and leave the row, including its
 * divider, as it was.
 */
package com.zaltatro.mobile.business.carbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.carbutler.adapter.viewholder.MyPraiseVH;
import com.zaltatro.mobile.model.carbutler.MyPraiseListData;

import java.util.List;

public class MyPraiseAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<MyPraiseListData> praises;

    public MyPraiseAdapter(Context context, List<MyPraiseListData> praises) {
        this.context = context;
        this.praises = praises;
    }

    @Override
    public MyPraiseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item's XML layout attributes are not applied against
        // the RecyclerView.
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mushroom_car_butler_acquire_praise_item, null);
        MyPraiseVH myPraiseVH = new MyPraiseVH(rootView);
        return myPraiseVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyPraiseVH myPraiseVH = (MyPraiseVH) holder;
        MyPraiseListData item = getItem(position);
        if (item == null) {
            // Returning here also skips the divider step below.
            return;
        }
        if (myPraiseVH.myPraiseTv != null) {
            myPraiseVH.myPraiseTv.setText(item.pointDesc);
        }
        // With 3 items only position 2 hides its line. VISIBLE is set explicitly so a recycled
        // holder that was once the last row shows its line again.
        if (position == praises.size() - 1) {
            myPraiseVH.myPraiseLine.setVisibility(View.GONE);
        } else {
            myPraiseVH.myPraiseLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return praises == null ? 0 : praises.size();
    }

    /**
     * Returns null for a null or empty list, and for any position get rejects, since that
     * exception is swallowed.
     */
    public MyPraiseListData getItem(int position) {
        if (praises == null || praises.isEmpty()) {
            return null;
        } else {
            try {
                return praises.get(position);
            } catch (Exception e) {

            }
            return null;
        }
    }
}
