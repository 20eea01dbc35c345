/*
 * Runs phone-number login with an SMS verification code, plus WeChat login, inside the
 * login/register activity. Text watchers keep phoneNum and verifyCode current and recompute the
 * login button, and the same check enables the send-code button only while the phone number is
 * valid. Tapping login posts the phone and code through LoginApiProvider and hands the result to
 * onLoginSuccess. The WeChat button starts the WeChat flow, and the host later feeds the returned
 * code into loginWithWeChat. Debug builds add a hidden multi-tap on the description text that
 * opens the URL switch dialog.
 */
package com.zaltatro.mobile.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.RequestOptions2;
import com.jalnedor.utilslib.CommonUtils;
import com.jalnedor.utilslib.ResourcesUtil;
import com.zaltatro.login.wechat.WeChatLogin;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.login.R;
import com.zaltatro.mobile.login.common.ProtocolUrls;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.login.net.LoginApiProvider;
import com.zaltatro.mobile.login.net.LoginRequests;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.event.WeChatCodeEvent;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginShortMessageView extends BaseLoginView implements View.OnClickListener {
    private static final String TAG = "LoginShortMessageView";

    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private VerifyBtnView verifyButton;
    private TextView verifyCodeErrorTip;
    private TextView userProtocolText;//用户协议
    private TextView privacyPolicyText;//隐私政策
    private TextView switchPasswordText;//切换密码登录
    private TextView timeoutTipText;
    private TextView loginDescText;
    private View loginButton;
    private View wechatLoginView;

    /**
     * Tap counter for the debug URL switcher; it starts at 1, so the sixth tap finds the value 6.
     */
    private int loginClickCount = 1;
    private String phoneNum;
    private String verifyCode;

    /**
     * Each edit refreshes phoneNum and silently recomputes both buttons through checkInput.
     */
    private TextWatcher phoneWatcher = new SimpleTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            phoneNum = s.toString();
            updateLoginButton(false);
        }
    };

    private TextWatcher codeWatcher = new SimpleTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            verifyCode = s.toString();
            updateLoginButton(false);
        }
    };

    public LoginShortMessageView(Context context) {
        super(context);
        initView(context);
    }

    public LoginShortMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginShortMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Focus is requested only while this view is on screen, so a hidden page does not take it.
     */
    public void requestPhoneFocus(){
        if (isShown() && phoneEdit != null){
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();
        }
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.mushroom_login_activity_short_message, this, true);
        phoneEdit = view.findViewById(R.id.et_phone_num);
        verifyCodeEdit = view.findViewById(R.id.et_verify_code);
        verifyButton = view.findViewById(R.id.btn_verify_code);
        verifyCodeErrorTip = view.findViewById(R.id.tip_verify_code_error);
        userProtocolText = view.findViewById(R.id.tv_user_protocol);
        privacyPolicyText = view.findViewById(R.id.tv_privacy_policy);
        switchPasswordText = view.findViewById(R.id.tv_login_switch_password);
        timeoutTipText = view.findViewById(R.id.tv_tip_timeout_verify_code);
        loginButton = view.findViewById(R.id.btn_login);
        loginDescText = view.findViewById(R.id.login_desc);
        wechatLoginView = view.findViewById(R.id.zd_id_wechat_login);

        phoneEdit.addTextChangedListener(phoneWatcher);
        verifyCodeEdit.addTextChangedListener(codeWatcher);

        verifyButton.setOnClickListener(this);
        switchPasswordText.setOnClickListener(this);
        userProtocolText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);

        // Trace: taps one to five raise the count from 1 to 6; the sixth tap sees 6, opens the
        // dialog and resets the count to 1 so the sequence can repeat. The listener is attached
        // only in debug builds.
        if (AppEnvironment.debugEnabled){
            // 调试模式下连续点击 6 次触发
            loginDescText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(loginClickCount == 6){
                        showUrlSwitchDialog();
                        loginClickCount = 1;
                    }else{
                        loginClickCount ++;
                    }
                }
            });
        }
        // Filled last, after the watchers are attached, so the cached number also populates
        // phoneNum and sets both button states.
        phoneEdit.setText(getCacheNum());
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any branch runs, so a double tap cannot send two
        // code requests or two logins.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        if (view.getId() == R.id.btn_verify_code) {
            // A code is requested only for a valid phone number, with errors shown; this tap
            // passes no extra value.
            if (validatePhone(phoneNum, true)) {
                sendVerifyCode(getContext(), null);
            }
        } else if (view.getId() == R.id.tv_login_switch_password) {//密码登录
            // Hands the switch to password login to the host activity.
            if (getContext() instanceof Activity) {
                ((LoginAndRegisterActivity) getContext()).showPasswordLogin();
            }
        } else if (view.getId() == R.id.tv_user_protocol) {//用户协议
            openWebPage(ProtocolUrls.getUserProtocolUrl(), getResources().getString(R.string.mushroom_login_user_service_agreement));
        } else if (view.getId() == R.id.tv_privacy_policy) {//隐私政策
            openWebPage(ProtocolUrls.getPrivacyProtocolUrl(), getResources().getString(R.string.mushroom_login_privacy_policy));
        } else if (view.getId() == R.id.btn_login) {
            // Revalidates with errors shown before sending, because the enabled state may lag
            // behind the last edit.
            if (checkInput(true)) {
                login();
            }
        } else if (view.getId() == R.id.zd_id_wechat_login) { //微信登录
            // Records the analytics event, then starts WeChat authorisation with the application
            // context; the result arrives later through loginWithWeChat.
            EventTracker.track("700509");
            WeChatLogin.login(AppEnvironment.getAppContext(),"share.json");
        }
    }

    /**
     * Exchanges the WeChat code for a login result while a loading indicator is shown. Both
     * handleResult and onNext are routed to handleLoginData, so either delivery path is handled
     * the same way; a transport error shows the bind-failure message.
     */
    public void loginWithWeChat(Activity activity, WeChatCodeEvent weChatCodeEvent) {
        LoginRequests.thirdPartyLogin(weChatCodeEvent.code,
                new ResultSubscriber(RequestOptions2.create(activity).setShowLoading(true)) {
                    @Override
                    public void handleResult(BaseData param) {
                        handleLoginData((LoginData) param);
                    }

                    @Override
                    public void onNext(Object loginData) {
                        handleLoginData((LoginData) loginData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToastById(R.string.mushroom_login_bind_fail);
                    }

                    // super.handleResult runs first, so the base subscriber processes the response
                    // before the errno branches. Errno 120068 starts LoginAndRegisterActivity with
                    // the value 3 and the WeChat user detail. Errno 0 stores the login data in the
                    // session and moves to the profile step. Any other errno, or a missing result,
                    // shows the server's errmsg, and a null loginData is ignored.
                    public void handleLoginData(LoginData loginData) {
                        super.handleResult(loginData);
                        if (loginData != null) {
                            if (loginData.result != null) {
                                if (loginData.errno == 120068) {
                                    LoginAndRegisterActivity.startWithWxUserInfo(AppEnvironment.getAppContext(), 3, loginData.result.getWeChatUserDetail());
                                } else if (loginData.errno == 0) {
                                    Bundle data = new Bundle();
                                    data.putSerializable("loginData", loginData);
                                    LoginSession.saveSession(AppEnvironment.getAppContext(), data);
                                    goToPerfectInfo();
                                } else {
                                    ToastUtils.showMessage(loginData.errmsg);
                                }
                            } else {
                                ToastUtils.showMessage(loginData.errmsg);
                            }
                        }
                    }
                });
    }

    /**
     * Passes the verify button along with the phone number, the caller's extra value and the fixed
     * value 2005; the button's countdown can later be stopped with resetVerifyCode.
     */
    public void sendVerifyCode(Context context, String extra){
        LoginRequests.requestVerifyCode(context, verifyButton, phoneNum, extra, 2005);
    }

    /**
     * When the returned user's perfectFlag is 1, the countdown is stopped and both fields are
     * cleared before onLoginSuccess runs.
     */
    private void handleLoginResult(LoginData sessionData) {
        //完善用户信息
        if (sessionData.result != null && sessionData.result.getUserInfo().getPerfectFlag() == 1) {
            resetInput();
        }
        onLoginSuccess(sessionData);
    }

    /**
     * Sends the code and phone with the common parameters on the IO scheduler, delivers the result
     * on the main thread, and shows a please-wait message meanwhile.
     */
    private void login(){
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext())
            .put("code", verifyCode)
            .put("phone", phoneNum)
            .build();
        LoginApiProvider.getApi()
            .loginWithCode(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultSubscriber<LoginData>(
                RequestOptions2.create(this)
                    .setMessage(ResourcesUtil.getString(getContext(), R.string.mushroom_login_login_and_wait))) {
                @Override
                protected void onSuccess(LoginData result) {
                    super.onSuccess(result);
                    // A success with no result body is logged and reported as a login failure
                    // instead of being passed on.
                    if (result.result == null){
                        SimpleLog.error(TAG, "login success by no result return back.", new Object[0]);
                        showToast(ResourcesUtil.getString(getContext(), R.string.mushroom_login_login_fail));
                        return;
                    }
                    handleLoginResult(result);
                }

                @Override
                protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    // Prefers the server's message, falling back to the generic login-failure
                    // string when it is empty.
                    showToast(TextUtils.isEmpty(msg) ?
                        ResourcesUtil.getString(getContext(), R.string.mushroom_login_login_fail)
                        : msg);
                }
            });
    }

    /**
     * Opens the page in the app's web view activity under the given title, with both boolean flags
     * set to true.
     */
    private void openWebPage(String url, String title) {
        WebViewClientActivity.startActivity(getContext(), url, title,
                true, true);
    }

    private void updateLoginButton(boolean showError){
        loginButton.setEnabled(checkInput(showError));
    }

    /**
     * Besides returning validity, this turns the send-code button on or off to follow the phone
     * check. The phone is checked first, so an invalid phone returns false without validating or
     * reporting the code.
     */
    private boolean checkInput(boolean showError){
        if (!validatePhone(phoneNum, showError)) {
            if (verifyButton.isEnabled()){
                verifyButton.setEnabled(false);
            }
            return false;
        }
        if (!verifyButton.isEnabled()){
            verifyButton.setEnabled(true);
        }
        if (!validateVerifyCode(verifyCode, showError)) {
            return false;
        }
        return true;
    }

    /**
     * Stops the countdown, empties both fields and disables login; clearing the text also fires
     * the watchers, which set phoneNum and verifyCode to empty strings.
     */
    public void resetInput(){
        if (verifyButton != null){
            verifyButton.resetCountdown();
        }
        if (phoneEdit != null){
            phoneEdit.setText("");
        }
        if (verifyCodeEdit != null){
            verifyCodeEdit.setText("");
        }
        if (loginButton != null){
            loginButton.setEnabled(false);
        }
    }

    /**
     * 事件透传，点击到非输入区域，收起输入框
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN outside both fields, the two policy links, the password switch and the
        // send-code button, the keyboard is hidden for both fields. super is called either way, so
        // the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            if (!CommonUtils.isTouchInView(ev, verifyCodeEdit) &&
                !CommonUtils.isTouchInView(ev, phoneEdit) &&
                !CommonUtils.isTouchInView(ev, userProtocolText) &&
                !CommonUtils.isTouchInView(ev, privacyPolicyText) &&
                !CommonUtils.isTouchInView(ev, switchPasswordText) &&
                !CommonUtils.isTouchInView(ev, verifyButton) &&
                getContext() instanceof LoginAndRegisterActivity){
                ((LoginAndRegisterActivity)getContext()).hideInputMethod(verifyCodeEdit);
                ((LoginAndRegisterActivity)getContext()).hideInputMethod(phoneEdit);
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Stops the send-code countdown without touching the entered text.
     */
    public void resetVerifyCode() {
        verifyButton.resetCountdown();
    }
}
