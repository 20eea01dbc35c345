/*
 * Tests joining a car team by key against the test server: the user signs in, the key page's
 * hidden EditText takes a four-digit key, and each digit shows in its own box. A wrong key shows a
 * toast and leaves the page open; a right key finishes the page with RESULT_OK, so that a caller
 * started for result learns the user joined.
 */
package com.zaltatro.mobile.ui.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** Car teams against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarTeamServerTest {

    @Test
    public void theFourthDigitOfTheKeyJoinsTheTeamAndAWrongKeyKeepsThePageOpen() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000002"));
        InputKeyJoinCarActivity page = Robolectric.setupActivity(InputKeyJoinCarActivity.class);
        EditText key = page.findViewById(R.id.et_hidden);
        // Setting all four digits at once fills the boxes and submits the key; the fourth box
        // shows the last digit, "7".
        key.setText("1357");
        assertEquals("7", ((TextView) page.findViewById(R.id.txt_pwd4)).getText().toString());
        // The refusal arrives as a toast once the server has answered; the page must still be open
        // after it.
        until(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(page.isFinishing());
        // Replacing the text with the right key submits again; the page finishes only after the
        // server accepts it.
        key.setText("2468");
        until(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
