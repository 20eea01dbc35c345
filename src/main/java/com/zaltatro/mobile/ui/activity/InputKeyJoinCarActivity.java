/*
 * Collects a four-digit key and uses it to join a car team. The key is typed into a hidden
 * EditText, and each character is mirrored into one of four TextViews. When the text reaches four
 * characters, joinCar posts it with the user id to the join-car-team API. On success the activity
 * sets RESULT_OK and finishes; on failure it shows a toast and stays open. The keyboard opens 100
 * ms after creation and again on taps on the key row, and every touch-down hides it first.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.CreateCarData;
import com.zaltatro.mobile.utils.AppDirectory;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InputKeyJoinCarActivity extends BaseActivity implements View.OnClickListener {
    @From(R.id.title_bar)
    TitleBar titleBar;

    @From(R.id.layout_key)
    LinearLayout keyLayout;

    @From(R.id.txt_pwd1)
    TextView pwdText1;
    @From(R.id.txt_pwd2)
    TextView pwdText2;
    @From(R.id.txt_pwd3)
    TextView pwdText3;
    @From(R.id.txt_pwd4)
    TextView pwdText4;

    // invisible input that collects the typed key; the digits are mirrored into pwdTexts
    @From(R.id.et_hidden)
    EditText hiddenInput;

    @From(R.id.btn_cancel)
    Button cancelButton;

    /**
     * Number of digit boxes. updatePin ignores any text longer than this, and calls joinCar when
     * the text length equals pwdTexts.length, which is also four.
     */
    public static final int PIN_LENGTH = 4;
    /**
     * Created on the UI thread, so the posted keyboard request runs there.
     */
    private Handler handler = new Handler();

    /**
     * Filled in initViews in screen order, so character i of the input is shown in pwdTexts[i].
     */
    TextView[] pwdTexts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_key_join_car);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_car_page_bkg));
        initViews();
        // The 100 ms delay runs showInputMethod after onCreate has returned and the layout is in
        // place, instead of during onCreate.
        handler.postDelayed(new Runnable() {
            public void run() {
                showInputMethod(hiddenInput);
            }
        }, 100);
    }

    private void initViews() {
        // The order must match the on-screen order of the boxes, because updatePin fills them by
        // index.
        pwdTexts = new TextView[] {pwdText1, pwdText2, pwdText3, pwdText4};
        keyLayout.setOnClickListener(this);
        hiddenInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, deletions included, redraws all the boxes from the full current
                // text.
                updatePin(s.toString());
            }
        });
        cancelButton.setOnClickListener(this);
        titleBar.getLeftImage().setOnClickListener(this);
    }

    /**
     * For "12" the boxes show "1", "2", "", "" and no request is sent. For "1234" all four boxes
     * are filled and joinCar("1234") is called. For "12345" the method returns before clearing
     * anything, so the boxes keep their previous digits and no second request goes out.
     */
    private void updatePin(String value) {
        if (!TextUtils.isEmpty(value) && value.length() > PIN_LENGTH) {
            return;
        }
        // Clearing every box first is what empties the last box when a digit is deleted.
        for (TextView pwdView: pwdTexts) {
            pwdView.setText("");
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (value.length() > 0) {
            for (int i = 0; i < value.length(); i++) {
                pwdTexts[i].setText(value.charAt(i) + "");
            }
            // The join fires each time the text becomes exactly four characters long, so deleting
            // and retyping the last digit sends a new request.
            if (value.length() == pwdTexts.length) {
                joinCar(value);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the key row refocuses the hidden input and reopens the keyboard that
        // dispatchTouchEvent has just hidden.
        if (v == keyLayout) {
            hiddenInput.requestFocus();
            showInputMethod(hiddenInput);
        } else if (v == cancelButton || v == titleBar.getLeftImage()) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hiding on every ACTION_DOWN means a tap anywhere dismisses the keyboard; only the key
        // row brings it back, through onClick.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideInputMethod(hiddenInput);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void joinCar(String value) {
        // The request carries the cached user id and the four typed characters as "password".
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("userId", UserSettings.getUserId())
                .put("password", value).build();
        ApiService.getInstance().joinCarTeam(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<CreateCarData>(this, "正在加入车队，请稍候...") {
                    @Override
                    protected void onFailure(int status, String content) {
                        super.onFailure(status, content);
                        ToastHelper.show(getApplicationContext(), "加入失败");
                    }

                    @Override
                    protected void onSuccess(CreateCarData data) {
                        super.onSuccess(data);
                        ToastHelper.show(getApplicationContext(), "加入成功");
                        // The result code tells a caller that started this screen for a result
                        // that the join succeeded. On failure the activity stays open with the
                        // digits still shown.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }
}
