/*
 * Robolectric tests for the unbindCarMachine page, run against the server started by
 * ServerCalls.start(). Each test signs a phone number in and stores the returned token in
 * UserSettings before building the activity. It then drives the code button (authcodetv), code
 * field (phoneEt) and confirm button (bindtv) with direct clicks. Before asserting, it waits with
 * until on server state or view state.
 */
package com.zaltatro.mobile.business.mine.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.server.StandIn;

@RunWith(RobolectricTestRunner.class)
/** Unbinding by SMS code; SettingActivity, which opens this page, does not open yet (see MineJobsTest). */
public class UnbindCarMachineTest {

    @Test
    public void carIsUnboundWithTheSmsCodeAndAWrongCodeIsShown() throws Exception {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000004"));
        UserSettings.setSn("ZT20230004");
        // Car status starts at 1 so the last assertion can show the unbind resetting it to 0.
        UserSettings.setUserCarStatus(1);
        unbindCarMachine activity = Robolectric.buildActivity(unbindCarMachine.class).setup().get();
        Thread.sleep(1100);
        activity.authcodetv.performClick();
        // The code is read back from the server once it has recorded one for this number, so the
        // test knows the real code without reading it from the screen.
        until(() -> server.lastSmsCode("13800000004") != null);
        String code = server.lastSmsCode("13800000004");

        Thread.sleep(1100);
        // Any code other than the sent one counts as wrong: if the server sent 123456 the test
        // types 654321, otherwise it types 123456.
        activity.phoneEt.setText(code.equals("123456") ? "654321" : "123456");
        activity.bindtv.performClick();
        until(() -> activity.errTv.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.errTv.getVisibility());
        // A rejected code must leave the device attached to user 10004 on the server.
        assertTrue(server.user("10004").has("device"));

        Thread.sleep(1100);
        activity.phoneEt.setText(code);
        activity.bindtv.performClick();
        // The correct code finishes the page; the server record then has no device and the local
        // car status is back to 0.
        until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertFalse(server.user("10004").has("device"));
        assertEquals(0, UserSettings.getUserCarStatus());
    }

    /** A typo in the code is fixed by deleting one character: the confirm button stays usable. */
    @Test
    public void confirmStaysEnabledAfterDeletingOneCharacter() throws Exception {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000004"));
        unbindCarMachine activity = Robolectric.buildActivity(unbindCarMachine.class).setup().get();
        activity.phoneEt.setText("12345");
        // Deleting the range 4 to 5 removes the fifth character, leaving 1234 in the field.
        activity.phoneEt.getText().delete(4, 5);
        assertTrue(activity.bindtv.isClickable());
    }

    /** The user reads the code in the messages app and comes back: the countdown still ends, so a new code can be asked. */
    @Test
    public void codeButtonWorksAgainAfterReturningDuringTheCountdown() throws Exception {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000004"));
        ActivityController<unbindCarMachine> page = Robolectric.buildActivity(unbindCarMachine.class).setup();
        unbindCarMachine activity = page.get();
        Thread.sleep(1100);
        activity.authcodetv.performClick();
        // The button text switching to the 已发送 prefix shows that the code request went through and
        // the countdown is running.
        until(() -> activity.authcodetv.getText().toString().startsWith("已发送"));

        // Walks the lifecycle through pause, stop, restart, start and resume, as when the user
        // switches to another app and comes back.
        page.pause().stop().restart().start().resume();
        // Advances the main looper clock by 61 seconds so every pending countdown step runs;
        // afterwards the button must be clickable and show 重新获取.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(activity.authcodetv.isClickable());
        assertEquals("重新获取", activity.authcodetv.getText().toString());
    }
}
