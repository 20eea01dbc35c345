/*
 * Checks that licence links handed to SchemeLauncher start the right screen with the link's data,
 * and that a logged-out user goes to login instead. appInUse runs first for every test. It rebinds
 * the process-wide singletons, starts the server, records consent, runs initAll and opens
 * MainActivity. It then drains pending answers and clears the started-activity queue, so the next
 * started intent is the one a link caused. The tests share open(), which launches the link,
 * asserts the target class and builds that activity from the same intent. forgetPreferences drops
 * the preferences wrapper afterwards.
 */
package com.zaltatro.mobile.license.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.jalnedor.storage.preference.UserFlowRecorder;
import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandIn;

/** The licence routes (zhidaoauto://phoenix/...) as links in the app reach them. */
@RunWith(RobolectricTestRunner.class)
public class LicenseRoutesTest {
    /**
     * Links are launched through this application and its shadow is read for started intents, so
     * every intent a link starts lands in the queue the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandIn server;

    /**
     * Process-wide singletons (the lifecycle manager, the app-link receivers) stay bound to the
     * first test's app: this test's app gets its own. Then the app runs as after the privacy
     * consent, with the main screen open.
     */
    @Before
    public void appInUse() throws Exception {
        // The field is cleared before init so that the manager binds to this test's app, as the
        // method comment requires, rather than staying on the first one.
        ReflectionHelpers.setField(ActivityLifecycleManager.getInstance(), "application", null);
        ActivityLifecycleManager.getInstance().init(app);
        // The three receiver singletons are found by name under com.mitador.scheme and reset
        // through their static instance field; a renamed class makes Class.forName throw, and
        // appInUse fails as a setup error.
        for (String type : new String[]{"LocalBroadcastSender", "LocalReceiverRegistry", "ReceiverDelegateManager"}) {
            ReflectionHelpers.setStaticField(Class.forName("com.mitador.scheme." + type), "instance", null);
        }
        // The server is started before initAll and the main screen, so the requests sent during
        // their setup reach it.
        server = ServerCalls.start();
        // Consent is recorded before initAll, the same order the app follows once the user agrees.
        UserSettings.acceptPrivacyPolicy();
        BaseApp.initAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen's first requests go out before login; their answers (and a logged-out
        // session's expiry notice) arrive before the user logs in.
        ServerCalls.settle();
        // Drops the intents started during setup, so open() and the tests see only what their own
        // link starts.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void forgetPreferences() {
        // The wrapper is static, so without this reset the next test's app would start with this
        // test's stored consent.
        ReflectionHelpers.setStaticField(UserFlowRecorder.class, "instance", null);
    }

    /**
     * Asserts on the class name before building, so a link routed elsewhere fails here; if nothing
     * was started, the intent is null and the call throws.
     */
    private <T extends Activity> T open(String link, Class<T> expected) {
        SchemeLauncher.launch(app, link);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent the router produced, so the link's query values
        // reach it as that intent carries them.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void aRejectedOwnerSeesTheReasonAndStartsOver() {
        // A signed-in token makes the route open the licence screen itself; with a null token (see
        // the last test) it goes to login.
        UserSettings.setUserToken(server.signIn("13800000002"));
        // The reason is URL-encoded so the non-ASCII text survives the query string; the assertion
        // below checks that it arrives decoded in reasonView.
        StateActivity state = open("zhidaoauto://phoenix/state_activity?reason=" + Uri.encode("行驶证照片不清晰"),
                StateActivity.class);
        assertEquals("行驶证照片不清晰", state.reasonView.getText().toString());
        // Starting over from the state page leads to DriverIdVerifyActivity.
        state.reAuthButton.performClick();
        assertEquals(DriverIdVerifyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCheckedFormOpensReadOnlyOnlyWhenAsked() {
        UserSettings.setUserToken(server.signIn("13800000002"));
        String result = Uri.encode("{\"drivingLicenseInfo\":{\"name\":\"李四\"},\"vehicleLicenseInfo\":{\"carNum\":\"沪B54321\"}}");
        // With only=true, the result JSON fills the form (nameView shows the name) and
        // EXTRA_READ_ONLY is set to true.
        LicenseEditActivity readOnly = open("zhidaoauto://phoenix/license_edit_page?only=true&result=" + result,
                LicenseEditActivity.class);
        assertEquals("李四", readOnly.nameView.getData());
        assertTrue(readOnly.getIntent().getBooleanExtra(LicenseEditActivity.EXTRA_READ_ONLY, false));
        // The same result with only=yes is not read-only, so only the value "true" switches the
        // mode.
        LicenseEditActivity editable = open("zhidaoauto://phoenix/license_edit_page?only=yes&result=" + result,
                LicenseEditActivity.class);
        // The default passed here is true, so reading false proves that the extra was present and
        // false, not merely missing.
        assertEquals(false, editable.getIntent().getBooleanExtra(LicenseEditActivity.EXTRA_READ_ONLY, true));
    }

    @Test
    public void aLoggedOutUserIsSentToLoginFirst() {
        // No token: the same state link must start LoginAndRegisterActivity instead of
        // StateActivity.
        UserSettings.setUserToken(null);
        SchemeLauncher.launch(app, "zhidaoauto://phoenix/state_activity?reason=x");
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
