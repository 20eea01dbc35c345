/*
 * Shows a task reward dialog whose text and buttons are filled in through a Builder. The Builder
 * creates the dialog at once, and each setter writes straight into its views, so build returns
 * that same configured instance.
 */
package com.zaltatro.mobile.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;

public class TaskCompletedDialog extends Dialog {
    @From(R.id.coinsAmount)
    TextView coinsAmount;

    @From(R.id.taskName)
    TextView taskName;

    @From(R.id.close)
    ImageView close;

    @From(R.id.moreTasks)
    View moreTasks;

    public TaskCompletedDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_task_result);

        Injector.inject(this);

        if (getWindow() != null) {
            // Color 0 is fully transparent, so the window adds no background behind the layout.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        // Unlike the buttons, an outside tap closes the dialog without calling either listener.
        setCanceledOnTouchOutside(true);
    }

    public static class Builder {
        private TaskCompletedDialog dialog;

        public Builder(Context context) {
            this.dialog = new TaskCompletedDialog(context);
        }

        public Builder setCoinsAmount(String coinsAmount) {
            this.dialog.coinsAmount.setText(coinsAmount);
            return this;
        }

        public Builder setTaskName(String taskName) {
            this.dialog.taskName.setText(taskName);
            return this;
        }

        public Builder setCloseListener(DialogInterface.OnClickListener listener) {
            this.dialog.close.setOnClickListener(v -> {
                this.dialog.dismiss();
                if (listener != null) {
                    // The dialog is dismissed even when listener is null; a listener receives
                    // BUTTON_NEGATIVE as the button.
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            return this;
        }

        public Builder setMoreTasksListener(View.OnClickListener listener) {
            this.dialog.moreTasks.setOnClickListener(v -> {
                this.dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }

                // The event is tracked on every tap, after the dismiss and after any listener,
                // whether or not a listener was given.
                EventTracker.track("83000010");
            });
            return this;
        }

        public Dialog build() {
            return this.dialog;
        }
    }
}
