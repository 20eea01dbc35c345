package com.zaltatro.mobile.login.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** The login page as LoginHelper opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandIn server;
    private LoginAndRegisterActivity page;

    @Before
    public void open() {
        server = ServerCalls.start();
        UserSettings.setUserToken(null);
        Application app = RuntimeEnvironment.getApplication();
        LoginHelper.openLogin(app, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        page = Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
    }

    private String tap(int id) throws InterruptedException {
        Thread.sleep(550); // taps closer than 500 ms apart are dropped
        ShadowToast.reset();
        page.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    @Test
    public void newUserLogsInWithTheSmsCodeAndIsAskedForAProfile() throws Exception {
        String phone = "13900000021";
        assertEquals(View.VISIBLE, page.smsView.getVisibility());
        type(R.id.et_phone_num, phone);
        tap(R.id.btn_verify_code);
        until(() -> server.lastSmsCode(phone) != null);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.mushroom_login_safe_code_suc), ShadowToast.getTextOfLatestToast());
        assertFalse(page.findViewById(R.id.btn_verify_code).isEnabled());

        type(R.id.et_verify_code, server.lastSmsCode(phone));
        tap(R.id.btn_login);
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
        type(R.id.et_phone_num, "");
        assertEquals(page.getString(R.string.mushroom_login_please_input_phone), tap(R.id.btn_login));
        type(R.id.et_phone_num, "1390000002");
        assertEquals(page.getString(R.string.mushroom_login_please_input_correct_phone), tap(R.id.btn_login));
        assertFalse(page.findViewById(R.id.btn_verify_code).isEnabled());
        type(R.id.et_phone_num, "13900000022");
        assertEquals(page.getString(R.string.mushroom_login_please_input_verify_code), tap(R.id.btn_login));
        type(R.id.et_verify_code, "12");
        assertEquals(page.getString(R.string.mushroom_login_please_input_correct_verify_code), tap(R.id.btn_login));

        type(R.id.et_verify_code, "000000");
        tap(R.id.btn_login);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.smsView.getVisibility());
        assertFalse(page.isFinishing());
    }
}
