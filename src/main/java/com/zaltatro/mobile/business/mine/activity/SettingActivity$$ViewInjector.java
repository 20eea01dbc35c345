/*
 * Copies the title bar and each row of the settings screen out of an inflated view into the
 * matching fields of SettingActivity, looked up by layout id.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.NamedView;

/**
 * view bind
 */
public class SettingActivity$$ViewInjector {
    /**
     * Each field is set by a plain findViewById, so a row missing from the layout leaves its field
     * null and fails later when SettingActivity sets its click listener.
     */
    public SettingActivity$$ViewInjector(SettingActivity target, View view){
        target.titleBar = view.findViewById(R.id.title_bar);
        target.modifyPwd = view.findViewById(R.id.zdc_id_modify_pwd);
        target.messageCenter = view.findViewById(R.id.zdc_id_message_center);
        target.clearCache = view.findViewById(R.id.zdc_id_clear_cache);
        target.aboutUs = view.findViewById(R.id.zdc_id_about_us);
        target.protocol = view.findViewById(R.id.zdc_id_protocol);
        target.privatePolicy = view.findViewById(R.id.zdc_id_private);
        target.exit = view.findViewById(R.id.zdc_id_exit);
        target.unbind = view.findViewById(R.id.zdc_unbind_center);
        target.unregister = view.findViewById(R.id.zdc_id_unregister);
        target.zdcIdUnbind = view.findViewById(R.id.zdc_id_unbind);
        target.zdcIdTast = view.findViewById(R.id.zdc_id_tast);
    }
}
