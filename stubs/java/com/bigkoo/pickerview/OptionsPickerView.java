// Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview.OptionsPickerView): one wheel of
// options, or two where the second lists the items under the first one chosen (linkage); confirm
// calls onOptionsSelect with the chosen indexes.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private ArrayList<ArrayList<T>> items2;
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel2.setVisibility(View.GONE);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage && items2 != null) {
                    fill(wheel2, newVal < items2.size() ? items2.get(newVal) : null);
                }
            }
        });
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        String[] labels = new String[items == null || items.isEmpty() ? 1 : items.size()];
        labels[0] = "";
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                labels[i] = String.valueOf(items.get(i));
            }
        }
        // The labels must be replaced with the range shrunk, or NumberPicker rejects them.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
    }

    public void setPicker(ArrayList<T> optionsItems) {
        setPicker(optionsItems, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        this.items2 = options2Items;
        this.linkage = linkage;
        fill(wheel1, options1Items);
        if (options2Items != null) {
            wheel2.setVisibility(View.VISIBLE);
            fill(wheel2, options2Items.isEmpty() ? null : options2Items.get(0));
        } else {
            wheel2.setVisibility(View.GONE);
        }
    }

    public void setSelectOptions(int option1) {
        wheel1.setValue(option1);
        if (linkage && items2 != null) {
            fill(wheel2, option1 < items2.size() ? items2.get(option1) : null);
        }
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1);
        wheel2.setValue(option2);
    }

    public void setCyclic(boolean cyclic) {
        wheel1.setWrapSelectorWheel(cyclic);
        wheel2.setWrapSelectorWheel(cyclic);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        optionsSelectListener = listener;
    }

    @Override
    protected void onConfirm() {
        if (optionsSelectListener != null) {
            // The third index is always 0 because this stub has only two wheels; the library's 2.x
            // picker also has a third, linked wheel and reports its index.
            optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0, 0);
        }
    }
}
