/*
 * Binds the three child views of AttentionButton by id from the given root, using the same ids as
 * the @From annotations on its fields.
 */
package com.zaltatro.mobile.business.community.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.mobile.R;

/**
 * Injects the views of AttentionButton.
 */
public class AttentionButton$$ViewInjector {
    /**
     * Must run after the layout has been inflated into root, or the lookups find nothing.
     */
    public AttentionButton$$ViewInjector(AttentionButton target, View root) {
        // public Views
        target.care = root.findViewById(R.id.mushroom_community_fans_follows_care);
        target.careBkg = root.findViewById(R.id.mushroom_community_fans_follows_care_bkg);
        target.loading = root.findViewById(R.id.mushroom_community_fans_follows_care_loading);
    }
}
