/*
 * Fills the three view fields of a MainActivity from the given root view, looking each up by id
 * and casting it to its widget type; these are the fields marked with @From there.
 */
package com.zaltatro.mobile.business;

import android.view.View;
import android.view.ViewStub;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.PushMessageShowView;

public class MainActivity$$ViewInjector {
  public MainActivity$$ViewInjector(final com.zaltatro.mobile.business.MainActivity target, View view) {
    target.viewStub = (ViewStub) view.findViewById(R.id.viewStub);
    target.mPushMessageShowView = (PushMessageShowView) view.findViewById(R.id.mushroom_push_view);
    target.bnvBar = (BottomNavigationView) view.findViewById(R.id.bnv_bar);
  }
}
