/*
 * An EditText that reports typed characters and soft-keyboard deletes to optional listeners. Every
 * constructor installs an input filter that turns typed spaces into non-breaking spaces. It also
 * registers a TextWatcher that, on each pure insertion, passes the character left of the cursor to
 * the input listener. The keyboard connection is wrapped so a one-character backward delete
 * becomes a DEL key event, and a DEL key-down goes to the delete listener and is swallowed
 * whenever one is set. Both listeners are plain fields read at event time, so they can be set or
 * cleared at any point.
 */
package com.jalnedor.cc;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Delet or input chars event listenable editText
 */

public class CCEditText extends AppCompatEditText {

    /**
     * Called in place of the default deletion when a DEL key-down arrives through the input
     * connection.
     */
    public interface OnDelKeyListener {
        void onDelKey();
    }

    /**
     * Receives the single character just left of the cursor after an insertion, with its index in
     * the text.
     */
    public interface OnCharSeqInputListener {
        void onInputCharSeq(CharSequence input, int atIndex);
    }

    private OnDelKeyListener delKeyListener;
    private OnCharSeqInputListener charSeqListener;
    /**
     * Holds the one filter set by installFilters; setFilters replaces any filters set on the view
     * earlier.
     */
    private final InputFilter[] filters = new InputFilter[1];
    private static final String SPACE = " ";
    private static final String NBSP = "\u00A0";

    public CCEditText(Context context) {
        super(context);
        installFilters();
        registerWatcher();
    }

    public CCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        installFilters();
        registerWatcher();
    }

    public CCEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installFilters();
        registerWatcher();
    }

    //filter: replace input space char with nbsp char
    private void installFilters() {
        filters[0] = (source, start, end, dest, dstart, dend) -> replaceSpaces(source, start, end, dest, dstart, dend);
        setFilters(filters);
    }

    private static CharSequence replaceSpaces(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source instanceof Spanned) {
            return TextUtils.replace(source, new String[]{SPACE}, new CharSequence[]{NBSP});
        }
        return source.toString().replaceAll(SPACE, NBSP);
    }

    private void registerWatcher() {
        addTextChangedListener(watcher);
    }

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only pure insertions count: before == 0 means nothing was replaced and count > 0
            // means text was added, so deletions and replacements are ignored.
            if (before == 0 && count > 0) {
                if (charSeqListener == null) return;
                // An unknown selection (-1) is treated as position 0, which the checks below then
                // reject.
                int selStart = getSelectionStart() == -1 ? 0 : getSelectionStart();
                int selEnd = getSelectionEnd() == -1 ? 0 : getSelectionEnd();
                // A range selection has no single cursor position, and at position 0 there is no
                // character to its left.
                if (selStart != selEnd) return;
                if (selStart == 0) return;
                // Typing "c" at the end of "ab" leaves the cursor at 3, so "c" is reported at
                // index 2. For a multi-character paste, only its last character is reported.
                CharSequence sequence = s.subSequence(selStart - 1, selStart);
                if (TextUtils.isEmpty(sequence)) return;
                charSeqListener.onInputCharSeq(sequence, selStart - 1);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Final so subclasses cannot change how watchers, including the one the constructors register,
     * are added.
     */
    @Override
    public final void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    /**
     * Sits between the keyboard and the editor so delete requests can be intercepted before they
     * change the text.
     */
    private class DelKeyInputConnection extends InputConnectionWrapper {

        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // With a delete listener set, a DEL key-down is handed to it and reported as handled,
            // so the default deletion skips it; without one the event passes through unchanged.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (delKeyListener != null) {
                    delKeyListener.onDelKey();
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // deleteSurroundingText(1, 0) is handled as a backspace key press
            if (beforeLength == 1 && afterLength == 0) {
                // Sending a down and then an up key routes the request through sendKeyEvent above,
                // so the delete listener also sees soft-keyboard backspaces. The up key is only
                // sent if the down was accepted, and other lengths go to the wrapped connection
                // unchanged.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Every call other than the two overridden above goes to the connection built by the
        // superclass.
        return new DelKeyInputConnection(connection, true);
    }

    public void setOnDelKeyEventListener(OnDelKeyListener listener) {
        delKeyListener = listener;
    }

    public void setOnLastCharSeqInputListener(OnCharSeqInputListener listener) {
        charSeqListener = listener;
    }

}
