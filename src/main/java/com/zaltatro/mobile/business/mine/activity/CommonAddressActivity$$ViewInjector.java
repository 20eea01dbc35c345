/*
 * Copies the title bar, address RecyclerView and state layout from a root view into
 * CommonAddressActivity's fields by resource id, casting each; an id missing from the root leaves
 * that field null.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.StateLayoutView;

public class CommonAddressActivity$$ViewInjector{

    public CommonAddressActivity$$ViewInjector(CommonAddressActivity target, View root) {
        target.titleBar = (TitleBar) root.findViewById(R.id.title_bar);
        target.mRecyclerView = (RecyclerView) root.findViewById(R.id.common_address_recyclerview);
        target.stateLayout = (StateLayoutView) root.findViewById(R.id.stateLayout);
    }

}
