/*
 * One licence form row: a label and an EditText inflated from mushroom_license_item_view. Its key,
 * value, hint and picker flag come from the LicenseItemView styleable. setError recolours the text
 * and showEmptyError recolours the hint; clearError, which setData also calls, restores both
 * colours. setReadOnly disables only the field, while refreshState styles the row from its own
 * enabled flag.
 */
package com.zaltatro.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.mobile.common.R;

/**
 * One row of the licence form: a key label and an editable value. An invalid value is shown in the
 * error colour, an empty one by the hint in the error colour, until clearError or new data.
 */
public class LicenseItemView extends RelativeLayout {

    private TextView keyView;
    private EditText valueEdit;

    public LicenseItemView(Context context) {
        this(context, null);
    }

    public LicenseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LicenseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view, so tv_key and et_value exist before they are
        // looked up.
        inflate(context, R.layout.mushroom_license_item_view, this);
        keyView = findViewById(R.id.tv_key);
        valueEdit = findViewById(R.id.et_value);

        // The TypedArray must be recycled after reading, which happens once all attributes are
        // applied.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LicenseItemView, defStyleAttr, 0);
        keyView.setText(array.getString(R.styleable.LicenseItemView_liv_key));
        // A missing attribute gives null, which leaves the text or hint empty.
        valueEdit.setText(array.getString(R.styleable.LicenseItemView_liv_value));
        valueEdit.setHint(array.getString(R.styleable.LicenseItemView_liv_hint));
        // A picker row takes no typing: taps go to the row's own click listener.
        if (array.getBoolean(R.styleable.LicenseItemView_liv_picker, false)) {
            valueEdit.setFocusable(false);
            valueEdit.setClickable(false);
            valueEdit.setLongClickable(false);
        }
        array.recycle();
    }

    public void setData(String data) {
        valueEdit.setText(data);
        // New data always drops any error styling.
        clearError();
    }

    /**
     * Leading and trailing whitespace is removed; an empty field returns "".
     */
    public String getData() {
        return valueEdit.getText().toString().trim();
    }

    public boolean isEmpty() {
        // Whitespace-only input counts as empty because getData trims it.
        return TextUtils.isEmpty(getData());
    }

    public void setError(String value) {
        // The given value replaces the field's text. The error colour persists until clearError or
        // setData.
        valueEdit.setText(value);
        valueEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.license_item_error_color));
    }

    public void showEmptyError() {
        // Only the hint changes colour, so the error shows only while the field is empty.
        valueEdit.setHintTextColor(ContextCompat.getColor(getContext(), R.color.license_item_error_color));
    }

    public void clearError() {
        valueEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.license_item_value_color));
        valueEdit.setHintTextColor(ContextCompat.getColor(getContext(), R.color.privacy_sub_title_color));
    }

    /**
     * Disabling the field blocks both editing and focus.
     */
    public void setReadOnly(boolean readOnly) {
        valueEdit.setEnabled(!readOnly);
    }

    /**
     * Redraws the row for its enabled state: a disabled row is dimmed and takes no taps.
     */
    public void refreshState() {
        // Reads the row's own isEnabled, so setEnabled on the row must be called before this.
        boolean enabled = isEnabled();
        setClickable(enabled);
        keyView.setEnabled(enabled);
        // The field is only dimmed to 60% opacity, not disabled, so it stays separate from
        // setReadOnly.
        valueEdit.setAlpha(enabled ? 1f : 0.6f);
    }
}
