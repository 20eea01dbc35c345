/*
 * Binds the publish screen's title bar by looking up R.id.title_bar in the given root view and
 * assigning it to the activity's titleBar field.
 */
package com.zaltatro.mobile.business.community.activity;

import android.view.View;

import com.jalnedor.widgetslib.TitleBar;
import com.zaltatro.mobile.R;

public class PublishActivity$$ViewInjector {
    public PublishActivity$$ViewInjector(PublishActivity activity, View view) {
        activity.titleBar = (TitleBar)view.findViewById(R.id.title_bar);
    }
}
