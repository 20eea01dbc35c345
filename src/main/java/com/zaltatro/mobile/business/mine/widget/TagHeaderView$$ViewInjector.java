/*
 * Binds TagHeaderView's chosen-tags RecyclerView and count TextView by looking up their ids in the
 * source view.
 */
package com.zaltatro.mobile.business.mine.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;

public class TagHeaderView$$ViewInjector {
    public TagHeaderView$$ViewInjector(TagHeaderView target, View source) {
        target.mChosenRecyclerView = (RecyclerView)source.findViewById(R.id.zd_id_chosen_rv);
        target.mChosenText = (TextView)source.findViewById(R.id.zd_id_tag_header_count);
    }
}
