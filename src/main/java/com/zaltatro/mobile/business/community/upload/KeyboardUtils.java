/*
 * Gives an EditText focus and asks the input method manager to show the soft keyboard for it; a
 * null field is ignored.
 */
package com.zaltatro.mobile.business.community.upload;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 弹出键盘
     *
     * @param outEdit 要弹出的目标输入框
     */
    public static void showKeyboard(Context context, EditText outEdit) {
        if (outEdit == null) {
            return;
        }
        // Both focus flags are set first so requestFocus can succeed even on a field that was not
        // focusable.
        outEdit.setFocusable(true);
        outEdit.setFocusableInTouchMode(true);
        outEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(outEdit, 0);
    }
}
