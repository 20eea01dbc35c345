/*
 * Drives the login page that LoginHelper.openLogin starts, against the server, through its panels.
 * These are SMS login, password login, password reset by SMS code and the profile panel shown to
 * new users. Each test taps and types on a chosen panel because the panels share view ids. open()
 * builds the page from the intent LoginHelper started, with a fresh server and no token. tap()
 * sleeps before each tap, clears toasts, clicks and returns the toast raised at once. answerTo()
 * instead waits for the toast that a server answer brings. until() polls wherever the result
 * arrives asynchronously.
 */
package com.zaltatro.mobile.login.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.captcha.verify.CaptchaVerifier;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.login.R;
import com.zaltatro.mobile.login.helper.LoginHelper;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.StandIn;

/** The login page as LoginHelper opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandIn server;
    private LoginAndRegisterActivity page;

    @Before
    public void open() {
        // A null token makes this a logged-out start, so openLogin has the login page to open.
        server = ServerCalls.start();
        UserSettings.setUserToken(null);
        Application app = RuntimeEnvironment.getApplication();
        LoginHelper.openLogin(app, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The page is built from the intent LoginHelper started, so whatever that intent carries
        // reaches the activity.
        page = Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
    }

    private String tap(int id) throws InterruptedException {
        // Without a panel, taps go to the SMS panel, which is the one shown when the page opens.
        return tap(page.smsView, id);
    }

    /** Taps a view of one panel (the panels share their ids). */
    private String tap(View panel, int id) throws InterruptedException {
        Thread.sleep(550); // taps closer than 500 ms apart are dropped
        // Toasts are reset first, so the returned text comes only from this tap; it is null when
        // the toast arrives later with a server answer.
        ShadowToast.reset();
        panel.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(int id, String text) {
        type(page.smsView, id, text);
    }

    private void type(View panel, int id, String text) {
        ((TextView) panel.findViewById(id)).setText(text);
    }

    /** The toast that the server's answer to a tap brings. */
    private String answerTo(View panel, int id) throws InterruptedException {
        tap(panel, id);
        // tap() already cleared the toasts, so the first non-null toast is the one the server's
        // answer brings.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newUserLogsInWithTheSmsCodeAndIsAskedForAProfile() throws Exception {
        String phone = "13900000021";
        assertEquals(View.VISIBLE, page.smsView.getVisibility());
        type(R.id.et_phone_num, phone);
        tap(R.id.btn_verify_code);
        // Waits first for the server to record the sent code, then for the success toast the
        // answer raises.
        until(() -> server.lastSmsCode(phone) != null);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.mushroom_login_safe_code_suc), ShadowToast.getTextOfLatestToast());
        // The code button stays disabled while its countdown runs (61 s of idling re-enables it in
        // the captcha test).
        assertFalse(page.findViewById(R.id.btn_verify_code).isEnabled());

        // The code is read from the server, so the login uses exactly what was sent to this phone.
        type(R.id.et_verify_code, server.lastSmsCode(phone));
        tap(R.id.btn_login);
        // A phone unknown to the server lands on the profile panel after login, with the session
        // already stored.
        until(() -> page.setUserInfoView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.setUserInfoView.getVisibility());
        assertEquals(View.GONE, page.smsView.getVisibility());
        assertEquals(phone, UserSettings.getUserInfo().getPhone());
        assertTrue(UserSettings.isLoggedIn());

        // Back on the profile panel drops the new session and shows the SMS panel again.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(UserSettings.isLoggedIn());
        assertEquals(View.VISIBLE, page.smsView.getVisibility());
    }

    @Test
    public void wrongInputIsToldAndAWrongCodeKeepsTheLoginPage() throws Exception {
        // Checks in order, all answered by a toast at once: empty phone, a 10-digit phone, a
        // missing code, then the 2-digit code "12".
        type(R.id.et_phone_num, "");
        assertEquals(page.getString(R.string.mushroom_login_please_input_phone), tap(R.id.btn_login));
        type(R.id.et_phone_num, "1390000002");
        assertEquals(page.getString(R.string.mushroom_login_please_input_correct_phone), tap(R.id.btn_login));
        // The code button stays disabled while the phone number is invalid.
        assertFalse(page.findViewById(R.id.btn_verify_code).isEnabled());
        type(R.id.et_phone_num, "13900000022");
        assertEquals(page.getString(R.string.mushroom_login_please_input_verify_code), tap(R.id.btn_login));
        type(R.id.et_verify_code, "12");
        assertEquals(page.getString(R.string.mushroom_login_please_input_correct_verify_code), tap(R.id.btn_login));

        // A six-digit code that was never sent passes the local checks, so the refusal toast comes
        // from the server and the SMS panel stays open.
        type(R.id.et_verify_code, "000000");
        tap(R.id.btn_login);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.smsView.getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPasswordSetBySmsCodeSignsInAndAWrongOneIsRefused() throws Exception {
        String phone = "13900000023";
        // The phone is registered first, so the reset applies to an existing account.
        server.signUp(phone);
        // Switching to the password panel and tapping forget-password shows the reset panel; from
        // here on every call names its panel.
        tap(R.id.tv_login_switch_password);
        tap(page.passwordView, R.id.tv_forget_password);
        assertEquals(View.VISIBLE, page.modifyPasswordView.getVisibility());
        type(page.modifyPasswordView, R.id.et_phone_num, phone);
        tap(page.modifyPasswordView, R.id.btn_verify_code);
        until(() -> server.lastSmsCode(phone) != null);
        type(page.modifyPasswordView, R.id.et_verify_code, server.lastSmsCode(phone));
        type(page.modifyPasswordView, R.id.et_password_code, "pass1234");
        tap(page.modifyPasswordView, R.id.btn_modify);
        // A successful reset returns the page to the password panel.
        until(() -> page.passwordView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.passwordView.getVisibility());

        type(page.passwordView, R.id.et_phone_num, phone);
        type(page.passwordView, R.id.et_password, "pass4321");
        // The wrong password reaches the server, which answers with the refusal toast, and no
        // session is stored.
        assertEquals("密码错误", answerTo(page.passwordView, R.id.btn_login));
        assertFalse(UserSettings.isLoggedIn());
        type(page.passwordView, R.id.et_password, "pass1234");
        tap(page.passwordView, R.id.btn_login);
        until(() -> page.setUserInfoView.getVisibility() == View.VISIBLE);
        assertTrue(UserSettings.isLoggedIn());
        assertEquals(phone, UserSettings.getUserInfo().getPhone());
    }

    @Test
    public void aPhoneAskingForCodesAgainAndAgainMeetsTheCaptcha() throws Exception {
        String phone = "13900000024";
        type(R.id.et_phone_num, phone);
        tap(R.id.btn_verify_code);
        until(() -> server.lastSmsCode(phone) != null);
        String first = server.lastSmsCode(phone);
        // Idling past the countdown re-enables the button; the second request within minutes is
        // then refused by the server as too frequent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the button's countdown
        assertEquals("验证码发送过于频繁，请稍后再试", answerTo(page.smsView, R.id.btn_verify_code));

        // The third request within minutes, with no ticket, opens the captcha instead of sending a code.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(R.id.btn_verify_code);
        // peek waits without consuming; the get below then takes the same captcha intent.
        until(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(VerifyImageCodeActivity.class.getName(), asked.intent.getComponent().getClassName());
        // No code was sent for the third request: the last code is still the first one.
        assertEquals(first, server.lastSmsCode(phone));

        // The user solves the sum on the captcha page; its ticket goes with the next request.
        VerifyImageCodeActivity captcha = Robolectric.buildActivity(VerifyImageCodeActivity.class, asked.intent).setup().get();
        // The question is split on spaces and its first and third parts are added, so "3 + 4"
        // gives the answer "7".
        String[] sum = CaptchaVerifier.getInstance().question().split(" ");
        CaptchaVerifier.getInstance().submitAnswer(String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[2])));
        // Idling the main looper lets the captcha page act on the answer and finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(captcha.isFinishing());
        // The captcha's result is fed back to the login page, which repeats the code request with
        // the ticket; a new code then replaces the first.
        shadowOf(page).receiveResult(asked.intent, shadowOf(captcha).getResultCode(), shadowOf(captcha).getResultIntent());
        until(() -> !first.equals(server.lastSmsCode(phone)));
        assertNotEquals(first, server.lastSmsCode(phone));
    }
}
