/*
 * Tab view for PagerSlidingTabStrip that inflates the indicator layout into itself and binds one
 * TextView. setSelectedState forwards the strip's current-tab flag to the text view's selected
 * state, and setText changes its label.
 */
package com.zaltatro.mobile.business.mine.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.zaltatro.mobile.R;

public class MineTabView extends LinearLayout implements PagerSlidingTabStrip.SelectableTab{

    @From(R.id.zd_id_indicator_text) TextView textView;

    public MineTabView(Context context) {
        super(context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the layout's views become children of this view, so
        // injection can find the indicator text.
        inflater.inflate(R.layout.mushroom_mine_layout_mine_indicator, this, true);

        Injector.inject(this);
    }

    @Override
    public void setSelectedState(boolean isCurrent) {
        textView.setSelected(isCurrent);
    }

    public void setText(String text){
        textView.setText(text);
    }
}
