/*
 * Backs the brand list. Each group is one CarBrandResult headed by its prefix letter, and its
 * children are that result's CarBrandInfo entries, each showing a logo and a name. Group and child
 * ids are plain positions and are declared unstable. getPositionForLetter turns a side-bar letter
 * into a flat list position for scrolling. Rows reuse recycled views through holders stored as
 * view tags.
 */
package com.zaltatro.mobile.license.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.mobile.license.R;
import com.zaltatro.mobile.license.model.CarBrandData;
import com.zaltatro.mobile.license.model.CarBrandInfo;
import com.zaltatro.mobile.utils.image.GlideUtils;

import java.util.List;

/**
 * 汽车品牌列表适配器
 */
public class CarBrandAdapter extends BaseExpandableListAdapter {

    // 品牌数据集合
    private List<CarBrandData.CarBrandResult> brandResults;
    private Context context;

    public CarBrandAdapter(Context context, List<CarBrandData.CarBrandResult> brandResults) {
        this.brandResults = brandResults;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups; the other lookups index the list directly.
        return brandResults != null ? brandResults.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children; a null group element is not checked here.
        List<CarBrandInfo> brandInfoList = brandResults.get(groupPosition).getCarBrandInfoList();
        return brandInfoList != null ? brandInfoList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getBrandResult(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getBrandInfo(groupPosition, childPosition);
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

    public CarBrandData.CarBrandResult getBrandResult(int position) {
        return brandResults.get(position);
    }

    public CarBrandInfo getBrandInfo(int groupPosition, int childPosition) {
        List<CarBrandInfo> brandInfoList = brandResults.get(groupPosition).getCarBrandInfoList();
        // Null is returned when the child list or the entry is null; an index outside the list
        // throws from List.get.
        if (brandInfoList != null && brandInfoList.get(childPosition) != null) {
            return brandInfoList.get(childPosition);
        }
        return null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            // The view is inflated with no parent, so the list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.mushroom_license_item_car_brand_header, null);
            groupHolder = new GroupHolder(convertView);
        } else {
            // The holder comes from the tag its constructor set when the view was first inflated.
            groupHolder = (GroupHolder) convertView.getTag();
        }
        CarBrandData.CarBrandResult result = getBrandResult(groupPosition);
        if (result != null) {
            groupHolder.letterView.setText(result.getPrefix());
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mushroom_license_item_car_brand_child, null);
            childHolder = new ChildHolder(convertView);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        CarBrandInfo brandInfo = getBrandInfo(groupPosition, childPosition);
        // The logo is only requested through Glide when a URI is present.
        if (!TextUtils.isEmpty(brandInfo.getLogoUri())) {
           GlideUtils.loadImage(context, childHolder.logoView, brandInfo.getLogoUri());
        }
        childHolder.nameView.setText(brandInfo.getBrandName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 返回首字母对应分组在展开列表中的位置（分组序号加上前面各分组的子项数），
     * 前面各分组子项总数为 0 时返回 0
     */
    public int getPositionForLetter(int letter) {
        // The prefix's first character is uppercased before comparing, but the letter is compared
        // as passed. When prefixes repeat, the last matching group wins. With no match, position
        // stays -1, the count loop never runs, and 0 is returned. Example with all groups
        // expanded: A has 3 children, B has 2, and C is searched. Position is 2 and the children
        // count is 3+2=5, so the result is 5+2=7, which is C's header (A=0, rows 1-3, B=4, rows
        // 5-6, C=7).
        int position = -1;
        for (int index = 0; index < brandResults.size(); index++) {
            String prefix = brandResults.get(index).getPrefix();
            if (!TextUtils.isEmpty(prefix)) {
                int firstChar = prefix.toUpperCase().charAt(0);
                if (firstChar == letter) {
                    position = index;
                }
            }
        }

        // 实际的 position
        int realPosition = 0;
        for (int p = 0; p < position; p++) {
            // A group with a null entry, null list or empty prefix adds no children to the count,
            // but it is still counted as one header through position.
            if (brandResults.get(p) == null
                    || brandResults.get(p).getCarBrandInfoList() == null
                    || TextUtils.isEmpty(brandResults.get(p).getPrefix())) {
                continue;
            }

            realPosition = realPosition + (brandResults.get(p).getCarBrandInfoList().size());
        }

        if (realPosition != 0) {
            realPosition = realPosition + position;
        }

        return realPosition;
    }

    static class GroupHolder {
        TextView letterView;

        public GroupHolder(View view) {
            // Tagging the view with its holder lets getGroupView reuse the looked-up TextView when
            // the row is recycled.
            view.setTag(this);
            letterView = view.findViewById(R.id.zd_id_brand_first_letter);
        }
    }

    static class ChildHolder {
        ImageView logoView;
        TextView nameView;

        public ChildHolder(View view) {
            view.setTag(this);
            logoView = view.findViewById(R.id.zd_id_brand_logo);
            nameView = view.findViewById(R.id.zd_id_brand_name);
        }
    }
}
