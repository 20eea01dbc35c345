/*
 * Finds the tag-name TextView by its id inside a row view and assigns it to a TagViewHolder's
 * tagText field.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class TagRvAdapter$TagViewHolder$$ViewInjector{

    public TagRvAdapter$TagViewHolder$$ViewInjector(TagRvAdapter.TagViewHolder target,View view){
        target.tagText = (TextView) view.findViewById(R.id.zd_id_tag_rv_tagName);
    }


}
