/*
 * Binds a list of saved POI results to rows for a home shortcut (type 1) and a company shortcut
 * (type 2). onBindViewHolder picks the icon and title from the type. It shows the saved name, or a
 * prompt text when the name is empty, and swaps the action icon between delete and add to match.
 * Taps on that action icon go to the listener set through setListener, with the row's type and
 * position; while no listener is set, taps do nothing.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.mine.adapter.viewholder.CommonAddressVH;
import com.zaltatro.mobile.map.model.PoiSearchResult;

import java.util.List;

public class CommonAddressAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; a null list yields zero rows.
     */
    private List<PoiSearchResult> addresses;
    private Context context;
    private AddressActionListener listener;

    private AddressActionListener getListener() {
        return listener;
    }

    public void setListener(AddressActionListener listener) {
        this.listener = listener;
    }

    public CommonAddressAdapter(Context context, List<PoiSearchResult> addresses) {
        this.addresses = addresses;
        this.context = context;
    }


    @Override
    public CommonAddressVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so RecyclerView does the attaching and
        // the parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.mushroom_mine_item_common_address, parent, false);
        CommonAddressVH addressVH = new CommonAddressVH(view);
        return addressVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CommonAddressVH addressVH = (CommonAddressVH) viewHolder;
        final PoiSearchResult searchResult = addresses.get(position);
        int type = searchResult.getType();

        // Types other than 1 or 2 set no icon or title, so a recycled holder keeps whatever an
        // earlier row set.
        if (type == 1) {
            addressVH.setIconResource(R.drawable.mushroom_mine_home);
            addressVH.setTitle("回家");
        } else if (type == 2) {
            addressVH.setIconResource(R.drawable.mushroom_mine_company);
            addressVH.setTitle("去公司");
        }

        // A null or empty name switches the row to the prompt text and the add icon; any non-empty
        // name shows that name with the delete icon.
        if (!TextUtils.isEmpty(searchResult.getName())) {
            addressVH.addressDes.setText(searchResult.getName());
            addressVH.setDeleteIconResource(R.drawable.mushroom_mine_delete_wrong);
        } else {
            addressVH.addressDes.setText("去设置");
            addressVH.setDeleteIconResource(R.drawable.mushroom_mine_add_s);
        }
        // The divider is shown only on the type-1 row and hidden on every other row.
        addressVH.setLineVisible(type == 1);
        addressVH.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener()!=null){
                    // The listener gets only type and position, so it must check its own data to
                    // tell whether this tap means add or delete.
                    getListener().onAddressAction(type,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    public interface AddressActionListener{
        void onAddressAction(int type, int position);
    }
}
