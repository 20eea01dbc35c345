/*
 * Binds the tag label of a TagChosenRvAdapter row by looking up its id under the root and casting
 * it to TextView.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.view.View;

import com.zaltatro.mobile.R;

public class TagChosenRvAdapter$TagViewHolder$$ViewInjector {
    public TagChosenRvAdapter$TagViewHolder$$ViewInjector(final TagChosenRvAdapter.TagViewHolder target, View root) {
        target.tagText = (android.widget.TextView) root.findViewById(R.id.zd_id_tag_rv_tagName);
    }
}
