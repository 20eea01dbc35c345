/*
 * Runs one screen that switches among login, registration, password-setting, forgotten-password
 * and password-reset forms by showing and hiding input rows, with mode holding the current form.
 * Text watchers copy each EditText into the phone, verifyCode, password and confirmPassword fields
 * and re-run validateInput to enable the submit button; onClick validates again with toasts and
 * dispatches by mode. Registration runs from register to a server code check to set-password and
 * then the register call, and recovery runs from forgotten-password to the code check to
 * reset-password and then the reset call. Back presses walk the same chain in reverse. A
 * successful login or registration stores the returned token and user data, opens MainActivity and
 * finishes, and a countdown timer throttles code requests.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.CountDownHelper;
import com.mitador.utils.ListUtils;
import com.mitador.utils.RegexUtils;
import com.mitador.utils.ResourceUtils;
import com.mitador.utils.ScreenUtils;
import com.mitador.utils.inject.From;
import com.mitador.utils.session.SessionHelper;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.model.VerifyCodeData;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.ui.dialog.SwitchDialog;
import com.zaltatro.mobile.utils.AppDirectory;
import com.zaltatro.mobile.utils.ApiConfig;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.SimpleTextWatcher;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginAndRegisterActivity extends BaseActivity implements OnClickListener {
  /**
   * Values stored in mode and passed to switchMode and validateInput; MODE_NONE has no branch in
   * either, so passing it would set mode without changing any rows, and validateInput would return
   * true for it.
   */
  public static final int MODE_NONE = -1;
  public static final int MODE_LOGIN = 0;
  public static final int MODE_REGISTER = 1;
  public static final int MODE_SET_PASSWORD = 2;
  public static final int MODE_FORGET_PASSWORD = 3;
  public static final int MODE_RESET_PASSWORD = 4;
  /**
   * Checked by validateInput in login, set-password and reset modes; any password shorter than six
   * characters fails it, so "abc12" (five characters) is rejected.
   */
  private static final String PASSWORD_PATTERN = "^.{6,18}?";
  private static final int MIN_PASSWORD_LENGTH = 6;
  /**
   * Intent extra key written only by launchFrom and read in onClick during MODE_FORGET_PASSWORD to
   * pick the analytics event.
   */
  private static final String EXTRA_FROM =  "from";
  @From(R.id.title_bar)
  private TitleBar titleBar;
  @From(R.id.ll_input_phone)
  private LinearLayout phoneLayout;
  @From(R.id.ll_input_verify_code)
  private LinearLayout verifyCodeLayout;
  @From(R.id.ll_input_password)
  private LinearLayout passwordLayout;
  @From(R.id.tv_register)
  private TextView registerText;
  @From(R.id.tv_forget_password)
  private TextView forgetPasswordText;
  @From(R.id.tv_see_user_protocol)
  private TextView protocolText;
  @From(R.id.et_phone_num)
  private EditText phoneEdit;
  @From(R.id.et_verify_code)
  private EditText verifyCodeEdit;
  @From(R.id.tv_get_verify_code)
  private TextView getVerifyCodeText;
  @From(R.id.et_password)
  private EditText passwordEdit;
  @From(R.id.btn_login_or_register)
  private Button submitButton;
  @From(R.id.ll_confirm_password)
  private LinearLayout confirmPasswordLayout;
  @From(R.id.et_confirm_password)
  private EditText confirmPasswordEdit;
  @From(R.id.tv_input_password_tip)
  private TextView passwordTipText;
  /**
   * Mirrors of the four EditTexts, written only by the text watchers; each stays null until its
   * field first changes, which TextUtils.isEmpty in validateInput treats as empty.
   */
  private String phone, verifyCode, password, confirmPassword;
  /**
   * Created anew for each successful code request and nulled by cancelCountDown; isTimerRunning
   * treats null as idle.
   */
  private VerifyCodeTimer countDownTimer;
  private int initialMode = MODE_REGISTER;
  /**
   * Current form; it starts as login unless loadArguments switches it to forgotten-password, and
   * it is changed afterwards only through switchMode.
   */
  private int mode = MODE_LOGIN;
  /**
   * True when launched with the resetPswFromSetting extra; back then finishes the activity instead
   * of stepping between modes, and a successful reset from the reset form also finishes it.
   */
  private boolean resetPswFromSetting = false;

  /**
   * Shortcut for launch(ctx, false), which starts the normal login form.
   */
  public static void launch(Context ctx) {
    launch(ctx, false);
  }

  /**
   * Android throws when an Activity is started from a non-Activity Context without
   * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
   */
  public static void launch(Context ctx, boolean resetPswFromSetting) {
    Intent intent = new Intent(ctx, LoginAndRegisterActivity.class);
    intent.putExtra("resetPswFromSetting", resetPswFromSetting);
    if (!(ctx instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    ctx.startActivity(intent);
  }

  /**
   * Same as launch but also records the caller in EXTRA_FROM; a value containing SettingActivity
   * changes which analytics event the forgotten-password submit sends.
   */
  public static void launchFrom(Context ctx, boolean resetPswFromSetting, String from) {
    Intent intent = new Intent(ctx, LoginAndRegisterActivity.class);
    intent.putExtra("resetPswFromSetting", resetPswFromSetting);
    intent.putExtra(EXTRA_FROM, from);
    if (!(ctx instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    ctx.startActivity(intent);
  }

  /**
   * Runs validation without toasts while the user types, so the button follows the current mode's
   * rules; onClick repeats the same validation with toasts.
   */
  private void updateSubmitButton(int mode, boolean showError) {
    if (validateInput(mode, showError)) {
      submitButton.setEnabled(true);
    } else {
      submitButton.setEnabled(false);
    }
  }

  /**
   * Each watcher stores the latest text and revalidates against the current mode; phoneWatcher
   * also receives the phone prefill in initViews, because it is registered before that setText.
   */
  private TextWatcher phoneWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      super.afterTextChanged(s);
      phone = s.toString();
      updateSubmitButton(mode, false);
    }
  };
  private TextWatcher verifyCodeWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      verifyCode = s.toString();
      updateSubmitButton(mode, false);
    }
  };
  private TextWatcher passwordWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      password = s.toString();
      updateSubmitButton(mode, false);
    }
  };
  private TextWatcher confirmPasswordWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      confirmPassword = s.toString();
      updateSubmitButton(mode, false);
    }
  };

  /**
   * Title-bar back icon; it mirrors onBackPressed except that in MODE_LOGIN it does nothing, and
   * switchMode hides the icon in that mode.
   */
  private OnClickListener backClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (resetPswFromSetting) {
        finish();
      } else {
        if (mode == MODE_SET_PASSWORD) {
          switchMode(MODE_REGISTER);
        } else if (mode == MODE_REGISTER) {
          switchMode(MODE_LOGIN);
        } else if (mode == MODE_FORGET_PASSWORD) {
          switchMode(MODE_LOGIN);
        } else if (mode == MODE_RESET_PASSWORD) {
          switchMode(MODE_FORGET_PASSWORD);
        }
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_layout);
    // Arguments are read before initViews so that the first switchMode call uses the mode they
    // select.
    loadArguments();
    initViews();
  }

  /**
   * mBundle comes from BaseActivity; only the resetPswFromSetting flag is read here, while the
   * from extra is read later from the Intent in onClick.
   */
  private void loadArguments() {
    resetPswFromSetting = mBundle.getBoolean("resetPswFromSetting", false);
    if (resetPswFromSetting) {
      mode = MODE_FORGET_PASSWORD;
    }
  }

  /**
   * Watchers and click listeners are attached before switchMode and the phone prefill, so the
   * prefilled number reaches the phone field and the submit state through phoneWatcher.
   */
  private void initViews() {
    phoneEdit.addTextChangedListener(phoneWatcher);
    verifyCodeEdit.addTextChangedListener(verifyCodeWatcher);
    passwordEdit.addTextChangedListener(passwordWatcher);
    confirmPasswordEdit.addTextChangedListener(confirmPasswordWatcher);
    registerText.setOnClickListener(this);
    forgetPasswordText.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    getVerifyCodeText.setOnClickListener(this);
    titleBar.setLeftIcon(R.drawable.back_icon, backClickListener);
    switchMode(mode);
    showInputMethod(phoneEdit);
    UserInfo userInfo = DeviceUtils.getUserInfo();
    if (userInfo != null) {
      phoneEdit.setText(userInfo.getPhone());
    }

    // Span offsets index the characters of this 18-character text: 7 to 13 covers the six
    // characters of the service-plan name, and 14 to the end covers the four characters of the
    // privacy-policy name. The single character at 13 between them stays plain.
    SpannableString spannableString = new SpannableString("注册既代表同意用户服务计划和隐私政策");
    spannableString.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Each span turns off the link underline and sets white text at 13sp, converted to pixels,
        // so the links keep the surrounding look.
        ds.setUnderlineText(false);
        ds.setColor(ContextCompat.getColor(LoginAndRegisterActivity.this, R.color.white));
        ds.setTextSize(ScreenUtils.spToPx(LoginAndRegisterActivity.this, 13.0F));
      }

      @Override
      public void onClick(View widget) {
        openWebPage(ApiConfig.getUserAgreementUrl(), "用户服务计划");
      }
    }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(ContextCompat.getColor(LoginAndRegisterActivity.this, R.color.white));
        ds.setTextSize(ScreenUtils.spToPx(LoginAndRegisterActivity.this, 13.0F));
      }

      @Override
      public void onClick(View widget) {
        openWebPage(ApiConfig.getPrivacyPolicyUrl(), "隐私政策");
      }
    }, 14, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // LinkMovementMethod routes taps on this TextView to the ClickableSpan onClick methods;
    // without it the spans would not react to touches.
    protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    protocolText.setText(spannableString);

  }

  private void openWebPage(String url, String title) {
    WebViewClientActivity.startActivityForResult(getContext(), url, title, true,
        true, 1);
  }


  /**
   * Back steps one form up the chain: set-password to register, register and forgotten-password to
   * login, and reset to forgotten-password. Only login, or a mode with no branch, falls through to
   * the default handling that leaves the screen, and with resetPswFromSetting back always
   * finishes.
   */
  @Override
  public void onBackPressed() {
    if (resetPswFromSetting) {
      finish();
    } else {
      if (mode == MODE_SET_PASSWORD) {
        switchMode(MODE_REGISTER);
      } else if (mode == MODE_REGISTER) {
        switchMode(MODE_LOGIN);
      } else if (mode == MODE_FORGET_PASSWORD) {
        switchMode(MODE_LOGIN);
      } else if (mode == MODE_RESET_PASSWORD) {
        switchMode(MODE_FORGET_PASSWORD);
      } else {
        super.onBackPressed();
      }
    }
  }

  /**
   * Stores the mode first, then shows only the rows that form needs, sets the title and button
   * text, and focuses the first field. The final updateSubmitButton recomputes the button because
   * the validation rules depend on the new mode.
   */
  private void switchMode(int mode) {
    this.mode = mode;
    if (mode == MODE_REGISTER) {
      Analytics.track("10000010");
      phoneLayout.setVisibility(View.VISIBLE);
      verifyCodeLayout.setVisibility(View.VISIBLE);
      protocolText.setVisibility(View.VISIBLE);
      passwordLayout.setVisibility(View.GONE);
      confirmPasswordLayout.setVisibility(View.GONE);
      registerText.setVisibility(View.GONE);
      forgetPasswordText.setVisibility(View.GONE);
      passwordTipText.setVisibility(View.GONE);
      titleBar.setLeftIconVisible(true);
      titleBar.setTitle("注册");
      submitButton.setText("确定");
      phoneEdit.requestFocus();
    } else if (mode == MODE_LOGIN) {
      Analytics.track("10000009");
      phoneLayout.setVisibility(View.VISIBLE);
      passwordLayout.setVisibility(View.VISIBLE);
      forgetPasswordText.setVisibility(View.VISIBLE);
      registerText.setVisibility(View.VISIBLE);
      verifyCodeLayout.setVisibility(View.GONE);
      confirmPasswordLayout.setVisibility(View.GONE);
      protocolText.setVisibility(View.GONE);
      passwordTipText.setVisibility(View.GONE);

      titleBar.setLeftIconVisible(false);
      titleBar.setTitle("登录");
      submitButton.setText("登录");
      phoneEdit.requestFocus();
    } else if (mode == MODE_SET_PASSWORD) {
      Analytics.track("40000046");
      passwordLayout.setVisibility(View.VISIBLE);
      confirmPasswordLayout.setVisibility(View.VISIBLE);
      protocolText.setVisibility(View.VISIBLE);
      passwordTipText.setVisibility(View.VISIBLE);
      verifyCodeLayout.setVisibility(View.GONE);
      phoneLayout.setVisibility(View.GONE);
      registerText.setVisibility(View.GONE);
      forgetPasswordText.setVisibility(View.GONE);
      titleBar.setLeftIconVisible(true);
      titleBar.setTitle("设置密码");
      submitButton.setText("立即注册");
      // Clearing the field fires passwordWatcher, so password becomes empty and the button stays
      // disabled until a new password is typed; confirmPasswordEdit keeps whatever it held.
      passwordEdit.setText("");
      passwordEdit.requestFocus();
    } else if (mode == MODE_FORGET_PASSWORD) {
      Analytics.track("10000011");
      phoneLayout.setVisibility(View.VISIBLE);
      verifyCodeLayout.setVisibility(View.VISIBLE);
      protocolText.setVisibility(View.GONE);
      passwordLayout.setVisibility(View.GONE);
      confirmPasswordLayout.setVisibility(View.GONE);
      registerText.setVisibility(View.GONE);
      forgetPasswordText.setVisibility(View.GONE);
      passwordTipText.setVisibility(View.GONE);
      titleBar.setLeftIconVisible(true);
      // When opened from settings, the same form is titled as a password change instead of a
      // forgotten password.
      titleBar.setTitle(resetPswFromSetting ? "修改密码" : "忘记密码");
      submitButton.setText("下一步");
      phoneEdit.requestFocus();
    } else if (mode == MODE_RESET_PASSWORD) {
      Analytics.track("10000012");
      passwordLayout.setVisibility(View.VISIBLE);
      confirmPasswordLayout.setVisibility(View.VISIBLE);
      protocolText.setVisibility(View.VISIBLE);
      passwordTipText.setVisibility(View.VISIBLE);
      verifyCodeLayout.setVisibility(View.GONE);
      phoneLayout.setVisibility(View.GONE);
      registerText.setVisibility(View.GONE);
      forgetPasswordText.setVisibility(View.GONE);
      titleBar.setLeftIconVisible(true);
      titleBar.setTitle("修改密码");
      submitButton.setText("确定");
      passwordEdit.setText("");
      passwordEdit.requestFocus();
    }
    updateSubmitButton(mode, false);
  }

  /**
   * Final registration call, sent from MODE_SET_PASSWORD with the phone and code entered in the
   * register form and the new password; those fields still hold their values because hidden
   * EditTexts keep their text.
   */
  private void doRegister() {
    if (!ListUtils.isNetworkAvailable(this)) {
      showToast(ResourceUtils.getString(this, R.string.net_disconnect));
      return;
    }
    Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
        .add("phone", phone)
        .add("passwd", password)
        .add("code", verifyCode)
        .build();
    // The request runs on the io scheduler and its callbacks run on the main thread, so they can
    // update views and start activities.
    ApiService.getInstance().register(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<LoginData>(this, ResourceUtils.getString(this, R.string.register_and_wait)) {
          @Override
          protected void onFailure(int errno, String err) {
            super.onFailure(errno, err);
            showErrorToast(err);
          }

          @Override
          protected void onSuccess(LoginData loginData) {
            super.onSuccess(loginData);
              // A success response without a result is treated as a failure, and its errmsg is
              // shown through showErrorToast.
              if (loginData.result != null) {
                  onRegisterSuccess(loginData);
              }else{
                  showErrorToast(loginData.errmsg);
              }

          }
        });
  }


  /**
   * Falls back to a fixed registration-failed message when the server text is null or empty.
   */
  private void showErrorToast(String err){
      ToastHelper.showError(this, TextUtils.isEmpty(err) ? "注册失败，请重试" : err);
  }
  /**
   * Stops the countdown, saves the returned data before MainActivity is opened, stores the session
   * with null, and closes this screen so back does not return to it.
   */
  private void onRegisterSuccess(LoginData loginData) {
    cancelCountDown();
    saveLoginData(loginData);
    SessionHelper.saveSession(this, null);
    openActivity(MainActivity.class);
    finish();
  }

  /**
   * Writes the token and user signature from result, then the user's phone, id and full info, and
   * finally both addresses. An absent or empty address is stored as an empty string, so both
   * address keys are written whenever user info is present. Nothing is written when loginData or
   * its result is null, and the token is written even when user info is null.
   */
  private void saveLoginData(LoginData loginData) {
    if (loginData != null && loginData.result != null) {
      Log.d("---", "result = " + loginData.result.toString());
      DeviceUtils.saveToken(loginData.result.getToken());
      DeviceUtils.saveUserSig(loginData.result.getUserSig());
      if (loginData.result.getUserInfo() != null) {
        UserInfo userInfo = loginData.result.getUserInfo();
        DeviceUtils.savePhone(userInfo.getPhone());
        DeviceUtils.saveUserId(userInfo.getUserId());
        DeviceUtils.saveUserInfo(userInfo);
        UserInfo.AdditionalOne additionalOne = userInfo.getAdditionalOne();
        if (additionalOne != null) {
          if (!TextUtils.isEmpty(additionalOne.getHomeAddress())) {
            DeviceUtils.saveHomeAddress(additionalOne.getHomeAddress());
          } else {
            DeviceUtils.saveHomeAddress("");
          }

          if (!TextUtils.isEmpty(additionalOne.getCompanyAddress())) {
            DeviceUtils.saveCompanyAddress(additionalOne.getCompanyAddress());
          } else {
            DeviceUtils.saveCompanyAddress("");
          }
        } else {
          DeviceUtils.saveHomeAddress("");
          DeviceUtils.saveCompanyAddress("");
        }
      }

    }
  }

  /**
   * Login sends only the phone and password; verifyCode plays no part in it.
   */
  private void doLogin() {
    if (!ListUtils.isNetworkAvailable(this)) {
      showToast(ResourceUtils.getString(this, R.string.net_disconnect));
      return;
    }
    Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
        .add("phone", phone)
        .add("passwd", password)
        .build();
    ApiService.getInstance().login(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<LoginData>(LoginAndRegisterActivity.this, ResourceUtils.getString(this, R.string.login_and_wait)) {
          @Override
          protected void onSuccess(LoginData loginData) {
            super.onSuccess(loginData);
            // A success response without a result is logged and reported as a login failure
            // instead of continuing.
            if (loginData.result != null) {
              onLoginSuccess(loginData);
            } else {
              SimpleLog.info("login success by no result return back.");
              showToast(ResourceUtils.getString(LoginAndRegisterActivity.this, R.string.login_fail));
            }
          }

          @Override
          protected void onFailure(int errno, String err) {
            super.onFailure(errno, err);
            // An empty server message falls back to the login_fail resource.
            showToast(TextUtils.isEmpty(err) ? ResourceUtils.getString(LoginAndRegisterActivity.this, R.string.login_fail) : err);
          }
        });
  }

  private void onLoginSuccess(LoginData loginData) {
    cancelCountDown();
    saveLoginData(loginData);
    SessionHelper.saveSession(this, null);
    openActivity(MainActivity.class);
    finish();
  }

  /**
   * Requires exactly eleven digits: a 1, then a digit from 3 to 9, then nine more. 13812345678
   * passes, 12812345678 fails at the second digit, and 1381234567 fails on length. Only the
   * get-code button uses it.
   */
  private boolean isPhoneValid() {
    return !TextUtils.isEmpty(phone) && RegexUtils.matches("^[1][3-9]\\d{9}$", phone);
  }

  /**
   * Requests a registration code; sendResetCode below is identical except for the endpoint, and
   * onClick picks between them by mode. A successful request starts the 60-second countdown
   * through onVerifyCodeSent.
   */
  private void sendRegisterCode() {
    if (!ListUtils.isNetworkAvailable(this)) {
      showToast(ResourceUtils.getString(this, R.string.net_disconnect));
      return;
    }
    Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
        .add("phone", phone)
        .build();
    ApiService.getInstance().getRegisterCode(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<VerifyCodeData>(this, "正在获取验证码，请稍候...") {
          @Override
          protected void onSuccess(VerifyCodeData dataBean) {
            super.onSuccess(dataBean);
            onVerifyCodeSent();
          }

          @Override
          protected void onFailure(int errno, String err) {
            super.onFailure(errno, err);
            // errno -1000 gets a fixed resource message; any other failure shows the server text
            // as it is.
            showToast(errno == -1000 ? ResourceUtils.getString(LoginAndRegisterActivity.this, R.string.login_safe_code_fail) : err);
          }
        });
  }

  private void sendResetCode() {
    if (!ListUtils.isNetworkAvailable(this)) {
      showToast(ResourceUtils.getString(this, R.string.net_disconnect));
      return;
    }
    Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
        .add("phone", phone)
        .build();
    ApiService.getInstance().getResetCode(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<VerifyCodeData>(this, "正在获取验证码，请稍候...") {
          @Override
          protected void onSuccess(VerifyCodeData dataBean) {
            super.onSuccess(dataBean);
            onVerifyCodeSent();
          }

          @Override
          protected void onFailure(int errno, String err) {
            super.onFailure(errno, err);
            showToast(errno == -1000 ? ResourceUtils.getString(LoginAndRegisterActivity.this, R.string.login_safe_code_fail) : err);
          }
        });
  }

  private void onVerifyCodeSent() {
    showToast(ResourceUtils.getString(this, R.string.login_safe_code_suc));
    startCountDown();
  }

  /**
   * running becomes true only on the first tick and false in onFinish, so a timer that has not
   * ticked yet counts as idle; cancelCountDown also nulls the reference, which makes this false.
   */
  private boolean isTimerRunning() {
    return countDownTimer != null && countDownTimer.isCounting();
  }

  /**
   * Checks run in a fixed order, and the first failure returns false, showing its toast only when
   * isClick is set. Emptiness checks come before format and equality checks, so RegexUtils.matches
   * never receives a null password and confirmPassword.equals never runs on null. Login checks
   * phone and password, register checks phone and code, forgotten-password checks only the code,
   * set-password checks password, confirmation and their match, and reset checks the same plus the
   * code kept from the previous form.
   */
  private boolean validateInput(int mode, boolean isClick) {
    if ((mode == MODE_REGISTER || mode == MODE_LOGIN)
        && TextUtils.isEmpty(phone)) {
      if (isClick) {
        showToast("请输入手机号");
      }
      return false;
    }
    if ((mode == MODE_REGISTER || mode == MODE_LOGIN)
        && !AppDirectory.isValidPhone(phone)) {
      if (isClick) {
        showToast("请输入正确格式的手机号");
      }
      return false;
    }
    if ((mode == MODE_REGISTER || mode == MODE_RESET_PASSWORD || mode == MODE_FORGET_PASSWORD) && TextUtils.isEmpty(verifyCode)) {
      if (isClick) {
        showToast("请输入验证码");
      }
      return false;
    }
    if ((mode == MODE_REGISTER || mode == MODE_RESET_PASSWORD || mode == MODE_FORGET_PASSWORD)
        && !AppDirectory.isValidVerifyCode(verifyCode)) {
      if (isClick) {
        showToast("请输入正确格式的验证码");
      }
      return false;
    }
    if ((mode == MODE_LOGIN || mode == MODE_SET_PASSWORD || mode == MODE_RESET_PASSWORD) && TextUtils.isEmpty(password)) {
      if (isClick) {
        showToast("请输入密码");
      }
      return false;
    }
    if ((mode == MODE_SET_PASSWORD || mode == MODE_RESET_PASSWORD) && TextUtils.isEmpty(confirmPassword)) {
      if (isClick) {
        showToast("请再次输入密码");
      }
      return false;
    }
    if ((mode == MODE_LOGIN || mode == MODE_SET_PASSWORD || mode == MODE_RESET_PASSWORD)
        && !RegexUtils.matches(PASSWORD_PATTERN, password)) {
      if (isClick) {
        showToast("密码不符合规则，请重新输入！");
      }
      return false;
    }
    // Example: password "abc123" with confirmation "abc124" passes the length rule and fails here.
    if ((mode == MODE_SET_PASSWORD || mode == MODE_RESET_PASSWORD) && !confirmPassword.equals(password)) {
      if (isClick) {
        showToast("密码不一致，请您重新输入！");
      }
      return false;
    }
    return true;
  }

  /**
   * Sent from MODE_RESET_PASSWORD with the phone and code entered in the forgotten-password form
   * and the new password.
   */
  private void resetPassword() {
    Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
        .add("phone", phone)
        .add("code", verifyCode)
        .add("passwd", password)
        .build();
    ApiService.getInstance().resetPassword(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<BaseData>(this, "正在重置密码，请稍候...") {
          @Override
          protected void onFailure(int errno, String err) {
            super.onFailure(errno, err);
            showToast(errno == -1000 ? "重置密码失败，请重试！" : err);
          }

          @Override
          protected void onSuccess(BaseData baseData) {
            super.onSuccess(baseData);
            onPasswordReset();
          }
        });
  }

  /**
   * Only a reset started from settings ends the activity; otherwise the user returns to the login
   * form, where the phone field still holds the number.
   */
  private void onPasswordReset() {
    if (mode == MODE_RESET_PASSWORD && resetPswFromSetting) {
      showToast("重置密码成功");
      finish();
    } else {
      switchMode(MODE_LOGIN);
    }
  }

  /**
   * Server-side check of the entered code, used from both MODE_REGISTER and MODE_FORGET_PASSWORD;
   * onVerifyCodeChecked chooses the next form from the mode at reply time.
   */
  private void verifyCode() {
    Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
        .add("phone", phone)
        .add("code", verifyCode)
        .build();
    ApiService.getInstance().verifyCode(params).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<BaseData>(this, "正在验证中，请稍候...") {
          @Override
          protected void onSuccess(BaseData baseData) {
            super.onSuccess(baseData);
            onVerifyCodeChecked(baseData);
          }

          @Override
          protected void onFailure(int errno, String err) {
            super.onFailure(errno, err);
            showToast("验证码校验失败，请重新获取！");
          }
        });
  }

  private void onVerifyCodeChecked(BaseData baseData) {
    // errno 0 moves register to set-password and any other mode to reset-password; a nonzero errno
    // keeps the current form and shows errmsg.
    if (baseData.errno == 0) {
      if (mode == MODE_REGISTER) {
        switchMode(MODE_SET_PASSWORD);
      } else {
        switchMode(MODE_RESET_PASSWORD);
      }
    } else {
      showToast(baseData.errmsg);
    }
  }

  /**
   * Submit always revalidates with toasts before acting; each mode then sends its analytics event
   * and starts that step's request. Forms change only in the request callbacks, so a failed
   * request leaves the form as it was.
   */
  @Override
  public void onClick(View v) {
    if (v.equals(submitButton)) {
      if (!validateInput(mode, true)) {
        return;
      }
      String btTxt = submitButton.getText().toString();
      if (mode == MODE_LOGIN) {
        doLogin();
        Analytics.track("10000008", "source", phone);
      } else if (mode == MODE_REGISTER) {
        Analytics.track("10000003", "source", phone);
        verifyCode();
      } else if (mode == MODE_SET_PASSWORD) {
        if (btTxt.contains("立即注册")) {
          Analytics.track("10000004");
        } else if (btTxt.contains("下一步")) {
          Analytics.track("10000006", "source", phone);
        }
        doRegister();
      } else if (mode == MODE_FORGET_PASSWORD) {
        // Reads the caller recorded by launchFrom; a caller containing SettingActivity gets its
        // own event, and otherwise the button text decides.
        String stringExtra = getIntent().getStringExtra(EXTRA_FROM);
        if (!TextUtils.isEmpty(stringExtra) && stringExtra.contains("SettingActivity")) {
          Analytics.track("40000047");
        } else if (btTxt.contains("下一步")) {
          Analytics.track("10000006", "source", phone);
        }
        verifyCode();
      } else if (mode == MODE_RESET_PASSWORD) {
        Analytics.track("10000007");
        resetPassword();
      }
    } else if (v.equals(getVerifyCodeText)) {
      // Three guards run in order: an active countdown, a rapid repeat click, and a phone that
      // fails isPhoneValid; only then is a code requested. Register mode asks for a registration
      // code, and every other mode asks for a reset code.
      if (isTimerRunning()) {
        return;
      }
      if (ListUtils.isFastClick()) {
        return;
      }
      if (isPhoneValid()) {
        Analytics.track("10000002", "source", phone);
        if (mode == MODE_REGISTER) {
          sendRegisterCode();
        } else {
          sendResetCode();
        }
      } else {
        showToast(ResourceUtils.getString(this, R.string.pls_enter_right_phone_num));
      }
    } else if (v.equals(registerText)) {
      Analytics.track("10000001");
      switchMode(MODE_REGISTER);
    } else if (v.equals(protocolText)) {
      // protocol links are handled by their spans
    } else if (v.equals(forgetPasswordText)) {
      Analytics.track("10000005");
      switchMode(MODE_FORGET_PASSWORD);
    }
  }

  /**
   * Runs for 60 000 ms with 1 000 ms ticks; each call replaces the previous timer reference
   * without cancelling it, which relies on the get-code guard blocking requests while a countdown
   * runs.
   */
  private void startCountDown() {
    countDownTimer = new VerifyCodeTimer(60 * 1000, 1000);
    countDownTimer.start();
  }

  /**
   * Cancels and drops the timer so isTimerRunning reads false, then restores the button label;
   * onDestroy calls it so the timer stops updating the view once the activity is gone.
   */
  private void cancelCountDown() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    getVerifyCodeText.setText(ResourceUtils.getString(this, R.string.get_verify_code));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    cancelCountDown();
  }

  /**
   * On each ACTION_DOWN outside the input fields and the get-code text, the keyboard is hidden;
   * the event always goes on to the default dispatch, so touches still reach their views.
   */
  @Override
  public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      if (!ListUtils.isTouchInView(ev, verifyCodeEdit)
          && !ListUtils.isTouchInView(ev, phoneEdit)
          && !ListUtils.isTouchInView(ev, passwordEdit)
          && !ListUtils.isTouchInView(ev, confirmPasswordEdit)
          && !ListUtils.isTouchInView(ev, getVerifyCodeText)) {
        hideInputMethod(verifyCodeEdit);
        hideInputMethod(phoneEdit);
        hideInputMethod(passwordEdit);
      }
      return super.dispatchTouchEvent(ev);
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Countdown for the get-code text: it shows the remaining whole seconds, restores the label at
   * the end, and its running flag backs isTimerRunning.
   */
  private class VerifyCodeTimer extends CountDownHelper {
    private boolean running;
    private final StringBuilder tickText = new StringBuilder();

    VerifyCodeTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    boolean isCounting() {
      return running;
    }

    @Override
    public void onTick(long millisUntilFinished) {
      running = true;
      // Integer division drops the fraction, so 59 999 ms shows 59s and 999 ms shows 0s.
      long second = millisUntilFinished / 1000;
      // The same builder is emptied and refilled on each tick instead of building a new string.
      tickText.setLength(0);
      getVerifyCodeText.setText(tickText.append(second).append("s"));
    }

    @Override
    public void onFinish() {
      running = false;
      getVerifyCodeText.setText(ResourceUtils.getString(LoginAndRegisterActivity.this, R.string.verify_code));
    }
  }

  private void showSwitchDialog() {
    SwitchDialog dialog = new SwitchDialog(this);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnConfirmListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        ToastHelper.showSuccess(getApplicationContext(), "切换成功，请重新登录");
      }
    });
    dialog.show();
  }
}
