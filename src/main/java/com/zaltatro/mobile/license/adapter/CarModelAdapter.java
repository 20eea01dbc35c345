/*
 * Backs the model drawer. Groups are CarModelResult entries titled with their firm name, and
 * children are CarModelInfo rows showing a display name. Lookups go straight to the list by
 * position, ids are positions, and holders are stored as view tags so recycled rows skip
 * findViewById.
 */
package com.zaltatro.mobile.license.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zaltatro.mobile.license.R;
import com.zaltatro.mobile.license.model.CarModelData;

import java.util.List;

public class CarModelAdapter extends BaseExpandableListAdapter {

    private List<CarModelData.CarModelResult> modelResults;
    private Context context;

    public CarModelAdapter(Context context, List<CarModelData.CarModelResult> modelResults) {
        this.modelResults = modelResults;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups, so an empty adapter renders nothing.
        return modelResults != null ? modelResults.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null model list counts as zero children for that firm.
        List<CarModelData.CarModelInfo> modelInfoList = modelResults.get(groupPosition).getModelList();
        return modelInfoList != null ? modelInfoList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getModelResult(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getModelInfo(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public CarModelData.CarModelResult getModelResult(int position) {
        return modelResults.get(position);
    }

    public CarModelData.CarModelInfo getModelInfo(int groupPosition, int childPosition) {
        List<CarModelData.CarModelInfo> modelInfoList = modelResults.get(groupPosition).getModelList();
        // Null is returned when the list or the entry is null; an index outside the list throws
        // from List.get.
        if (modelInfoList != null && modelInfoList.get(childPosition) != null) {
            return modelInfoList.get(childPosition);
        }
        return null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mushroom_license_item_car_model_header, null);
            groupHolder = new GroupHolder(convertView);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        CarModelData.CarModelResult result = getModelResult(groupPosition);
        // A missing result, holder or title view returns the row unchanged, and a recycled view
        // then keeps its old title.
        if (result == null || groupHolder == null || groupHolder.firmNameView == null) {
            return convertView;
        }

        groupHolder.firmNameView.setText(result.getFirmName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mushroom_license_item_car_model_child, null);
            childHolder = new ChildHolder(convertView);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        CarModelData.CarModelInfo modelInfo = getModelInfo(groupPosition, childPosition);
        // Only the holder and its view are checked; modelInfo is used as returned.
        if (childHolder == null || childHolder.nameView == null) {
            return convertView;
        }
        childHolder.nameView.setText(modelInfo.getDisplayName());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupHolder {
        TextView firmNameView;

        public GroupHolder(View view) {
            view.setTag(this);
            firmNameView = view.findViewById(R.id.zd_id_model_firm_name);
        }
    }

    static class ChildHolder {
        TextView nameView;

        public ChildHolder(View view) {
            // The holder tags its view so getChildView can fetch it back when the row is reused.
            view.setTag(this);
            nameView = view.findViewById(R.id.zd_id_model_name);
        }
    }
}
