/*
 * Binds the heading label of a TagExpandAdapter group row by looking up its id under the root as a
 * TextView.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.view.View;

import com.zaltatro.mobile.R;

public class TagExpandAdapter$HeaderHolder$$ViewInjector {
    public TagExpandAdapter$HeaderHolder$$ViewInjector(final TagExpandAdapter.HeaderHolder target, View root) {
        target.tagTitle = (android.widget.TextView) root.findViewById(R.id.zd_id_header_tag_txt);
    }
}
