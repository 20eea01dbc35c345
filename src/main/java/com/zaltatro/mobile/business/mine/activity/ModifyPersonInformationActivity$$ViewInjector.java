/*
 * Binds three views of a found root into a ModifyPersonInformationActivity: the title bar, the
 * text box and the tip label, each looked up by id and cast to its widget type.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;

public class ModifyPersonInformationActivity$$ViewInjector {
  public ModifyPersonInformationActivity$$ViewInjector(final ModifyPersonInformationActivity target, View root) {
    target.titleBar = (com.mitador.ui.views.TitleBar) (root.findViewById(R.id.title_bar));

    target.textBox = (android.widget.EditText) (root.findViewById(R.id.zdc_id_text_box));

    target.editTip = (android.widget.TextView) (root.findViewById(R.id.zdc_id_edit_tip));

  }
}
