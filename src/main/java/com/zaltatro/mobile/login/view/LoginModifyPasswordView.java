/*
 * Screen for resetting a password with a phone verification code. The text watchers copy each
 * field into phone, newPassword and verifyCode, then call checkInputs, which enables the modify
 * button and also switches the verify button on or off by phone validity. Tapping the verify
 * button requests a code and starts the button countdown only on success. Tapping modify resets
 * the countdown and sends the phone, the code and the encrypted password. On success the host
 * activity either finishes (reset-password mode) or switches to password login and clears the
 * fields. Touches outside the inputs and buttons hide the keyboard.
 */
package com.zaltatro.mobile.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.CommonUtils;
import com.jalnedor.utilslib.EncryptUtil;
import com.jalnedor.utilslib.ResourcesUtil;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.login.R;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.login.net.LoginApiProvider;
import com.zaltatro.mobile.model.BaseData2;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改密码界面
 */
public class LoginModifyPasswordView extends BaseLoginView implements View.OnClickListener {

    /**
     * With String.matches the whole input must fit, so this accepts 6 to 18 characters other than
     * line terminators; the trailing ? only makes the count lazy.
     */
    private static final String PASSWORD_PATTERN = "^.{6,18}?";

    //region 界面控件
    private TitleBar titleBar;
    /**
     * Its countdown starts after a code is sent and is reset before a password reset, when leaving
     * in reset mode, and in clearInputs.
     */
    private VerifyBtnView verifyButton;
    private View modifyButton;

    private TextView viewDescView;
    private TextView forgetPasswordView;

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText verifyCodeEdit;

    private TextView passwordErrorView;
    //endregion

    //region 成员变量
    //手机号
    private String phone;

    //密码
    private String newPassword;

    //验证码
    private String verifyCode;
    //endregion

    public LoginModifyPasswordView(Context context) {
        // Each constructor calls initViews after super, so every field below is inflated before
        // the view can be used.
        super(context);
        initViews(context);
    }

    public LoginModifyPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginModifyPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Only acts once the view is on screen and the phone field exists; it makes the field
     * focusable in touch mode first so requestFocus can take effect.
     */
    public void requestInputFocus() {
        if (this.isShown() && null != phoneEdit) {
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();
        }

    }

    /**
     * Inflates into this view (attachToRoot true), looks up the controls, wires clicks and
     * watchers, then fills in the cached phone number.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View root = inflater.inflate(R.layout.mushroom_login_activity_modify_password, this, true);

        titleBar = root.findViewById(R.id.title_bar);

        phoneEdit = root.findViewById(R.id.et_phone_num);
        passwordEdit = root.findViewById(R.id.et_password_code);
        verifyCodeEdit = root.findViewById(R.id.et_verify_code);

        viewDescView = root.findViewById(R.id.tv_view_desc);

        passwordErrorView = root.findViewById(R.id.tv_tip_password_error);

        forgetPasswordView = root.findViewById(R.id.tv_forget_password);

        modifyButton = root.findViewById(R.id.btn_modify);

        verifyButton = root.findViewById(R.id.btn_verify_code);

        // The back image, the verify button and the modify button all route to onClick below.
        titleBar.getLeftImage().setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);

        addListeners();

        // Runs after addListeners, so the phone watcher stores the cached number in phone and
        // evaluates both buttons straight away.
        phoneEdit.setText(getCacheNum());
    }

    /**
     * Sets the description text, so one layout can show different headings.
     */
    public void setViewTitle(String title) {
        viewDescView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that CommonUtils treats as too rapid, so a double tap cannot send two
        // requests.
        if (CommonUtils.isRapidClick()) {
            return;
        }

        int id = v.getId();
        // In reset-password mode the countdown is cleared and the host activity is closed;
        // otherwise navigateBack is used. The cast requires the host to be
        // LoginAndRegisterActivity.
        if (id == R.id.iv_title_bar_left) {
            if (((LoginAndRegisterActivity) getContext()).isResetPasswordMode()) {
                verifyButton.resetCountdown();
                ((LoginAndRegisterActivity) getContext()).finish();
            } else {
                navigateBack();
            }
        } else if (id == R.id.btn_verify_code) {
            // Validation runs with debounce true here, while typing passes false; a code is
            // requested only when the phone passes.
            if (validatePhone(phone, true)) {
                sendVerifyCode();
            }
        } else if (id == R.id.btn_modify) {
            // Both buttons are re-checked by checkInputs(true). The countdown is reset before the
            // request, so the verify button can be used again whatever the outcome.
            if (checkInputs(true)) {
                //修改密码，恢复获取验证码按钮状态，
                verifyButton.resetCountdown();
                resetPassword();
            }
        }
    }

    //发送验证码
    private void sendVerifyCode() {
        // Only the phone number is sent; CommonParams adds whatever shared parameters its builder
        // supplies.
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext())
                .put("phone", phone)
                .build();

        // The request runs on the io scheduler and the callbacks on the main thread, so the toast
        // and the countdown can touch views. The loading message goes through RequestOptions2.
        LoginApiProvider.getApi()
                .sendResetPasswordCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this)
                        .setMessage("正在获取验证码，请稍候...")) {

                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        // The countdown starts only after the server accepts the request, so a
                        // failed request leaves the button ready for another try.
                        showToast(ResourcesUtil.getString(getContext(), R.string.mushroom_login_safe_code_suc));
                        //发送验证码成功
                        verifyButton.startCountdown();
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Code -1000 shows a local resource string; any other code shows the
                        // server's message.
                        showToast(code == -1000 ? ResourcesUtil.getString(getContext(), R.string.mushroom_login_login_safe_code_fail)
                                : msg);
                    }
                });
    }

    //重置密码
    private void resetPassword() {
        // Only the password goes through EncryptUtil.encrypt; the phone and the code are sent as
        // typed.
        Map<String, Object> params
                = new CommonParams.ParamsBuilder(getContext())
                .put("phone", phone)
                .put("code", verifyCode)
                .put("passwd", EncryptUtil.encrypt(newPassword))
                .build();

        LoginApiProvider.getApi()
                .resetPassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this)
                        .setMessage("正在重置密码，请稍候...")) {

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // As in sendVerifyCode, code -1000 gets a fixed local message and other
                        // codes show the server text.
                        showToast(code == -1000 ? "重置密码失败，请重试！" : msg);
                    }

                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        onResetPasswordSuccess();
                    }
                });
    }

    /**
     * If the host is not a LoginAndRegisterActivity, the ternary yields false and the else branch
     * is taken, whose own instanceof check also fails, so nothing happens. In reset mode a success
     * toast is shown and the activity finishes. In normal mode the password login screen is shown
     * and the fields are cleared.
     */
    private void onResetPasswordSuccess() {
        //跳转密码登录，恢复到初始化状态
        if (getContext() instanceof LoginAndRegisterActivity ?
                ((LoginAndRegisterActivity) getContext()).isResetPasswordMode() : false) {
            if (getContext() instanceof LoginAndRegisterActivity) {
                showToastById(R.string.mushroom_login_reset_password_success);

                verifyButton.resetCountdown();
                ((LoginAndRegisterActivity) getContext()).finish();
            }
        } else {
            if (getContext() instanceof LoginAndRegisterActivity) {
                ((LoginAndRegisterActivity) getContext()).showPasswordLogin();
                // clearInputs resets the countdown, and each setText fires its watcher, so the
                // stored strings become empty and both buttons are re-evaluated.
                clearInputs();
            }
        }

    }

    private void addListeners() {
        phoneEdit.addTextChangedListener(phoneWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        verifyCodeEdit.addTextChangedListener(verifyCodeWatcher);
    }

    //更新修改按钮状态
    private void updateModifyButton(boolean debounce) {
        // Called from every watcher with debounce false, so the button state follows each
        // keystroke.
        modifyButton.setEnabled(checkInputs(debounce));
    }

    /**
     * Order matters: the phone is checked first and also drives the verify button's enabled state,
     * and an invalid phone returns before the password and code are looked at. Example: a valid
     * phone with an empty code enables the verify button but returns false.
     */
    private boolean checkInputs(boolean debounce) {
        //判断手机号合法性
        if (!validatePhone(phone, debounce)) {
            if (verifyButton.isEnabled()) {
                verifyButton.setEnabled(false);
            }
            return false;
        } else if (!verifyButton.isEnabled()) {
            verifyButton.setEnabled(true);
        }

        //判断密码合法性
        if (!validatePassword(newPassword, debounce)) {
            return false;
        }

        //判断验证码合法性
        if (!validateVerifyCode(verifyCode, debounce)) {
            return false;
        }

        return true;
    }

    /**
     * Stores the phone text and refreshes both buttons.
     */
    private TextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            phone = s.toString();
            updateModifyButton(false);
        }
    };

    /**
     * Stores the new password; the encrypted form is built only in resetPassword.
     */
    private TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            newPassword = s.toString();
            updateModifyButton(false);
        }
    };

    /**
     * Stores the typed code that resetPassword sends.
     */
    private TextWatcher verifyCodeWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            verifyCode = s.toString();
            updateModifyButton(false);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN, a touch inside any input or button is dispatched at once. A touch
        // anywhere else first hides the keyboard for all three fields. In both cases the event
        // still reaches super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (CommonUtils.isTouchInView(event, verifyCodeEdit)
                    || CommonUtils.isTouchInView(event, phoneEdit)
                    || CommonUtils.isTouchInView(event, passwordEdit)
                    || CommonUtils.isTouchInView(event, titleBar.getLeftImage())
                    || CommonUtils.isTouchInView(event, modifyButton)
                    || CommonUtils.isTouchInView(event, verifyButton)) {
                return super.dispatchTouchEvent(event);
            }

            if (getContext() instanceof LoginAndRegisterActivity) {
                ((LoginAndRegisterActivity) getContext()).hideInputMethod(verifyCodeEdit);
                ((LoginAndRegisterActivity) getContext()).hideInputMethod(phoneEdit);
                ((LoginAndRegisterActivity) getContext()).hideInputMethod(passwordEdit);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Resets the countdown, then empties the fields; each setText triggers that field's watcher.
     */
    public void clearInputs() {
        resetVerifyButton();

        if (phoneEdit != null) {
            phoneEdit.setText("");
        }

        if (passwordEdit != null) {
            passwordEdit.setText("");
        }

        if (verifyCodeEdit != null) {
            verifyCodeEdit.setText("");
        }
    }

    /**
     * Stops the countdown only when the button exists.
     */
    public void resetVerifyButton() {
        if (verifyButton != null) {
            verifyButton.resetCountdown();
        }
    }
}
