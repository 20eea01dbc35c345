/*
 * Copies four views from a root view into AboutUsActivity's package-visible fields by resource id,
 * casting each to its field type; an id absent from the root leaves that field null.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;
import android.widget.TextView;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.NamedView;

public class AboutUsActivity$$ViewInjector{

    public AboutUsActivity$$ViewInjector(AboutUsActivity target, View root) {
        target.titleBar = (TitleBar) root.findViewById(R.id.title_bar);
        target.appVersion = (TextView) root.findViewById(R.id.zdc_id_app_version);
        target.txtCopyright = (TextView) root.findViewById(R.id.txt_copyright);
        target.nvCheckVersion = (NamedView) root.findViewById(R.id.nv_check_version);
    }

}
