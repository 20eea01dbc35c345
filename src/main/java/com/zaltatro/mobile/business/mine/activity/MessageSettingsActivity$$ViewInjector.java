/*
 * Copies the title bar, push switch and tip label from a root view into MessageSettingsActivity's
 * fields by resource id; an id missing from the root leaves that field null.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;

public class MessageSettingsActivity$$ViewInjector{

    public MessageSettingsActivity$$ViewInjector(MessageSettingsActivity target, View root) {
        target.titleBar = (TitleBar) root.findViewById(R.id.title_bar);
        target.switcher = (CheckBox) root.findViewById(R.id.zdc_id_msg_switch);
        target.tip = (TextView) root.findViewById(R.id.zdc_id_msg_tip);
    }

}
