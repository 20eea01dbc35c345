/*
 * Labelled input row made of a key label and an editable value, both optionally preset from the
 * LicenseItemView styleable in XML. The value can be set, cleared, read back trimmed, and locked
 * with setReadOnly.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;

public class LicenseItemView extends RelativeLayout {

    @From(R.id.tv_key) private TextView keyView;
    @From(R.id.et_value) private EditText valueEdit;

    public LicenseItemView(Context context) {
        super(context);
        init();
    }

    public LicenseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LicenseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor the constructor returns before inflating, so the preview shows an
        // empty row and skips the attribute lookup.
        if (isInEditMode()) {
            return;
        }
        init();


        // Index 0 feeds the label and index 1 the value, following the order of the styleable's
        // attributes.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LicenseItemView,
                defStyleAttr, 0);
        String keyName = array.getString(0);
        String value = array.getString(1);
        keyView.setText(keyName);
        valueEdit.setText(value);
        array.recycle();
    }

    private void init() {
        inflate(getContext(), R.layout.id_item_layout, this);
        Injector.inject(this);
    }

    public void clear() {
        valueEdit.setText("");
    }

    public void setData(String data) {
        valueEdit.setText(data);
    }

    /**
     * Leading and trailing whitespace is dropped, so "  AB12 " reads as "AB12".
     */
    public String getData() {
        return valueEdit.getText().toString().trim();
    }

    /**
     * True disables the field so it cannot be edited; false enables it again.
     */
    public void setReadOnly(boolean readonly){
        valueEdit.setEnabled(!readonly);
    }
}
