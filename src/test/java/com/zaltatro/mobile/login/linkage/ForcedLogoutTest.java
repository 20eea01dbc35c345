/*
 * Checks a forced logout: a user signed in on this phone is warned and logged out when the server
 * reports a sign-in elsewhere. The setup binds the lifecycle manager to this app, drops any
 * leftover warning manager and resets the shadow dialogs, so the latest dialog belongs to this
 * test. The test logs in through the real API calls and saves the session through LoginSession.
 * With StateActivity in front, it signs the same phone in again on the server and asks for the
 * user status. The warning then shows, the session is gone, and its OK button starts the login
 * page with showType 1.
 */
package com.zaltatro.mobile.login.linkage;

import static com.zaltatro.mobile.api.ServerCalls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalnedor.storage.preference.UserFlowRecorder;
import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.license.activity.StateActivity;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.login.helper.LoginWarningDialogManager;
import com.zaltatro.mobile.login.net.LoginApiProvider;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandIn;

/** Logging out when the session ends: the warning over the screen in front, then the login page. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The lifecycle manager is process-wide and stays bound to the first test's app: bind it to this one. */
    @Before
    public void bindLifecycleToThisApp() {
        ReflectionHelpers.setField(ActivityLifecycleManager.getInstance(), "application", null);
        // Rebinding first lets the warning attach to a screen of this test's app.
        ActivityLifecycleManager.getInstance().init(app);
        // a warning left up by an earlier test would swallow this one
        ReflectionHelpers.setStaticField(LoginWarningDialogManager.class, "instance", null);
        // Resets the recorded dialogs, so getLatestDialog below can only return the warning this
        // test raises.
        ShadowDialog.reset();
    }

    /** The stored consent lives in a process-wide preferences wrapper: forget it for the next app. */
    @After
    public void forgetPreferences() {
        ReflectionHelpers.setStaticField(UserFlowRecorder.class, "instance", null);
    }

    private static CommonParams.ParamsBuilder params() {
        // Each call gets a new builder on the application context, so parameters never carry over
        // between requests.
        return new CommonParams.ParamsBuilder(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aUserSignedInElsewhereIsWarnedLoggedOutAndSentToLogin() {
        // Started before initAll, so the app's setup calls reach this server.
        StandIn server = ServerCalls.start();
        // The user has agreed to the privacy policy: the app then starts the rest (initAll).
        UserSettings.acceptPrivacyPolicy();
        BaseApp.initAll();
        String phone = "13800000002";
        // The code request makes the server hold a code for the phone, which the login call then
        // reads back with lastSmsCode.
        call(LoginApiProvider.getApi().getLoginCode(params().put("phone", phone).build()));
        LoginData login = call(LoginApiProvider.getApi().loginWithCode(params()
                .put("phone", phone).put("code", server.lastSmsCode(phone)).build())).data;
        Bundle session = new Bundle();
        // The session is saved as the Bundle entry "loginData", the form
        // LoginSession.saveLoginData takes.
        session.putSerializable("loginData", login);
        LoginSession.saveLoginData(app, session);
        assertTrue(UserSettings.isLoggedIn());
        // StateActivity, given an empty EXTRA_VALUE, is the screen in front that the warning must
        // cover.
        Robolectric.buildActivity(StateActivity.class,
                new Intent(app, StateActivity.class).putExtra(StateActivity.EXTRA_VALUE, "")).setup();

        server.signIn(phone); // the same account logs in on another phone
        // call() returns after the status answer is handled, so the warning and the cleared
        // session are checked right away, with no polling.
        call(LoginApiProvider.getApi().getUserStatus(params().build()));

        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertFalse(UserSettings.isLoggedIn());
        TextView ok = warning.findViewById(R.id.txt_ok);
        assertEquals(app.getString(R.string.mushroom_login_common_i_known), ok.getText().toString());
        // Confirming the warning is what starts the login page.
        ok.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The default 0 means a 1 here was set explicitly by the forced-logout path.
        assertEquals(1, next.getIntExtra("showType", 0));
    }
}
