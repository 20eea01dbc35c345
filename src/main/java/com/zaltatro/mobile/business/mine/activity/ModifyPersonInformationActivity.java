/*
 * Lets the user edit one text value, a nickname when the type extra is 2, and hands it back to the
 * caller through the activity result. start() launches the screen for a result and passes the type
 * and old value as extras. initView() reads them, cuts the old value to 8 characters, prefills the
 * box, and wires the title bar, keyboard and text watcher. The text watcher drives
 * updateSaveButton(), which enables the "完成" button only for non-blank text. onClick() checks the
 * edited text with isValidNickName() before setting RESULT_OK with a "displayName" extra.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.UiThreadUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.utils.DeviceUtils;

public class ModifyPersonInformationActivity extends ZDBaseActivity implements View.OnClickListener {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_OLD_VALUE = "oldValue";
    public static final String EXTRA_NEW_VALUE = "newValue";
    /**
     * Default for a missing type extra; initView() treats it as an error and closes the screen.
     */
    public static final int EXTRA_NO_VALUE = -1;

    @From(R.id.title_bar)
    TitleBar titleBar;

    @From(R.id.zdc_id_text_box)
    EditText textBox;

    @From(R.id.zdc_id_edit_tip)
    TextView editTip;

    private String oldValue;//旧值
    private String newValue;//新值
    private int modifyType;//类型

    public static void start(Activity activity, int type, String oldValue) {
        Intent intent = new Intent(activity, ModifyPersonInformationActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_OLD_VALUE, oldValue);
        // The type doubles as the request code, so the caller's onActivityResult can tell which
        // field was edited.
        activity.startActivityForResult(intent, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_mine_activity_modify_person_information);
        initView();
    }

    private void initView() {
        // A launch without the type extra gets -1, which shows a toast and finishes before any
        // view is wired.
        modifyType = getIntent().getIntExtra(EXTRA_TYPE, EXTRA_NO_VALUE);
        if (modifyType == EXTRA_NO_VALUE) {
            showToast("error type");
            finish();
            return;
        }
        titleBar.getLeftImage().setOnClickListener(this);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText("完成");
        titleBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_bar_color));
        // The button starts disabled. The prefill below runs before the text watcher is added, so
        // an unchanged old value leaves it disabled until the user edits.
        updateSaveButton(false);
        titleBar.getRightTextView().setOnClickListener(this);
        if (getIntent() != null)
            oldValue = getIntent().getStringExtra(EXTRA_OLD_VALUE);

        // 旧值最多保留8个字符
        if (!TextUtils.isEmpty(oldValue) && oldValue.length() > 8) {
            oldValue = oldValue.substring(0, 8);
        }
        // Only type 2 gets a title, a tip and prefilled text; any other valid type shows an empty
        // box.
        if (modifyType == 2) {
            titleBar.setTitle(getString(R.string.mushroom_mine_str_title_modify_nick_name));
            editTip.setText(R.string.mushroom_mine_str_tip_nick_name);
            textBox.setText(oldValue);
            if (!TextUtils.isEmpty(oldValue)) {
                // Moves the cursor to the end of the prefilled text on a later UI pass; any
                // exception from setSelection is sent to the crash reporter instead of being
                // thrown.
                UiThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {

                        if (oldValue.length() <= 8) {
                            try {
                                textBox.setSelection(oldValue.length());
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                        }
                    }
                });
            }
        }
        textBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideInputMethod(textBox);
                // Returns true only for a real Enter key event; IME action buttons pass a null
                // event, so they return false after the keyboard is hidden.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // Waits 500 ms before focusing the box and opening the keyboard, so this happens after the
        // layout is shown.
        UiThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                textBox.setFocusable(true);
                textBox.setFocusableInTouchMode(true);
                textBox.requestFocus();
                showInputMethod(textBox);
            }
        }, 500);
        textBox.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Trimming means text made only of spaces keeps the button disabled.
                if (s.toString().trim().length() > 0) {
                    updateSaveButton(true);
                } else {
                    updateSaveButton(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (titleBar.getRightTextView() == v) {
            // The raw text is used untrimmed, so spaces count toward the length limit and the
            // comparison.
            newValue = textBox.getText().toString();
            // Text equal to the (cut) old value is ignored, so the screen stays open without a
            // result.
            if (!TextUtils.equals(newValue, oldValue)) {
                if (modifyType == 2) {
                    EventTracker.track("40000056");
                    if (isValidNickName(newValue)) {
                        Intent intent = new Intent();
                        intent.putExtra("displayName", newValue);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // An invalid name shows the nickname tip string as a toast and keeps the
                        // screen open.
                        ToastUtils.show(R.string.mushroom_mine_str_tip_nick_name);
                    }
                }
            }
        } else if (titleBar.getLeftImage() == v) {
            onBackPressed();
        }
    }

    /**
     * 判断是否为合法的昵称
     *
     * @param nickName 输入的昵称
     */
    private boolean isValidNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return false;
        }
        // Accepts 1 to 10 UTF-16 chars: "abcdefghij" passes, while "abcdefghijk" (11) returns
        // false.
        if (nickName.length() <= 10 && nickName.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A press that starts outside the text box hides the keyboard; both branches still pass
        // the event on, so normal touch handling is kept.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!DeviceUtils.isTouchInsideView(ev, textBox)) {
                hideInputMethod(textBox);
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an analytics event on every resume, not only on the first show.
        EventTracker.track("400514");
    }

    /**
     * Sets the enabled state and swaps the text colour together, so the button's look always
     * matches whether it can be pressed.
     */
    private void updateSaveButton(boolean enable) {
        titleBar.getRightTextView().setEnabled(enable);
        if (enable) {
            titleBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.title_bar_color));
        } else {
            titleBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.privacy_sub_title_color));
        }
    }
}
