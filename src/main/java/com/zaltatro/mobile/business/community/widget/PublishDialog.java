/*
 * Bottom-anchored dialog that offers two publish choices and a close control. The constructor
 * inflates the layout, fills the annotated view fields, stretches the window to screen width with
 * a slide animation, and then wires each view's click. Choosing an option dismisses the dialog
 * first, then reports a PublishOption with that type's title, plus an index, to the optional
 * listener.
 */
package com.zaltatro.mobile.business.community.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.constants.enums.PublishType;
import com.zaltatro.mobile.callback.ImageOptionsDialog;
import com.zaltatro.mobile.model.community.PublishOption;

/**
 * 描述：友圈帖子发布对话框
 */
public class PublishDialog extends Dialog {

    @From(R.id.publishIssue)
    View issue;

    @From(R.id.publishMoment)
    View moment;

    @From(R.id.close)
    View close;

    public PublishDialog(Context context, final ImageOptionsDialog.OptionSelectListener listener) {
        super(context, R.style.BottomPopupDialog);
        setContentView(R.layout.mushroom_community_dialog_publish);
        // Must run after setContentView so the annotated views exist before the click listeners
        // below use them.
        Injector.inject(this);

        if (getWindow() != null && null != getWindow().getAttributes()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = DisplayUtils.getScreenWidth(context);
            getWindow().setAttributes(params);
            getWindow().setWindowAnimations(R.style.BottomPopupDialogAnim);
        }

        moment.setOnClickListener(v -> publishMoment(listener, v));
        issue.setOnClickListener(v -> publishIssue(listener, v));
        close.setOnClickListener(v -> onCloseClick(v));
    }

    private void publishMoment(final ImageOptionsDialog.OptionSelectListener listener, View view) {
        dismiss();
        if (listener != null) {
            // Index 0 marks the moment option and the issue option reports 1; with a null
            // listener, either choice only dismisses the dialog.
            listener.onOptionSelected(new PublishOption(PublishType.Moment.getTitle(), PublishType.Moment), 0);
        }
    }

    private void publishIssue(final ImageOptionsDialog.OptionSelectListener listener, View view) {
        dismiss();
        if (listener != null) {
            listener.onOptionSelected(new PublishOption(PublishType.Issue.getTitle(), PublishType.Issue), 1);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }
}
