package com.zaltatro.mobile.business.mine.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackIsSentAndThePageClosesOnlyWhenTheServerTakesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.setAppContext(app);
        NetworkConfig.getInstance().setContext(app);
        LocationManager2.getInstance(app);
        ToastUtils.init(app);
        StandIn server = StandIn.start();
        UrlConfig.reset();
        // Sign in as the seeded user 10002 with an SMS code, as the login screen does.
        String base = "http://" + server.setting().split(":")[0] + ":" + server.setting().split(":")[1];
        OkHttpClient http = new OkHttpClient();
        http.newCall(new Request.Builder().url(base + "/carlife/getLoginCode?phone=13800000002").build()).execute().close();
        String reply = http.newCall(new Request.Builder().url(base + "/carlife/loginWithCode")
                .post(new FormBody.Builder().add("phone", "13800000002").add("code", server.lastSmsCode("13800000002")).build())
                .build()).execute().body().string();
        UserSettings.setUserToken(JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("result").get("token").getAsString());

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.mTxtCommit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.mEtContent.setText("导航声音太小");
        activity.mTxtCommit.performClick();
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }
}
