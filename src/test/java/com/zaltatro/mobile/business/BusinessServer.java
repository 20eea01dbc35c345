package com.zaltatro.mobile.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.toast.ToastUtils;
import com.google.gson.JsonParser;
import com.mitador.network.NetworkConfig;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.StandIn;

/**
 * Test support for the business screens: the app's context set up as BaseApp does it, the server
 * stand-in running, and a user signed in with an SMS code as the login screen does.
 */
public final class BusinessServer {

    private BusinessServer() {
    }

    public static StandIn signIn(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.setAppContext(app);
        NetworkConfig.getInstance().setContext(app);
        LocationManager2.getInstance(app);
        ToastUtils.init(app);
        StandIn server = StandIn.start();
        UrlConfig.reset();
        String[] hostPort = server.setting().split(":");
        String base = "http://" + hostPort[0] + ":" + hostPort[1];
        OkHttpClient http = new OkHttpClient();
        http.newCall(new Request.Builder().url(base + "/carlife/getLoginCode?phone=" + phone).build()).execute().close();
        String reply = http.newCall(new Request.Builder().url(base + "/carlife/loginWithCode")
                .post(new FormBody.Builder().add("phone", phone).add("code", server.lastSmsCode(phone)).build())
                .build()).execute().body().string();
        UserSettings.setUserToken(JsonParser.parseString(reply).getAsJsonObject()
                .getAsJsonObject("result").get("token").getAsString());
        return server;
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
