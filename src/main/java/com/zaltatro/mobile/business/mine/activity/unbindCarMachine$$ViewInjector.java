/*
 * Binds the six views of the unbind screen. Given the activity and a root view, the constructor
 * looks up each layout id under that root and stores the cast result in the matching activity
 * field; an id that is not found leaves its field null.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;

import com.zaltatro.mobile.R;

public class unbindCarMachine$$ViewInjector {
    /**
     * Each id must resolve to the type it is cast to, or the assignment throws ClassCastException.
     */
    public unbindCarMachine$$ViewInjector(final unbindCarMachine target, View root) {
        target.bindtv = (android.widget.TextView) root.findViewById(R.id.sure_bind_tv);
        target.authcodetv = (android.widget.TextView) root.findViewById(R.id.get_auth_code);
        target.phonetv = (android.widget.TextView) root.findViewById(R.id.phone_tv);
        target.titleBar = (com.mitador.ui.views.TitleBar) root.findViewById(R.id.title_bar);
        target.phoneEt = (android.widget.EditText) root.findViewById(R.id.phone_et);
        target.errTv = (android.widget.TextView) root.findViewById(R.id.err_tv);
    }
}
