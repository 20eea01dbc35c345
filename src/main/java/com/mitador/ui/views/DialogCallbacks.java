/*
 * Groups the listener types a dialog hands out: the checked, cancel and dismiss callbacks, and a
 * base click listener that carries the dialog it belongs to.
 */
package com.mitador.ui.views;

import android.view.View;

/**
 * A dialog as its listeners see it, with the listener types of {@link AlertController}.
 */
public interface DialogCallbacks {

    interface DialogCheckedListener {
        void onChecked(boolean checked);
    }

    /**
     * A button's click listener; the dialog it belongs to is handed over before it is attached.
     */
    abstract class DialogButtonListener implements View.OnClickListener {

        protected DialogCallbacks dialog;

        /**
         * Must be called before a click arrives, since dialog is null in onClick until then.
         */
        public void setDialog(DialogCallbacks dialog) {
            this.dialog = dialog;
        }
    }

    interface DialogCancelListener {
        void onCancel();
    }

    interface DialogDismissListener {
        void onDismiss();
    }
}
