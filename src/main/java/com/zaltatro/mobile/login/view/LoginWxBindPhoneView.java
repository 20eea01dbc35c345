/*
 * Lets a user arriving from WeChat sign-in bind a phone number: the user enters a phone and an SMS
 * code, and the view submits both together with the WeChat profile given earlier through
 * setWxUserDetailInfo. Text watchers keep phoneNumber and verifyCode current and silently toggle
 * the verify and login buttons, while the verify button asks LoginRequests to send a code for the
 * last checked phone. The bind request runs on an IO thread with its result handled on the main
 * thread, where success stores the login data and ends the flow, four error codes open a dialog
 * and other errors toast. setWxUserDetailInfo must run before the login button is pressed, or
 * submission does nothing.
 */
package com.zaltatro.mobile.login.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.common.toast.ToastUtils;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.CommonUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.login.R;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.login.model.ThirdPartyLoginModel;
import com.zaltatro.mobile.login.net.LoginApiProvider;
import com.zaltatro.mobile.login.net.LoginRequests;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.WeChatUserInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginWxBindPhoneView extends BaseLoginView implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    /**
     * Drives the send-code countdown; its enabled state follows the phone field's validity.
     */
    private VerifyBtnView verifyButton;
    private View loginButton;
    private TitleBar titleBar;

    /**
     * Trimmed copies of the two inputs, written only by the text watchers; null until the first
     * edit, which the validators treat as empty.
     */
    private String phoneNumber;
    private String verifyCode;

    /**
     * Raw phone text captured on the last verify-button click; requestVerifyCode always sends this
     * value.
     */
    private String lastCheckedPhone;

    /**
     * Field initializers have already created both watchers by the time this body runs, so
     * bindListeners can attach them; it must run after the findViewById lookups it uses.
     */
    public LoginWxBindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.mushroom_login_view_wx_bind_phone, this);

        phoneInput = (EditText) findViewById(R.id.zd_id_bind_number);
        codeInput = (EditText) findViewById(R.id.zd_id_bind_verify_code);
        verifyButton = (VerifyBtnView) findViewById(R.id.zd_id_bind_get_code);
        loginButton = findViewById(R.id.zd_id_bind_login);
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        bindListeners();
    }

    private void bindListeners() {
        verifyButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        titleBar.getLeftImage().setOnClickListener(this);
        phoneInput.addTextChangedListener(phoneWatcher);
        codeInput.addTextChangedListener(codeWatcher);
    }

    @Override
    public void onClick(View view) {
        // The phone is validated untrimmed here with toasts on, unlike the silent trimmed check in
        // the watcher; the null argument means no picture code.
        if (view == verifyButton) {
            lastCheckedPhone = phoneInput.getText().toString();
            if (validatePhone(lastCheckedPhone, true)) {
                requestVerifyCode(null);
            }
            return;
        }
        if (view == loginButton) {
            submitBindPhone();
            return;
        }
        // The title bar's back image returns to the SMS login page.
        if (view == titleBar.getLeftImage()){
            navigateToLogin();
            return;
        }

    }

    private TextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            phoneNumber = s.toString().trim();
            // Passing false keeps typing silent; toasts come only from explicit checks.
            updateLoginButton(false);
        }
    };

    private TextWatcher codeWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            verifyCode = s.toString().trim();
            updateLoginButton(false);
        }
    };

    private void updateLoginButton(boolean showToast) {
        boolean canLogin = checkInputValid(showToast);
        loginButton.setEnabled(canLogin);
    }

    /**
     * Phone validity also enables or disables the verify button, and the code is checked only once
     * the phone passes. For example, a valid phone with an empty code enables the verify button
     * and returns false, so login stays disabled.
     */
    private boolean checkInputValid(boolean showToast) {
        if (!validatePhone(phoneNumber, showToast)) {
            if (verifyButton.isEnabled()) {
                verifyButton.setEnabled(false);
            }
            return false;
        } else {
            if (!verifyButton.isEnabled()) {
                verifyButton.setEnabled(true);
            }
        }
        if (!validateVerifyCode(verifyCode, showToast)) {
            return false;
        }
        return true;
    }

    /**
     * Public; any later call, for example with a picture code, reuses lastCheckedPhone, so it
     * relies on a prior verify click having set it. The fixed 2006 is passed through unchanged.
     */
    public void requestVerifyCode(String picVerifyCode) {
        LoginRequests.requestVerifyCode(getContext(), verifyButton, lastCheckedPhone, picVerifyCode, 2006);
    }

    /**
     * Profile from WeChat sign-in, set from outside; without it submitBindPhone does nothing.
     */
    private WeChatUserInfo wxUserInfo;

    // 保存微信用户信息
    public void setWxUserDetailInfo(WeChatUserInfo userInfo) {
        this.wxUserInfo = userInfo;
    }

    // 微信用户信息参数
    private String getWxUserInfoParams() {
        // Serialises the profile anew on each call; null when no profile is set.
        if (wxUserInfo != null){
            return GsonUtil.toJson(wxUserInfo);
        }
        return null;
    }



    /**
     * Returns with no toast when the profile is missing. The inputs are read and trimmed directly
     * instead of using the watcher fields, and phone is final so the subscriber can report it.
     */
    private void submitBindPhone() {
        // 没有微信用户信息则不提交
        if (TextUtils.isEmpty(getWxUserInfoParams())){
            return;
        }

        final String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        // Third-party details are sent as a JSON string next to the serialised WeChat profile,
        // with the fixed type 1.
        ThirdPartyLoginModel model = new ThirdPartyLoginModel();
        model.setAppName("mushroomApp");
        model.setThirdPartyType(1);

        Map<String, Object> data = new CommonParams.ParamsBuilder(getContext())
                .put("phone", phone)
                .put("code", code)
                .put("WeChatUserDetail", getWxUserInfoParams())
                .put("thirdPartyLoginInfo", GsonUtil.toJson(model))
                .build();

        // The request runs on the IO scheduler and is observed on the main thread, so the
        // callbacks below can touch views and show dialogs; the subscriber also shows a loading
        // indicator.
        LoginApiProvider.getApi().bindWechatPhone(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<LoginData>(RequestOptions2.create(getContext()).setShowLoading(true)) {
                    // Routes each emitted result through handleResult.
                    public void onNext(LoginData loginData) {
                        handleResult(loginData);
                    }

                    @Override
                    public void handleResult(LoginData loginData) {
                        // Base handling runs first; a null result then does nothing more.
                        super.handleResult(loginData);
                        if (loginData != null) {
                            // Every non-null result is reported, success or not.
                            reportBindResult(loginData.errno, phone);
                            // 登陆成功
                            if (loginData.errno == 0) {
                                // Saves with the application context and goes straight to
                                // goToPerfectInfo, without the perfect-flag check that
                                // onLoginSuccess makes.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("loginData", loginData);
                                // 保存登陆信息
                                LoginSession.saveLoginData(AppEnvironment.getAppContext(), bundle);

                                goToPerfectInfo();
                            } else if (loginData.errno == 120070 || loginData.errno == 120071 || loginData.errno == 120072 || loginData.errno == 120073) {
                                // 弹框提示错误信息
                                showErrorDialog(loginData.errmsg);
                            } else {
                                ToastUtils.show(loginData.errmsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only adds the network toast after the base handling.
                        super.onError(e);
                        ToastUtils.show(R.string.net_disconnect);
                    }
                });
    }

    /**
     * Sends id 1 for errno 0 and 0 for any other code, plus the phone, under the fixed event id;
     * on a JSONException the trace is printed and no event is sent.
     */
    private void reportBindResult(int errno, String phone) {
        try {
            JSONObject object = new JSONObject();
            if (errno == 0) {
                object.put("id", 1);
            } else {
                object.put("id", 0);
            }
            object.put("phone", phone);
            EventTracker.trackWithParams("700511", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so only the OK button, which dismisses it, closes it; dialog is final so the
     * listener can reach it.
     */
    private void showErrorDialog(String errMsg) {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setContentText(errMsg);
        dialog.setCancelable(false);
        dialog.setOkButton(getResources().getString(R.string.mushroom_login_ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing while the view is hidden; focusability is set first because requestFocus fails
     * on a view that cannot take focus.
     */
    public void focusPhoneInput() {
        if (isShown() && phoneInput != null) {
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();
        }
    }

    /**
     * Clearing fires the text watchers, which reset phoneNumber and verifyCode to empty and
     * disable both buttons.
     */
    public void clearInputs() {
        if (phoneInput != null){
            phoneInput.setText("");
        }
        if (codeInput != null){
            codeInput.setText("");
        }
    }

    /**
     * A press outside the two inputs and the three buttons hides the keyboard for both inputs;
     * every event is still passed on, so children receive their touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!CommonUtils.isTouchInView(ev, phoneInput)
                    && !CommonUtils.isTouchInView(ev, codeInput)
                    && !CommonUtils.isTouchInView(ev, titleBar.getLeftImage())
                    && !CommonUtils.isTouchInView(ev, verifyButton)
                    && !CommonUtils.isTouchInView(ev, loginButton)) {
                if (getContext() instanceof LoginAndRegisterActivity) {
                    ((LoginAndRegisterActivity)getContext()).hideInputMethod(phoneInput);
                    ((LoginAndRegisterActivity)getContext()).hideInputMethod(codeInput);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stops a running countdown and restores the get-code label.
     */
    public void resetVerifyButton() {
        if (verifyButton != null){
            verifyButton.resetCountdown();
        }
    }
}
