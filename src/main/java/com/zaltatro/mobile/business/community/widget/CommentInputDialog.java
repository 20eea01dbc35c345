/*
 * Bottom sheet whose only change to the base dialog is the window's soft-input mode, which
 * onCreate sets after the base setup.
 */
package com.zaltatro.mobile.business.community.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet that holds the comment input row. The window resizes above the soft keyboard and
 * opens it with the sheet, so the input stays visible while typing.
 */
public class CommentInputDialog extends BottomSheetDialog {

    public CommentInputDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // The window exists only once the base onCreate has run, so the mode is set there;
            // with no window the mode stays at its default.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
