/*
 * Backs an expandable list whose groups are TagInfo entries. Each group row shows the tagTypeName
 * heading. Its one child row holds a nested list laid out by FlowLayoutManager and filled by a
 * TagRvAdapter over the group's tagList. Tag taps go to the listener given to the constructor. Row
 * views keep their holder in the view tag, so a recycled convertView is refilled rather than
 * inflated again.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mitador.injector.api.Injector;
import com.mitador.injector.annotations.From;
import com.jalnedor.widgetslib.FlowLayoutManager;
import com.jalnedor.widgetslib.NestedRecyclerView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.model.TagUnit;
import com.zaltatro.mobile.model.mine.TagInfo;

import java.util.List;

public class TagExpandAdapter extends BaseExpandableListAdapter {

    private List<TagInfo> groups;
    private OnItemClickListener<TagUnit> onItemClickListener;

    public TagExpandAdapter(List<TagInfo> groups, OnItemClickListener<TagUnit> listener) {
        this.groups = groups;
        this.onItemClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    /**
     * Positions past the end give null. Only the upper bound is checked, so a negative position
     * goes straight to List.get.
     */
    public TagInfo getGroupInfo(int groupPosition) {
        return groups != null && groups.size() > groupPosition ? groups.get(groupPosition) : null;
    }

    @Override
    public List<TagUnit> getChild(int groupPosition, int childPosition) {
        return getChildTags(groupPosition, childPosition);
    }

    /**
     * childPosition is ignored: a group's single child row carries the whole tagList. The result
     * is null when groups, the group entry or its tagList is null.
     */
    public List<TagUnit> getChildTags(int groupPosition, int childPosition) {
        return groups == null || groups.get(groupPosition) == null || groups.get(groupPosition).tagList == null ?
                null : groups.get(groupPosition).tagList;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // getChildrenCount is always 1, so the only child position is 0 and every child id is 0.
        return childPosition;
    }

    // Each group shows all of its tags in a single child row
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public TagInfo getGroup(int groupPosition) {
        return getGroupInfo(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just the positions.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            // A new view gets a HeaderHolder, whose constructor stores itself as the view tag; a
            // recycled view hands that holder back through getTag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_mine_item_header_tag, null);
            holder = new HeaderHolder(convertView);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        TagInfo tagInfo = getGroupInfo(groupPosition);
        // The title is set only when the group exists.
        if (tagInfo != null) {
            holder.tagTitle.setText(tagInfo.tagTypeName);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_mine_item_child_tag, null);
            childHolder = new ChildHolder(convertView);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // A fresh FlowLayoutManager and TagRvAdapter are built on every call, recycled rows
        // included, so the nested list reflects the current tagList.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        childHolder.recyclerView.setLayoutManager(flowLayoutManager);
        List<TagUnit> tags = getChildTags(groupPosition, childPosition);
        if (tags != null) {
            TagRvAdapter tagRvAdapter = new TagRvAdapter(tags);
            childHolder.recyclerView.setAdapter(tagRvAdapter);
            tagRvAdapter.setItemClickListener(onItemClickListener);
        } else {
            // Clearing the adapter stops a recycled row from still showing the tags of the group
            // it last held.
            childHolder.recyclerView.setAdapter(null);
        }


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The constructor tags the view before injection, and getGroupView relies on that tag to
     * recover the holder.
     */
    class HeaderHolder {
        @From(R.id.zd_id_header_tag_txt)
        TextView tagTitle;

        public HeaderHolder(View headerView) {
            headerView.setTag(this);
            Injector.inject(this, headerView);
        }
    }

    /**
     * Same pattern as HeaderHolder, for the child row's nested list, which getChildView recovers
     * through the view tag.
     */
    class ChildHolder {
        @From(R.id.zd_id_child_tag_rv)
        NestedRecyclerView recyclerView;

        public ChildHolder(View childView) {
            childView.setTag(this);
            Injector.inject(this, childView);
        }
    }
}
