package com.zaltatro.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.pushsdk.config.PushPrefs;
import com.zaltatro.pushsdk.listener.PushCallback;
import com.zaltatro.pushsdk.listener.PushListenerManager;
import com.zaltatro.pushsdk.listener.RegIdCallback;
import com.zaltatro.pushsdk.listener.RegIdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PushManager2Test {

    private final List<String> regIds = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final RegIdCallback regIdCounter = new RegIdCallback() {
        @Override
        public void onRegId(String regId) {
            regIds.add(regId);
        }
    };
    private final PushCallback listener = new PushCallback() {
        @Override
        public void onRegId(String regId) {
            regIds.add("listener:" + regId);
        }

        @Override
        public void onMessage(String message) {
            messages.add(message);
        }
    };

    private void init() {
        RegIdManager.getInstance().register(regIdCounter);
        PushListenerManager.getInstance().register(listener);
        Application app = RuntimeEnvironment.getApplication();
        PushManager2.getInstance().init(app, 1, app.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void release() {
        RegIdManager.getInstance().unregister(regIdCounter);
        PushListenerManager.getInstance().unregister(listener);
    }

    /**
     * On a Xiaomi ROM the regId from the receiver the manifest declares is kept, and after login it
     * reaches the push server (the stand-in) for that user and channel; a pass-through message
     * reaches the message listeners, not the regId path.
     */
    @Test
    public void xiaomiRegIdIsUploadedWithUserAndMessagesReachListeners() {
        ShadowBuild.setManufacturer("Xiaomi");
        init();
        try {
            assertEquals(1, regIds.size());
            StandIn server = ServerCalls.start();
            Activity activity = Robolectric.buildActivity(Activity.class).create().get();
            PushManager2.getInstance().login(activity, "13800000001", "10001");
            ServerCalls.until(() -> server.user("10001").has("pushRegId"));
            assertEquals(regIds.get(0), server.user("10001").get("pushRegId").getAsString());
            assertEquals(2, server.user("10001").get("pushChannelId").getAsInt());

            assertTrue(MiPushClient.sendMessage("hello", false));
            assertTrue(MiPushClient.sendMessage("clicked", true));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, messages.size());
            assertEquals("hello", messages.get(0));
            assertEquals(1, regIds.size());
        } finally {
            release();
        }
    }

    /** Huawei: a pass-through message goes to the message listeners. */
    @Test
    public void huaweiPassThroughReachesMessageListeners() {
        ShadowBuild.setManufacturer("HUAWEI");
        init();
        try {
            assertTrue(HMSAgent.Push.sendMessage("hw-msg", false));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, messages.size());
            assertEquals("hw-msg", messages.get(0));
            assertTrue(regIds.isEmpty());
        } finally {
            release();
        }
    }

    /** OPPO reports its registration id once, so the upload runs once. */
    @Test
    public void oppoRegIdIsDispatchedOnce() {
        ShadowBuild.setBrand("OPPO");
        init();
        try {
            assertEquals(1, regIds.size());
            assertEquals(regIds.get(0), PushPrefs.getInstance().getRegId());
            assertFalse(regIds.get(0).isEmpty());
        } finally {
            release();
        }
    }
}
