package com.zaltatro.mobile.business.carbutler.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Asks for the plate number of the car to be rescued. The hint is shown above the plate field,
 * which starts with the plate last known; "confirm" hands a non-empty plate to the listener.
 */
public class PlateConfirmDialog extends DialogFragment {

    public interface ConfirmListener {
        void onConfirm(String plate);
    }

    private String hint;
    private String plate;
    private ConfirmListener listener;
    private EditText plateInput;

    public PlateConfirmDialog() {
    }

    public PlateConfirmDialog(String hint, String plate, ConfirmListener listener) {
        this.hint = hint;
        this.plate = plate;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (e.g. after a rotation) through the empty constructor: hint,
        // plate and listener are gone, so the dialog closes instead of offering a dead confirm.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView hintView = new TextView(context);
        hintView.setText(hint == null ? "" : hint);
        root.addView(hintView);

        plateInput = new EditText(context);
        plateInput.setSingleLine(true);
        plateInput.setText(plate == null ? "" : plate);
        root.addView(plateInput);

        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(padding, padding / 2, padding, padding / 2);
        confirm.setOnClickListener(v -> {
            String text = plateInput.getText().toString().trim();
            if (!TextUtils.isEmpty(text) && listener != null) {
                listener.onConfirm(text);
            }
        });
        root.addView(confirm);
        return root;
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Hides the soft keyboard of the plate field before the dialog goes away.
     */
    public void beforeDismiss() {
        if (plateInput != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(plateInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * Drops the listener so that the dialog no longer holds the screen.
     */
    public void release() {
        listener = null;
    }
}
