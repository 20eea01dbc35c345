/*
 * Checks the push switch of MessageSettingsActivity. A new page starts checked with its tip gone.
 * A click turns push off, shows the tip and stores false under pushOn in a private preferences
 * file. A page built after that reads the stored choice back and starts unchecked, and a click
 * there stores true and hides the tip again.
 */
package com.zaltatro.mobile.business.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
/** Push on/off; SettingActivity, which opens this page, does not open yet (see MineJobsTest). */
public class MessageSettingsActivityTest {

    @Test
    public void switchTurnsPushOffAndOnAndTheChoiceIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        MessageSettingsActivity activity = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        assertTrue(activity.switcher.isChecked());
        assertEquals(View.GONE, activity.tip.getVisibility());

        activity.switcher.performClick();
        assertEquals(View.VISIBLE, activity.tip.getVisibility());
        assertFalse(app.getSharedPreferences("igexin_standin", Context.MODE_PRIVATE).getBoolean("pushOn", true));

        // A second activity instance can only start unchecked if the choice was read from
        // preferences rather than kept in the first page.
        MessageSettingsActivity again = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        assertFalse(again.switcher.isChecked());
        again.switcher.performClick();
        assertEquals(View.GONE, again.tip.getVisibility());
        assertTrue(app.getSharedPreferences("igexin_standin", Context.MODE_PRIVATE).getBoolean("pushOn", false));
    }
}
