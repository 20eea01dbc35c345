/*
 * Exercises the network layer against a MockWebServer and through ResultSubscriber. A Recorder
 * subclass and a registered ContextLinkage append to one shared events list, so each test asserts
 * the exact order of success, failure, login and dialog entries. The tests cover a signed
 * checkVersion call, common params on a phone with no Bluetooth adapter, errno routing, the
 * session-expired path and a null response. tearDown resets LinkageManager, so the linkage of one
 * test never records into another test's list.
 */
package com.zaltatro.mobile.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.mitador.network.RequestOptions2;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.CarlifeApi;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ParamKeys;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.api.RetrofitCache;
import com.zaltatro.mobile.linkage.ContextLinkage;
import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.VersionUpdateResultData;
import com.zaltatro.mobile.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The network layer: signed common params on a Retrofit call, and ResultSubscriber's errno rules.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    private Context context;
    /**
     * A new list for each test instance, filled in call order by both Recorder and the linkage.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Logs whichever callback ResultSubscriber.handleResult picks; results routed to the linkage
     * add their entry through it instead.
     */
    private class Recorder extends ResultSubscriber<BaseData> {
        Recorder() {
            super(RequestOptions2.create(context));
        }

        @Override
        protected void onSuccess(BaseData result) {
            events.add("success " + result.errno);
        }

        @Override
        protected void onFailure(int errno, String errMsg) {
            events.add("failure " + errno);
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppEnvironment.setAppContext(context);
        // as BaseApp does at start: the location that every request carries
        LocationManager2.getInstance(context);
        // The errno tests show that errmsg reaches attachWithName as the name, so "dialog m1009"
        // means code 1009 took the dialog path.
        LinkageManager.getInstance().register(new ContextLinkage() {
            @Override
            public void attach(Context c) {
                events.add("login");
            }

            @Override
            public void attachWithName(Context c, String name) {
                events.add("dialog " + name);
            }
        });
    }

    @After
    public void tearDown() {
        LinkageManager.getInstance().reset();
    }

    @Test
    public void checkVersionIsSignedGetOnItsPathAndReachesOnSuccess() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\"}"));
        server.start();
        try {
            // The base URL comes from the mock server, so the service's request lands there.
            CarlifeApi api = RetrofitCache.getOrCreateService(server.url("/").toString(), CarlifeApi.class);
            VersionUpdateResultData data = api.checkVersion(new CommonParams.ParamsBuilder(context)
                    .put("isTrigger", 1).build()).toBlocking().single();
            new Recorder().handleResult(data);

            RecordedRequest request = server.takeRequest();
            assertEquals("/carlife/app/version_control/upgrade", request.getRequestUrl().encodedPath());
            assertEquals("1", request.getRequestUrl().queryParameter("isTrigger"));
            // Only the presence of sig is checked, not its value.
            assertNotNull(request.getRequestUrl().queryParameter("sig"));
            assertEquals("[success 0]", events.toString());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aPhoneWithoutBluetoothStillBuildsItsSignedParams() {
        // The static adapter is saved and restored in finally, so later tests see the real one;
        // null stands for a phone without Bluetooth.
        Object adapter = ReflectionHelpers.getStaticField(DeviceUtil.class, "bluetoothAdapter");
        ReflectionHelpers.setStaticField(DeviceUtil.class, "bluetoothAdapter", null);
        try {
            // Building must not throw without an adapter, and KEY_MUSHROOM is still filled.
            assertNotNull(new CommonParams.ParamsBuilder(context).build().get(ParamKeys.KEY_MUSHROOM));
        } finally {
            ReflectionHelpers.setStaticField(DeviceUtil.class, "bluetoothAdapter", adapter);
        }
    }

    @Test
    public void errnoRules() {
        // Each code gets its own Recorder, run in array order, which fixes the order of the
        // expected log.
        int[] codes = {1010, 500, 120033, 1009, 120044};
        for (int code : codes) {
            BaseData data = new BaseData();
            data.errno = code;
            // The errmsg carries the code, so each dialog entry shows which code produced it.
            data.errmsg = "m" + code;
            new Recorder().handleResult(data);
        }
        // 1010 and other codes fail; frozen account and 1009 go to the login linkage dialog;
        // 120044 is only a toast.
        assertEquals("[failure 1010, failure 500, dialog m120033, dialog m1009]", events.toString());
    }

    @Test
    public void sessionExpiredGoesThroughTheLinkageWhenAnActivityIsShown() {
        // A set-up activity on ActivityStack provides the shown activity that lets 129900 reach
        // the linkage dialog.
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.jalnedor.utilslib.ActivityStack.add(activity);
        try {
            BaseData data = new BaseData();
            data.errno = 129900;
            data.errmsg = "expired";
            new Recorder().handleResult(data);
            assertEquals("[dialog expired]", events.toString());
        } finally {
            // Removing the activity in finally keeps the stack empty for other tests.
            com.jalnedor.utilslib.ActivityStack.remove(activity);
        }
    }

    @Test
    public void nullResponseIsAFailure() {
        // A null result reaches onFailure with errno -1000, and the linkage is not called.
        new Recorder().handleResult(null);
        assertEquals("[failure -1000]", events.toString());
    }
}
