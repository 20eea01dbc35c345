/*
 * Copies the title bar and the expandable tag list out of an inflated view into the matching
 * fields of MyTagManagerActivity, looked up by their layout ids.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;

/**
 * view bind
 */
public class MyTagManagerActivity$$ViewInjector {
    public MyTagManagerActivity$$ViewInjector(MyTagManagerActivity target, View view){
        target.titleBar = view.findViewById(R.id.title_bar);
        target.mExpandableListView = view.findViewById(R.id.zd_id_tag_elv);
    }
}
