/*
 * Binds the person-information screen's widgets: the constructor looks up each widget by its
 * layout ID inside the given root view, casts it to TitleBar or NamedView, and stores it in the
 * matching package-visible field of the activity.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.NamedView;

public class PersonInformationActivity$$ViewInjector {

    /**
     * Must run after the layout has been inflated into source. An ID that is absent from that
     * layout leaves its field null, and a widget of another type makes the cast throw
     * ClassCastException.
     */
    public PersonInformationActivity$$ViewInjector(PersonInformationActivity target, View source) {
        target.titleBar = (TitleBar) source.findViewById(R.id.title_bar);
        target.avatar = (NamedView) source.findViewById(R.id.zdc_id_avatar);
        target.nickname = (NamedView) source.findViewById(R.id.zdc_id_nickname);
        target.birthday = (NamedView) source.findViewById(R.id.zdc_id_birthday);
        target.phone = (NamedView) source.findViewById(R.id.zdc_id_phone);
        target.commonAddress = (NamedView) source.findViewById(R.id.zdc_id_common_address);
        target.settingPhoto = (NamedView) source.findViewById(R.id.zdc_id_setting_photo);
        target.scanCode = (NamedView) source.findViewById(R.id.zdc_id_scan_code);
        target.sexView = (NamedView) source.findViewById(R.id.zdc_id_sex);
        target.cityView = (NamedView) source.findViewById(R.id.zdc_id_city);
        target.tagView = (NamedView) source.findViewById(R.id.zdc_id_tag);
    }
}
