/*
 * Backs a list or grid of ReportType cells, showing each type's message and marking at most one
 * cell as selected. select and clearSelection change the single selected reference and ask the
 * view to redraw. getView then marks each cell as selected when its type matches that reference.
 */
package com.zaltatro.mobile.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.enums.ReportType;

import java.util.List;

/**
 * 感谢费金额（RewardActivity）：one cell per preset amount, at most one selected.
 */
public class RewardCoinsAdapter extends BaseAdapter {

    private final List<ReportType> types;
    /**
     * Compared by reference in isSelected; null means no cell is selected.
     */
    private ReportType selected;

    public RewardCoinsAdapter(List<ReportType> types) {
        this.types = types;
    }

    public void select(ReportType type) {
        selected = type;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected = null;
        notifyDataSetChanged();
    }

    public boolean isSelected(ReportType type) {
        return selected == type;
    }

    public ReportType getItemType(int position) {
        return types.get(position);
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItemType is never reached for it.
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when one is given, so both the text and the selected state are
        // set again for every position to clear the previous item's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_coins, parent, false);
        }
        TextView text = convertView.findViewById(R.id.zdc_id_reward_coin);
        ReportType type = getItemType(position);
        text.setText(type.getMsg());
        text.setSelected(isSelected(type));
        return convertView;
    }
}
