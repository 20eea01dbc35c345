/*
 * Binds the title bar and the custom function view of a found root into a MyCarActivity, each
 * looked up by id and cast to its type.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.mine.widget.CarLifeCustomFucView;

public class MyCarActivity$$ViewInjector {
  public MyCarActivity$$ViewInjector(final MyCarActivity target, View root) {
    target.titleBar = (com.mitador.ui.views.TitleBar) (root.findViewById(R.id.title_bar));

    target.mCarLifeCustomFucView = (com.zaltatro.mobile.business.mine.widget.CarLifeCustomFucView) (root.findViewById(R.id.zd_id_mine_two_custom));

  }
}
