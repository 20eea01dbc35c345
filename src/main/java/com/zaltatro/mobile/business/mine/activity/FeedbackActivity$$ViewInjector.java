/*
 * Copies the title bar, feedback EditText, character counter and commit TextView from a root view
 * into FeedbackActivity's fields by resource id; an id missing from the root leaves that field
 * null.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;

public class FeedbackActivity$$ViewInjector{

    public FeedbackActivity$$ViewInjector(FeedbackActivity target, View root) {
        target.titleBar = (TitleBar) root.findViewById(R.id.title_bar);
        target.mEtContent = (EditText) root.findViewById(R.id.zdc_id_feedback_et);
        target.mTxtNumber = (TextView) root.findViewById(R.id.zdc_id_feedback_number);
        target.mTxtCommit = (TextView) root.findViewById(R.id.zdc_id_feedback_commit);
    }

}
