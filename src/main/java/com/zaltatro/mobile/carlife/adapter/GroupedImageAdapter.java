/*
 * Backs an ExpandableListView of dated image groups, where titles and groups are parallel lists
 * and the group count comes from titles alone. Each group has exactly one child row. That row
 * holds a GridView filled by a new ThumbnailAdapter over the group's whole list, and grid taps are
 * forwarded to the listener given to setItemClickListener. Group headers show the formatted date
 * and an expand or collapse label. In selectable mode they also show a checkbox that mirrors
 * whether every image is checked and reports taps to the GroupSelectListener.
 */
package com.zaltatro.mobile.carlife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnedor.utilslib.DateTimeUtils;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.model.ImageEntity;

import java.util.ArrayList;

public class GroupedImageAdapter extends BaseExpandableListAdapter {

    /**
     * Unformatted titles, one per entry of groups at the same index; getGroupTitle formats them
     * only when shown.
     */
    private ArrayList<String> titles;
    private GroupSelectListener groupSelectListener;
    private ArrayList<ArrayList<ImageEntity>> groups;
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean selectable;
    /**
     * Holder of the most recently bound child row; it is overwritten on every getChildView call.
     */
    private ChildViewHolder childHolder;

    public GroupedImageAdapter(ArrayList<String> titles,
                               ArrayList<ArrayList<ImageEntity>> groups, boolean selectable) {
        this.titles = titles;
        this.groups = groups;
        this.selectable = selectable;
    }

    /**
     * Leaves titles and groups null, so getGroupCount returns 0 until setTitles supplies titles;
     * neither setter refreshes the list.
     */
    public GroupedImageAdapter() {

    }

    public ArrayList<String> getTitles() {
        return this.titles;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public ArrayList<ArrayList<ImageEntity>> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<ArrayList<ImageEntity>> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        // Only titles is counted, so groups must hold at least as many lists as there are titles
        // for header and child binding to find a list at each index.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child: a single grid row that shows all of the group's
        // images.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    public String getGroupTitle(int groupPosition) {
        return DateTimeUtils.relativeDayLabel(titles.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItems(groupPosition, childPosition);
    }

    public ArrayList<ImageEntity> getChildItems(int groupPosition, int childPosition) {
        // childPosition is not used, because the one child of a group stands for the group's whole
        // list.
        return groups.get(groupPosition);
    }

    public GroupedImageAdapter setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (groupPosition << 2 & childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_local_video_header, null);
            groupHolder = new GroupViewHolder(convertView);
        } else {
            // A reused header view carries its GroupViewHolder in its tag, put there by the
            // holder's constructor.
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        groupHolder.dateView.setText(getGroupTitle(groupPosition));
        if (isExpanded) {
            groupHolder.toggleView.setText("收起");
        } else {
            groupHolder.toggleView.setText("展开");
        }
        if (selectable) {
            groupHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            groupHolder.checkView.setVisibility(View.GONE);
        }
        // The checkbox is recomputed from the items on every bind; the adapter itself never
        // changes an item's checked flag.
        groupHolder.checkView.setChecked(isAllChecked(groups.get(groupPosition)));
        groupHolder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getGroupSelectListener() != null) {
                    // A CheckBox toggles before its click listener runs, so the value passed is
                    // the state after the tap.
                    getGroupSelectListener().onGroupSelectListener(groupHolder.checkView.isChecked(), groupPosition);
                }
            }
        });
        return convertView;
    }

    public void setGroupSelectListener(GroupSelectListener listener) {
        this.groupSelectListener = listener;
    }

    public GroupSelectListener getGroupSelectListener() {
        return this.groupSelectListener;
    }

    /**
     * Counts checked items against the size, e.g. 3 of 3 gives true and 2 of 3 false; an empty
     * group gives 0 == 0 and counts as all checked.
     */
    private boolean isAllChecked(ArrayList<ImageEntity> items) {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                count++;
            }
        }
        return count == items.size();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_local_video_normal, null);
            childHolder = new ChildViewHolder(convertView);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        // A new ThumbnailAdapter is built on each bind, so the grid reflects this group's current
        // list and the current selectable flag.
        final ThumbnailAdapter adapter = new ThumbnailAdapter(
                getChildItems(groupPosition, childPosition), selectable);
        childHolder.gridView.setAdapter(adapter);
        childHolder.gridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (getItemClickListener() != null) {
                            getItemClickListener().onItemClick(parent, view, position, id);
                        }
                    }
                });
        return convertView;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // Rebinds every row so header checkboxes and grid overlays switch between selection and
        // normal display.
        notifyDataSetChanged();
    }

    public static class ChildViewHolder {

        GridView gridView;

        ChildViewHolder(View convertView) {
            gridView = (GridView) convertView.findViewById(R.id.zdc_id_images);
            convertView.setTag(this);
        }

    }

    public static class GroupViewHolder {

        TextView dateView;
        TextView toggleView;
        CheckBox checkView;

        GroupViewHolder(View convertView) {
            dateView = (TextView) convertView.findViewById(R.id.zdc_id_date);
            toggleView = (TextView) convertView.findViewById(R.id.zdc_id_action);
            checkView = (CheckBox) convertView.findViewById(R.id.zd_id_local_cb);
            convertView.setTag(this);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as list items; taps are handled by the grid inside each
        // row.
        return false;
    }

    public interface GroupSelectListener {

        public void onGroupSelectListener(boolean selected, int group);

    }

}
