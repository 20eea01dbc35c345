/*
 * Shows a six-cell code entry. Typing goes into an EditText; afterTextChanged moves each character
 * into passwordBuffer and clears the field, and showDigit writes the character into the next cell
 * and hides that cell's divider. The delete key removes the last cell through deleteLast, and
 * clearInput empties every filled cell. passwordBuffer is the only record of the input, its length
 * is the index of the next free cell, and the listener, if set, hears about each added character
 * and each delete.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class AddPassEdittext extends LinearLayout implements TextWatcher {
    private LayoutInflater inflater;
    private StringBuffer passwordBuffer;
    private View inputView;
    private EditText editText;
    private TextView[] passTexts;
    private View[] dividerViews;
    private TextView passText1;
    private TextView passText2;
    private TextView passText3;
    private TextView passText4;
    private TextView passText5;
    private TextView passText6;
    private View dividerView1;
    private View dividerView2;
    private View dividerView3;
    private View dividerView4;
    private View dividerView5;
    private View dividerView6;

    public PasswordListener listener;

    public AddPassEdittext(Context context) {
        this(context, null);
    }

    public AddPassEdittext(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        passwordBuffer = new StringBuffer();
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the layout params are supplied explicitly when it is added
        // below.
        inputView = inflater.inflate(R.layout.addpass_et, null);
        editText = (EditText) inputView.findViewById(R.id.sp_act_et);

        passText1 = (TextView) inputView.findViewById(R.id.tv_pass1);
        passText2 = (TextView) inputView.findViewById(R.id.tv_pass2);
        passText3 = (TextView) inputView.findViewById(R.id.tv_pass3);
        passText4 = (TextView) inputView.findViewById(R.id.tv_pass4);
        passText5 = (TextView) inputView.findViewById(R.id.tv_pass5);
        passText6 = (TextView) inputView.findViewById(R.id.tv_pass6);
        dividerView1 = inputView.findViewById(R.id.view1);
        dividerView2 = inputView.findViewById(R.id.view2);
        dividerView3 = inputView.findViewById(R.id.view3);
        dividerView4 = inputView.findViewById(R.id.view4);
        dividerView5 = inputView.findViewById(R.id.view5);
        dividerView6 = inputView.findViewById(R.id.view6);
        // Index i in both arrays is cell i+1, which lets the buffer length select the cell to fill
        // or clear.
        passTexts = new TextView[]{passText1, passText2, passText3, passText4, passText5, passText6};
        dividerViews = new View[]{dividerView1, dividerView2, dividerView3, dividerView4, dividerView5, dividerView6};

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(inputView, params);


        editText.addTextChangedListener(this);
        editText.setOnKeyListener(new OnKeyListener() {

            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of delete is consumed, so one press removes one cell; because
                // the field is emptied after each character, the EditText itself has nothing left
                // to delete.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    deleteLast();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Clearing the field at the end of this method fires afterTextChanged again with empty
        // text, and this return ends that second call.
        if (editable.toString().length() == 0) {
            return;
        }
        // Characters past the sixth are dropped: with five stored and 789 pasted, only 7 is
        // appended, and the rest is discarded when the field is cleared.
        for (int i = 0; i < editable.length() && passwordBuffer.length() < 6; i++) {
            passwordBuffer.append(editable.charAt(i));
            // Each character of the field is shown in its own cell.
            showDigit(String.valueOf(editable.charAt(i)));
        }
        editable.delete(0, editable.length());
    }

    private void showDigit(String text) {
        String password = passwordBuffer.toString();
        int length = password.length();
        if (length <= 6) {
            // The buffer already holds the new character, so length-1 is the cell just filled; a
            // buffer of 12 puts 2 in the second cell.
            passTexts[length - 1].setText(text);
            dividerViews[length - 1].setVisibility(GONE);
        }
        /**
         * 显示完毕后通知监听者
         */
        if (listener != null) {
            listener.onPasswordChanged(password);
        }
    }

    /**
     * 清空
     */
    public void clearInput() {
        // Only cells up to the buffer length are reset, since later cells are already empty; the
        // listener is not notified.
        for (int i = 0; i < passwordBuffer.length(); i++) {
            passTexts[i].setText("");
            dividerViews[i].setVisibility(VISIBLE);
        }
        passwordBuffer.delete(0, passwordBuffer.length());
    }

    /**
     * 删除最后一位
     */
    public void deleteLast() {
        String password = passwordBuffer.toString();
        // The listener is told before the buffer changes: a full 123456 reports 12345, while a
        // shorter 123 reports 123 itself and then becomes 12; an empty buffer reports an empty
        // string and stops.
        if (password.length() == 6) {
            if (listener != null) {
                listener.onPasswordChanged(password.substring(0, 5));
            }
        } else {
            if (listener != null) {
                listener.onPasswordChanged(password);
            }
        }
        int length = password.length();
        if (length == 0) {
            return;
        }
        if (length <= 6) {

            passwordBuffer.delete(length - 1, length);
            passTexts[length - 1].setText("");
            dividerViews[length - 1].setVisibility(VISIBLE);
        }
    }

    /**
     * Password change listener
     */
    public interface PasswordListener {
        void onPasswordChanged(String password);


    }

    /**
     * Passing null stops notifications, since each call site checks for null first.
     */
    public void setKurtListener(PasswordListener listener) {
        this.listener = listener;
    }
}
