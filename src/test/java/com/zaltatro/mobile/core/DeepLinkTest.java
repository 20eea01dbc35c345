package com.zaltatro.mobile.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalnedor.storage.preference.UserFlowRecorder;
import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.mitador.scheme.SchemeDispatcher;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.business.mine.activity.FeedbackActivity;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandIn;

/**
 * A zhidaoauto:// link from outside, after consent: it reaches the manifest's SchemeDispatcher and
 * the route table; a signed-out user gets the login screen with the route kept, and once signed
 * in the main screen opens the route's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Robolectric gives each test a new application, which is why singletons still holding an
     * earlier one are cleared.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> started() {
        // Idling first runs posted work, so activities started from the looper are counted too.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Each call removes one started intent, so a later call sees only starts made after this
        // one.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // An intent with no component is recorded by its toString.
            names.add(next.getComponent() == null ? next.toString() : next.getComponent().getClassName());
        }
        return names;
    }

    @Before
    public void freshSchemeRegistries() throws Exception {
        // the process-wide registries, preferences and activity callbacks of an earlier test hold
        // that test's application
        for (String name : new String[]{"ReceiverDelegateManager", "LocalReceiverRegistry", "LocalBroadcastSender"}) {
            // Setting the static "instance" field to null makes the next lookup build a fresh
            // registry.
            ReflectionHelpers.setStaticField(Class.forName("com.mitador.scheme." + name), "instance", null);
        }
        ReflectionHelpers.setStaticField(UserFlowRecorder.class, "instance", null);
        // The field is cleared before init, so the manager takes this test's application.
        ReflectionHelpers.setField(ActivityLifecycleManager.getInstance(), "application", null);
        ActivityLifecycleManager.getInstance().init(app);
    }

    /** Later tests' apps start with their own preferences file. */
    @After
    public void forgetPreferences() {
        ReflectionHelpers.setStaticField(UserFlowRecorder.class, "instance", null);
    }

    @Test
    public void linkWaitsForLoginThenMainOpensItsScreen() {
        StandIn server = ServerCalls.start();
        // Consent comes before initAll, matching the after-consent path that the link is followed
        // on.
        UserSettings.acceptPrivacyPolicy();
        BaseApp.initAll();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zhidaoauto://phoenix/feedback"));
        // resolveActivity checks the manifest's intent filter, not only the class, so a broken
        // filter fails here.
        assertEquals(SchemeDispatcher.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Robolectric.buildActivity(SchemeDispatcher.class, link).create();
        // The exact list asserts that the login screen was the only start, with no direct jump to
        // feedback.
        assertEquals("[" + LoginAndRegisterActivity.class.getName() + "]", started().toString());

        // The token from signIn marks the user as signed in when MainActivity is set up next.
        UserSettings.setUserToken(server.signIn("13800000001"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // contains, not equality, because the main screen may start other activities as well.
        assertTrue(started().contains(FeedbackActivity.class.getName()));
    }
}
