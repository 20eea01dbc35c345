/*
 * Fills FansFollowsListActivity's title bar field from a root view by resource id.
 */
package com.zaltatro.mobile.business.community.activity;

import android.view.View;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;

public class FansFollowsListActivity$$ViewInjector {
    public FansFollowsListActivity$$ViewInjector(FansFollowsListActivity target, View source) {
        target.titleBar = (TitleBar) source.findViewById(R.id.title_bar);
    }
}
