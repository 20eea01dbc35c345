/*
 * Copies the publish dialog's three views out of a given root view into its fields, using the same
 * ids its @From annotations name.
 */
package com.zaltatro.mobile.business.community.widget;

import android.view.View;

import com.zaltatro.mobile.R;

public class PublishDialog$$ViewInjector {

    public PublishDialog$$ViewInjector(PublishDialog target, View sourceView) {
        target.issue = sourceView.findViewById(R.id.publishIssue);
        target.moment = sourceView.findViewById(R.id.publishMoment);
        target.close = sourceView.findViewById(R.id.close);
    }
}
