/*
 * Password login screen. Watchers store the phone and password and enable the login button through
 * checkInputs. A login tap sends the encrypted password, the phone and a null ticket. The response
 * either demands an image check (verifyType 1), which opens VerifyImageCodeActivity with the
 * returned jsUrl, or (verifyType 0) completes the login through handleLoginData and
 * onLoginSuccess. In debug builds, repeated taps on the description text open a URL switch dialog.
 * Touches outside the controls hide the keyboard.
 */
package com.zaltatro.mobile.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.CommonUtils;
import com.jalnedor.utilslib.EncryptUtil;
import com.jalnedor.utilslib.ResourcesUtil;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.login.R;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.login.activity.VerifyImageCodeActivity;
import com.zaltatro.mobile.login.net.LoginApiProvider;
import com.zaltatro.mobile.model.LoginData;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 密码登录界面
 */
public class LoginPasswordView extends BaseLoginView implements View.OnClickListener {

    /**
     * Tag for SimpleLog messages from the login callback.
     */
    private static final String TAG = "LoginPasswordView";

    /**
     * Values compared with result.getVerifyType(): 0 completes the login and 1 starts the image
     * check; any other value does nothing in handleLoginSuccess.
     */
    private static final int VERIFY_TYPE_NONE = 0;
    private static final int VERIFY_TYPE_IMAGE = 1;

    //region View控件
    private TitleBar titleBar;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView passwordErrorView;
    private TextView forgetPasswordView;
    private View loginButton;
    private TextView loginDescView;
    //endregion

    // 成员变量
    private String phone;
    private String password;

    public LoginPasswordView(Context context) {
        super(context);
        initViews(context);
    }

    public LoginPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void requestInputFocus() {
        if (this.isShown() && null != phoneEdit) {
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();
        }
    }

    /**
     * Inflates into this view, wires the watchers and clicks, then fills the cached phone number
     * after the watchers, so phone is captured and the button is evaluated.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View root = inflater.inflate(R.layout.mushroom_login_activity_login_password, this, true);

        titleBar = root.findViewById(R.id.title_bar);

        phoneEdit = root.findViewById(R.id.et_phone_num);
        passwordEdit = root.findViewById(R.id.et_password);

        passwordErrorView = root.findViewById(R.id.tv_tip_password_error);

        forgetPasswordView = root.findViewById(R.id.tv_forget_password);

        loginButton = root.findViewById(R.id.btn_login);

        loginDescView = root.findViewById(R.id.login_desc);

        phoneEdit.addTextChangedListener(phoneWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);

        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        titleBar.getLeftImage().setOnClickListener(this);

        // Only in debug builds. Trace: tapCount starts at 1, and taps one to five raise it to 6.
        // The sixth tap sees 6, shows the dialog and sets the count back to 1, so every sixth tap
        // opens it.
        if (AppEnvironment.debugEnabled) {
            loginDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tapCount == 6) {
                        showUrlSwitchDialog();
                        tapCount = 1;
                    } else {
                        tapCount++;
                    }
                }
            });
        }

        phoneEdit.setText(getCacheNum());
    }


    /**
     * Watchers pass debounce false, so the button follows each keystroke.
     */
    private void updateLoginButton(boolean debounce) {
        loginButton.setEnabled(checkInputs(debounce));
    }

    /**
     * Phone first, then password; the first failure returns false without checking the rest.
     */
    private boolean checkInputs(boolean debounce) {
        //判断手机号合法性
        if (!validatePhone(phone, debounce)) {
            return false;
        }

        //判断密码合法性
        if (!validatePassword(password, debounce)) {
            return false;
        }

        return true;
    }

    /**
     * Tap counter for the debug dialog; it is only read and written by the description click
     * listener.
     */
    private int tapCount = 1;

    @Override
    public void onClick(View v) {
        // Ignores taps that CommonUtils reports as too rapid, so login is not sent twice.
        if (CommonUtils.isRapidClick()) {
            return;
        }

        // Views are compared by reference, not by id.
        if (v == loginButton) {
            if (checkInputs(true)) {
                // The button path always passes a null ticket.
                login(null);
            }
        } else if (v == forgetPasswordView) {
            //忘记密码
            navigateToPage(getResources().getString(R.string.mushroom_login_forget_password));
        } else if (v == titleBar.getLeftImage()) {
            // The back image goes to navigateToLogin.
            navigateToLogin();
        }
    }

    /**
     * The ticket is put into the request as given; everything else comes from the fields the
     * watchers filled.
     */
    public void login(String ticket) {
        // Only the password goes through EncryptUtil.encrypt.
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext())
                .put("passwd", EncryptUtil.encrypt(password))
                .put("phone", phone)
                .put("ticket", ticket)
                .build();

        // Network work runs on io and callbacks on the main thread, so the toasts and page changes
        // can touch views.
        LoginApiProvider.getApi()
                .loginByPassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<LoginData>(RequestOptions2.create(this)
                        .setMessage(ResourcesUtil.getString(getContext(), R.string.mushroom_login_login_and_wait))) {

                    // Success goes through handleLoginSuccess, which calls the parent onSuccess
                    // first.
                    @Override
                    protected void onSuccess(LoginData data) {
                        handleLoginSuccess(data);
                    }

                    @Override
                    public void handleResult(LoginData data) {
                        handleLoginResult(data);
                    }

                    // Every emitted item is cast to LoginData and handed to the parent
                    // handleResult via handleLoginResult, instead of to the parent onNext.
                    @Override
                    public void onNext(Object o) {
                       handleLoginResult((LoginData) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    protected void handleLoginSuccess(LoginData data) {
                        super.onSuccess(data);

                        // A success with no result logs an error, shows the fail toast and stops,
                        // so nothing navigates.
                        if (data.result == null) {
                            SimpleLog.error(TAG, "login success by no result return back.");
                            showToast(ResourcesUtil.getString(getContext(), R.string.mushroom_login_login_fail));
                            return;
                        }

                        if (data.result.getVerifyType() == VERIFY_TYPE_IMAGE) {

                            // The image check opens only when the context is an Activity and jsUrl
                            // is non-empty; otherwise nothing further happens.
                            if (getContext() instanceof Activity && !TextUtils.isEmpty(data.result.getJsUrl())) {
                                // The activity is started with request code 2004.
                                VerifyImageCodeActivity.start((Activity) getContext(), data.result.getJsUrl(), 2004);
                            }
                        } else if (data.result.getVerifyType() == VERIFY_TYPE_NONE) {
                            handleLoginData(data);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // An empty server message falls back to the local login-failure string.
                        showToast(TextUtils.isEmpty(msg)
                                ? ResourcesUtil.getString(getContext(), R.string.mushroom_login_login_fail)
                                : msg);
                    }

                    public void handleLoginResult(LoginData data) {
                        super.handleResult(data);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }
                });
    }

    /**
     * If perfectFlag is 1, the inputs are cleared before onLoginSuccess. A null result skips the
     * clearing but still reaches onLoginSuccess.
     */
    private void handleLoginData(LoginData data) {
        if (data.result != null) {
            if (data.result.getUserInfo().getPerfectFlag() == 1) {
                clearInputs();
            }
        }

        onLoginSuccess(data);
    }

    /**
     * Stores the raw password; it is encrypted only when login builds its parameters.
     */
    private TextWatcher passwordWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            password = s.toString();
            updateLoginButton(false);
        }
    };

    /**
     * Stores the phone text and refreshes the login button.
     */
    private TextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            phone = s.toString();
            updateLoginButton(false);
        }
    };

    @Override

    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN, touches on the inputs, the back image, the login button, the forget link
        // or the description pass straight through. Anything else hides the keyboard for both
        // fields before dispatching.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (CommonUtils.isTouchInView(event, phoneEdit)
                    || CommonUtils.isTouchInView(event, passwordEdit)
                    || CommonUtils.isTouchInView(event, titleBar.getLeftImage())
                    || CommonUtils.isTouchInView(event, loginButton)
                    || CommonUtils.isTouchInView(event, forgetPasswordView)
                    || CommonUtils.isTouchInView(event, loginDescView)) {
                return super.dispatchTouchEvent(event);
            }
            if (getContext() instanceof LoginAndRegisterActivity) {
                ((LoginAndRegisterActivity) getContext()).hideInputMethod(phoneEdit);
                ((LoginAndRegisterActivity) getContext()).hideInputMethod(passwordEdit);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Empties both fields; each setText fires its watcher, so phone and password become empty and
     * the login button is re-evaluated.
     */
    public void clearInputs() {
        if (phoneEdit != null) {
            phoneEdit.setText("");
        }

        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
    }
}
