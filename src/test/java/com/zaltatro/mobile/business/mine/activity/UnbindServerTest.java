package com.zaltatro.mobile.business.mine.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.EditText;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Unbinding the car unit: a code to the owner's phone, then the unbind with that code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnbindServerTest {

    @Test
    public void theDeviceIsUnboundWithTheCodeSentToTheOwner() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000004"));
        UserSettings.setSn("ZT20230004");
        unbindCarMachine activity = Robolectric.buildActivity(unbindCarMachine.class).setup().get();
        activity.findViewById(R.id.get_auth_code).performClick();
        until(() -> server.lastSmsCode("13800000004") != null);
        EditText code = activity.findViewById(R.id.phone_et);

        code.setText(server.lastSmsCode("13800000004"));
        activity.findViewById(R.id.sure_bind_tv).performClick();
        until(activity::isFinishing);
        assertFalse(server.user("10004").has("device"));
        assertEquals(0, UserSettings.getUserCarStatus());
    }
}
