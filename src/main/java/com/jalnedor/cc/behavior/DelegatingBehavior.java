/*
 * Forwards both EditTextBehavior calls to the wrapped behavior. With a null delegate, setup does
 * nothing and toSpannable returns null, so callers never have to check the delegate themselves.
 */
package com.jalnedor.cc.behavior;

import android.text.Spannable;
import android.widget.EditText;

import com.jalnedor.cc.model.SpanContent;

class DelegatingBehavior implements EditTextBehavior {

    private final EditTextBehavior delegate;

    DelegatingBehavior(EditTextBehavior delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setup(EditText editText) {
        if (delegate != null) {
            delegate.setup(editText);
        }
    }

    @Override
    public Spannable toSpannable(SpanContent content) {
        if (delegate != null) {
            return delegate.toSpannable(content);
        }
        return null;
    }
}
