/*
 * Edits one piece of the user's profile, chosen by the type extra, and only type 2, the nickname,
 * has handling here. start passes the type and the current value and also uses the type as the
 * request code; initViews reads them, prefills the box and keeps the done button in the title bar
 * disabled until the text changes. Pressing done validates the new nickname and sends it through
 * ApiService. On success the new nickname is written into the stored UserInfo and returned to the
 * caller. newValue is set on click and read again by onSaveSuccess, so both work on the same
 * pending value.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitador.network.utils.JsonUtils;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.DelayUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.utils.AppDirectory;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.SimpleTextWatcher;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyPersonInformationActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_OLD_VALUE = "oldValue";
    public static final String EXTRA_NEW_VALUE = "newValue";
    /**
     * Default for a missing type extra; initViews closes the screen when it sees it.
     */
    public static final int INVALID_TYPE = -1;

    @From(R.id.title_bar)
    private TitleBar titleBar;

    @From(R.id.zdc_id_text_box)
    private EditText editText;

    @From(R.id.zdc_id_edit_tip)
    private TextView tipText;

    /**
     * Value passed in by the caller; done does nothing while the box still equals it.
     */
    private String oldValue;
    private String newValue;
    private int type;

    public static void start(Activity activity, int type, String oldValue) {
        Intent intent = new Intent(activity, ModifyPersonInformationActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_OLD_VALUE, oldValue);
        // The type doubles as the request code, so the caller can match the result to the field it
        // asked to edit.
        activity.startActivityForResult(intent, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_person_information);
        initViews();
    }

    private void initViews() {
        type = getIntent().getIntExtra(EXTRA_TYPE, INVALID_TYPE);
        if (type == INVALID_TYPE) {
            showToast("error type");
            finish();
            return;
        }
        titleBar.getLeftImage().setOnClickListener(this);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText("完成");
        // Disabled before the watcher is attached, and the prefilled text is set before that too,
        // so done stays disabled until the user edits.
        setSaveEnabled(false);
        titleBar.getRightTextView().setOnClickListener(this);
        oldValue = getIntent().getStringExtra(EXTRA_OLD_VALUE);
        // 2: nickname
        if (type == 2) {
            titleBar.setTitle(getString(R.string.str_title_modify_nick_name));
            tipText.setText(R.string.str_tip_nick_name);
            editText.setText(oldValue);
            if (!TextUtils.isEmpty(oldValue)) {
                DelayUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        editText.setSelection(oldValue == null ? 0 : oldValue.length());
                    }
                });
            }
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideInputMethod(editText);
                // Any editor action hides the keyboard; only an Enter key event reports it
                // consumed, while IME action buttons, which pass a null event, return false and
                // get the default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        // Focus and the keyboard are requested 500 ms after setup rather than at once.
        DelayUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                showInputMethod(editText);
            }
        }, 500);

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() > 0) {
                    setSaveEnabled(true);
                } else {
                    setSaveEnabled(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (titleBar.getRightTextView() == v) {
            newValue = editText.getText().toString();
            // An unchanged value returns with no request and no message.
            if (TextUtils.equals(newValue, oldValue)) {
                return;
            }
            if (type == 2) {
                Analytics.trackEvent("40000056");
                if (isValidNickname(newValue)) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setDisplayName(newValue);
                    saveUserInfo(userInfo, type);
                } else {
                    ToastHelper.showToastRes(this, R.string.str_tip_nick_name);
                }
            }
        } else if (titleBar.getLeftImage() == v) {
            onBackPressed();
        }
    }

    private boolean isValidNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return false;
        }
        // Allows 1 to 10 characters: "Tom" passes, while an 11-character name fails and the tip
        // string is shown as a toast.
        return (nickname.length() <= 10) && (nickname.length() > 0);
    }

    /**
     * Sends a fresh UserInfo with only the display name set, as JSON, together with the stored
     * user id; the call runs on an IO thread and its callbacks arrive on the main thread.
     */
    private void saveUserInfo(final UserInfo userInfo, final int type) {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("userInfo", JsonUtils.toJson(userInfo))
                .put("userId", DeviceUtils.getUserId())
                .build();
        ApiService.getInstance().updateUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseData>(this) {
                    @Override
                    protected void onSuccess(BaseData baseData) {
                        // super runs before the screen's own handler on both paths, so
                        // ApiSubscriber's default handling still happens.
                        super.onSuccess(baseData);
                        onSaveSuccess(type);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        onSaveFailed(type);
                    }
                });
    }

    /**
     * Shows the same retry message whatever the type; the box keeps its text, so the user can
     * press done again.
     */
    private void onSaveFailed(int type) {
        ToastHelper.showToast(this, "修改失败，请重试");
    }

    private void onSaveSuccess(int type) {
        // The locally stored user info is updated only when it exists; the screen finishes either
        // way and returns the new value to the caller with RESULT_OK.
        UserInfo userInfo = DeviceUtils.getUserInfo();
        if (userInfo != null) {
            if (type == 2) {
                userInfo.setDisplayName(newValue);
            }
            DeviceUtils.setUserInfo(userInfo);
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_TYPE, type);
        data.putExtra(EXTRA_NEW_VALUE, newValue);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Only a press-down outside the box hides the keyboard; every event is still passed to
        // super, so taps reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!AppDirectory.isTouchInView(ev, editText)) {
                hideInputMethod(editText);
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackEvent("40000055");
    }

    /**
     * The colour change pairs with setEnabled: white when enabled, the 60 percent white resource
     * when disabled.
     */
    private void setSaveEnabled(boolean enabled) {
        titleBar.getRightTextView().setEnabled(enabled);
        if (enabled) {
            titleBar.getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            titleBar.getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.white_60_p));
        }
    }
}
