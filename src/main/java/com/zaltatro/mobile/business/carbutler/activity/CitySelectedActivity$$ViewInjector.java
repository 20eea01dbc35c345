/*
 * Binds the city picker's five views by id onto the matching activity fields, using the same ids
 * as the @From annotations in CitySelectedActivity.
 */
package com.zaltatro.mobile.business.carbutler.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.web.WebTitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.carbutler.widget.SideBar2;
import com.zaltatro.mobile.widget.StateLayoutView;

public class CitySelectedActivity$$ViewInjector {

    /**
     * Expects rootView to be the inflated layout containing all five ids; a missing id leaves its
     * field null, and a view of another type fails the cast.
     */
    public CitySelectedActivity$$ViewInjector(final CitySelectedActivity v, View rootView){
        v.mCityRecycleView = (RecyclerView) rootView.findViewById(R.id.recycle_view_city);
        v.mContactSideber = (SideBar2) rootView.findViewById(R.id.contact_sidebar);
        v.mContactDialog = (TextView) rootView.findViewById(R.id.contact_dialog);
        v.mWebTitleBar = (WebTitleBar) rootView.findViewById(R.id.web_title_bar);
        v.mStateLayoutView = (StateLayoutView) rootView.findViewById(R.id.city_choose_state_view);
    }
}
