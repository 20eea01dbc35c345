/*
 * Base for the login screens' custom views, holding the input checks, toasts and host-activity
 * navigation they share. Each validate method returns false on the first rule that fails and, when
 * asked, toasts a matching string resource, so subclasses can use the same check silently for
 * button states or loudly on submit. Every navigation method acts only when the view's context is
 * a LoginAndRegisterActivity. The one piece of state, the URL-switch dialog, is created by
 * showUrlSwitchDialog and closed by dismissDialog, which also runs when the view detaches.
 */
package com.zaltatro.mobile.login.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.common.toast.ToastUtils;
import com.jalnedor.utilslib.RegexUtils;
import com.zaltatro.mobile.login.R;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.login.dialog.SwitchUrlDialog;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.DeviceUtils;

public class BaseLoginView extends LinearLayout {

    /**
     * Pattern that validatePassword hands to RegexUtils.matches; the dot accepts any character
     * except line terminators.
     */
    protected static final String PHONE_PASSWORD_PATTERN = "^.{6,18}?";
    protected static final int PASSWORD_MIN_LENGTH = 6;

    /**
     * Holds only the dialog from the most recent showUrlSwitchDialog call; null until the first
     * call.
     */
    private SwitchUrlDialog loadingDialog;

    public BaseLoginView(Context context) {
        super(context);
    }

    public BaseLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Closes the dialog when the view leaves its window so it is not left showing over a detached
     * view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissDialog();
    }

    /**
     * Saves the login data first, under the key "loginData", then navigates: a non-null result
     * whose perfect flag is 1 leads to goToMain, any other non-null result to goToPerfectInfo. A
     * null result is still saved but causes no navigation.
     */
    protected void onLoginSuccess(LoginData loginData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginData", loginData);

        LoginSession.saveLoginData(getContext(), bundle);

        if (loginData.result != null && loginData.result.getUserInfo().getPerfectFlag() == 1) {
            goToMain();
        } else {
            if (loginData.result != null){
                goToPerfectInfo();
            }
        }

    }

    /**
     * Returns without a toast when the view has no context; showToastById needs the context to
     * resolve the string.
     */
    protected void showToast(CharSequence msg) {
        if (getContext() == null) {
            return;
        }
        ToastUtils.show(msg);
    }

    protected void showToastById(int msgId) {
        if (getContext() == null) {
            return;
        }
        ToastUtils.show(getContext().getString(msgId));
    }

    /**
     * Null or empty input and a number that DeviceUtils rejects fail with different messages;
     * passing showToast false gives a silent check for live button states.
     */
    protected boolean validatePhone(String phoneNumber, boolean showToast) {
        if (TextUtils.isEmpty(phoneNumber)) {
            if (showToast) {
                showToastById(R.string.mushroom_login_please_input_phone);
            }
            return false;
        }
        if (!DeviceUtils.isPhoneNumber(phoneNumber)) {
            if (showToast) {
                showToastById(R.string.mushroom_login_please_input_correct_phone);
            }
            return false;
        }
        return true;
    }

    /**
     * Same two-step check as validatePhone, with DeviceUtils deciding whether the code has the
     * right form.
     */
    protected boolean validateVerifyCode(String verifyCode, boolean showToast) {
        if (TextUtils.isEmpty(verifyCode)) {
            if (showToast) {
                showToastById(R.string.mushroom_login_please_input_verify_code);
            }
            return false;
        }
        if (!DeviceUtils.isVerifyCode(verifyCode)) {
            if (showToast) {
                showToastById(R.string.mushroom_login_please_input_correct_verify_code);
            }
            return false;
        }
        return true;
    }

    /**
     * Empty input fails first; otherwise the text must satisfy PHONE_PASSWORD_PATTERN, and a
     * mismatch toasts the retry message.
     */
    protected boolean validatePassword(String password, boolean showToast) {
        if (TextUtils.isEmpty(password)) {
            if (showToast) {
                showToastById(R.string.mushroom_login_please_input_password);
            }
            return false;
        }
        if (!RegexUtils.matches(PHONE_PASSWORD_PATTERN, password)) {
            if (showToast) {
                showToastById(R.string.mushroom_login_password_error_replay_input);
            }
            return false;
        }
        return true;
    }

    /**
     * Only the empty case toasts; a name longer than eight characters returns false silently even
     * when showToast is true.
     */
    protected boolean validateNickname(String nickname, boolean showToast) {
        if (TextUtils.isEmpty(nickname)) {
            if (showToast) {
                showToastById(R.string.mushroom_login_please_input_nickname);
            }
            return false;
        }
        // 昵称长度为1-8个字符
        return nickname.length() <= 8 && nickname.length() != 0;
    }

    /**
     * Returns the phone of the stored user, or an empty string when no user info is saved.
     */
    protected String getCacheNum() {
        UserInfo userInfo = UserSettings.getUserInfo();
        if (userInfo != null) {
            return userInfo.getPhone();
        }
        return "";
    }

    /**
     * Like each navigation method below, this does nothing unless the context is the
     * LoginAndRegisterActivity itself, so a wrapped context makes it a no-op.
     */
    protected void navigateBack(){
        if (getContext() instanceof LoginAndRegisterActivity){
            ((LoginAndRegisterActivity)getContext()).showPasswordLogin();
        }
    }

    protected void navigateToPage(String phone){
        if (getContext() instanceof LoginAndRegisterActivity){
            ((LoginAndRegisterActivity)getContext()).showModifyPassword(phone);
        }
    }

    protected void navigateToLogin(){
        if (getContext() instanceof LoginAndRegisterActivity){
            ((LoginAndRegisterActivity)getContext()).showSmsLogin();
        }
    }

    /**
     * Asks the host activity to show the set-user-info page; onLoginSuccess takes this branch when
     * the perfect flag is 1.
     */
    protected void goToMain(){
        if (getContext() instanceof LoginAndRegisterActivity){
            ((LoginAndRegisterActivity)getContext()).showSetUserInfo();
        }
    }

    /**
     * Asks the host activity to finish with success; reached from onLoginSuccess and after a
     * successful WeChat phone bind.
     */
    protected void goToPerfectInfo(){
        if (getContext() instanceof LoginAndRegisterActivity){
            ((LoginAndRegisterActivity)getContext()).finishWithSuccess();
        }
    }

    /**
     * Each call builds a fresh dialog that ignores outside touches and overwrites loadingDialog,
     * so dismissDialog reaches only the latest one; confirming only shows a toast here.
     */
    protected void showUrlSwitchDialog(){
        loadingDialog = new SwitchUrlDialog(getContext());
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showToastById(R.string.mushroom_login_url_switch_success_login);
            }
        });
        loadingDialog.show();
    }

    protected void leaveLoginPage(){
        if (getContext() instanceof LoginAndRegisterActivity){
            ((LoginAndRegisterActivity)getContext()).showAvatarSourceDialog();
        }
    }

    protected void dismissDialog(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
