// Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview.listener.OnDismissListener): called
// with the picker when its dialog closes.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
