/*
 * Binds the nested tag list of a TagExpandAdapter child row, looking up its id under the root and
 * casting it to NestedRecyclerView.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.view.View;

import com.zaltatro.mobile.R;

public class TagExpandAdapter$ChildHolder$$ViewInjector {
    public TagExpandAdapter$ChildHolder$$ViewInjector(final TagExpandAdapter.ChildHolder target, View root) {
        target.recyclerView = (com.jalnedor.widgetslib.NestedRecyclerView) root.findViewById(R.id.zd_id_child_tag_rv);
    }
}
