package com.zaltatro.login.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zaltatro.mobile.model.event.WeChatCodeEvent;
import com.zaltatro.mobile.wxapi.WXEntryActivity;
import com.zaltatro.wxbase.WXApiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    public final List<String> codes = new ArrayList<>();

    @Subscribe
    public void onCode(WeChatCodeEvent event) {
        codes.add(event.code);
    }

    @Before
    public void freshApi() {
        // the process-wide API of an earlier test holds that test's application
        ReflectionHelpers.setField(WXApiManager.getInstance(), "api", null);
    }

    /**
     * Login asks the installed WeChat for user-info authorisation with the asset's app id; WeChat's
     * answer at WXEntryActivity hands an authorised code on to the login screen, and a refusal
     * hands nothing.
     */
    @Test
    public void loginAsksWeChatAndAnswerCodeReachesLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(app.getPackageManager()).installPackage(info);

        WeChatLogin.login(app, "share.json");
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertTrue(toWeChat.getStringExtra("_mmessage_content").contains("YOUR_WECHAT_APP_ID"));

        EventBus.getDefault().register(this);
        try {
            WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class).create().get();
            assertTrue(screen.isFinishing());
            SendAuth.Resp denied = new SendAuth.Resp();
            denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            screen.onResp(denied);
            SendAuth.Resp ok = new SendAuth.Resp();
            ok.errCode = BaseResp.ErrCode.ERR_OK;
            ok.code = "code-1";
            screen.onResp(ok);
            assertEquals(1, codes.size());
            assertEquals("code-1", codes.get(0));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
