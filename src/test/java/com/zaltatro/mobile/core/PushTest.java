/*
 * Drives GetuiMessageService directly under Robolectric. Each test builds the service and hands it
 * a GTTransmitMessage carrying UTF-8 JSON bytes, then checks one result: the shadow
 * NotificationManager, what EventBus delivered to this object, AppSettings, or the activity
 * started by a notification tap. The test instance is itself the EventBus subscriber, so `posted`
 * holds whatever NotificationData the service publishes while it is registered. The tap test also
 * starts ServerCalls, accepts the privacy policy and runs BaseApp.initAll so routes exist. The
 * @After hook nulls UserFlowRecorder's static instance so the next test's app gets fresh
 * preferences.
 */
package com.zaltatro.mobile.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;
import com.jalnedor.storage.preference.UserFlowRecorder;
import com.mitador.scheme.SchemeDispatcher;
import com.mitador.web.WebViewModel;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.model.NotificationData;
import com.zaltatro.mobile.push.GetuiMessageService;
import com.zaltatro.mobile.storage.prefs.AppSettings;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The push service: a Getui payload becomes a system notification and an EventBus event; a new
 * client id is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context context;
    /**
     * Stays null unless the service posts a NotificationData while this object is registered with
     * EventBus.
     */
    private NotificationData posted;

    /**
     * EventBus finds this method by the annotation and the NotificationData parameter type, and
     * calls it only if it is public.
     */
    @Subscribe
    public void onNotification(NotificationData data) {
        posted = data;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The app context is set before any service is built, as at app start.
        AppEnvironment.setAppContext(context);
        LocationManager2.getInstance(context);
        // Each test starts with no stored user info.
        UserSettings.clearUserInfo();
    }

    @Test
    public void payloadIsShownAsNotificationAndPosted() {
        GetuiMessageService service = Robolectric.buildService(GetuiMessageService.class).create().get();
        String json = "{\"title\":\"车辆提醒\",\"text\":\"车门未锁\",\"url\":\"zhidaoauto://phoenix/mycar\",\"type\":1,\"taskId\":\"t1\"}";
        // Registering only around the call captures just the events posted during
        // onReceiveMessageData. The finally block unregisters even if the call throws, so later
        // tests never post into this instance.
        EventBus.getDefault().register(this);
        try {
            service.onReceiveMessageData(context, new GTTransmitMessage("app", "t1", "m1",
                    json.getBytes(StandardCharsets.UTF_8), "p1", context.getPackageName(), "cid"));
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // The shadow manager keeps every notification posted. One entry means the payload produced
        // one notification, titled from the JSON "title", while "text" arrives in the event.
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("车辆提醒", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("车门未锁", posted.getText());
    }

    @Test
    public void brokenPayloadShowsNothing() {
        // The payload is not JSON: the service must neither post a notification nor throw.
        GetuiMessageService service = Robolectric.buildService(GetuiMessageService.class).create().get();
        service.onReceiveMessageData(context, new GTTransmitMessage("app", "t1", "m1",
                "not json".getBytes(StandardCharsets.UTF_8), "p1", context.getPackageName(), "cid"));
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertNull(posted);
    }

    @Test
    public void clientIdIsKept() {
        GetuiMessageService service = Robolectric.buildService(GetuiMessageService.class).create().get();
        // The id given to onReceiveClientId must be what AppSettings.getPushClientId reads back.
        service.onReceiveClientId(context, "cid-1");
        assertEquals("cid-1", AppSettings.getPushClientId());
    }

    @Test
    public void tappingANoticeOpensItsUrlAsTheBannerDoes() throws Exception {
        // Nulled so UserFlowRecorder is created again against this test's application.
        ReflectionHelpers.setStaticField(UserFlowRecorder.class, "instance", null);
        ServerCalls.start();
        UserSettings.acceptPrivacyPolicy();
        BaseApp.initAll(); // the app's routes, as after consent
        GetuiMessageService service = Robolectric.buildService(GetuiMessageService.class).create().get();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected target for an empty url is the app's launcher activity.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Each row pairs a payload url with the activity its notification tap must start. A
        // custom-scheme link goes to SchemeDispatcher, an https link to WebViewClientActivity, and
        // an empty url to the launcher.
        String[][] cases = {{"zhidaoauto://phoenix/mycar", SchemeDispatcher.class.getName()},
                {"https://h5.example.com/notice?id=5", WebViewClientActivity.class.getName()},
                {"", launcher.getComponent().getClassName()}};
        for (String[] c : cases) {
            String json = "{\"title\":\"车辆提醒\",\"text\":\"车门未锁\",\"url\":\"" + c[0] + "\",\"type\":1}";
            service.onReceiveMessageData(context, new GTTransmitMessage("app", "t1", "m1",
                    json.getBytes(StandardCharsets.UTF_8), "p1", context.getPackageName(), "cid"));
            // Sending the first notification's contentIntent plays the tap. Robolectric records
            // the activity it starts on the application's shadow.
            shadowOf(manager).getAllNotifications().get(0).contentIntent.send();

            // getNextStartedActivity removes the intent it returns, so each round reads its own
            // start.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(c[1], opened.getComponent().getClassName());
            // A scheme link travels as the intent's data, and a web link inside the serialized
            // WebViewModel under "web_view_model". For the launcher only the component is checked.
            if (c[1].equals(SchemeDispatcher.class.getName())) {
                assertEquals(c[0], opened.getDataString());
            } else if (c[1].equals(WebViewClientActivity.class.getName())) {
                assertEquals(c[0], ((WebViewModel) opened.getSerializableExtra("web_view_model")).url);
            }
        }
    }

    /** Later tests' apps start with their own preferences file. */
    @After
    public void forgetPreferences() {
        ReflectionHelpers.setStaticField(UserFlowRecorder.class, "instance", null);
    }
}
