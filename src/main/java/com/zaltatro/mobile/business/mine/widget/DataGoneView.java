/*
 * Compound view that inflates the data-gone layout into itself and binds a message text and a
 * refresh text. setString sets the message. refresh is public so the host can attach its own click
 * handling.
 */
package com.zaltatro.mobile.business.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;

public class DataGoneView extends LinearLayout {
    @From(R.id.zd_id_data_gone_text)
    TextView textView;
    @From(R.id.zd_id_data_gone_refresh)
    public TextView refresh;

    public DataGoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.mushroom_mine_view_data_gone, this);
        // Injection needs the children from the inflate call above to be present.
        Injector.inject(this);
    }


    public void setString(String string) {
        textView.setText(string);
    }
}
