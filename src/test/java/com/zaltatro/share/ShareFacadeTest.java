package com.zaltatro.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.common.toast.ToastUtils;
import com.tencent.connect.share.QQShare;
import com.zaltatro.share.model.ShareContent;
import com.zaltatro.wxbase.WXApiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareFacadeTest {

    private static void install(ShadowPackageManager pm, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new Bundle();
        // the WeChat API level the OpenSDK reads from the installed app
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Before
    public void freshApis() {
        // the process-wide APIs of an earlier test hold that test's application
        ReflectionHelpers.setField(WXApiManager.getInstance(), "api", null);
        ReflectionHelpers.setStaticField(ShareManager.class, "instance", null);
    }

    private static ShareContent page() {
        ShareContent content = new ShareContent();
        content.setTitle("Title");
        content.setDescription("Description");
        content.setLink("https://page.example/a");
        return content;
    }

    /**
     * With the keys of assets/share.json, a page goes to WeChat, QQ and Alipay with its link as the
     * page URL and its title as the title.
     */
    @Test
    public void pageReachesEachAppWithItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        install(pm, "com.tencent.mm");
        install(pm, "com.tencent.mobileqq");
        install(pm, "com.eg.android.AlipayGphone");
        // WeChat's signature check needs its real certificate; the shared API is made unchecked
        // first, as the login path makes it.
        WXApiManager.getInstance().createApi(app, "YOUR_WECHAT_APP_ID");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ShareFacade.registerPlatforms(activity, "share.json");

        ShareFacade.shareWebPage(app, page(), 1);
        Intent wx = shadowOf(app).getNextStartedActivity();
        assertNotNull(wx);
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals("https://page.example/a", wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("Title", wx.getStringExtra("_wxobject_title"));
        assertEquals(1, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        ShareFacade.shareToQQ(activity, page(), null);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://page.example/a", qq.getStringExtra(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals("Title", qq.getStringExtra(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals("YOUR_QQ_APP_ID", qq.getStringExtra("appId"));

        ShareFacade.shareToAlipay(activity, page());
        Intent alipay = shadowOf(app).getNextStartedActivity();
        assertEquals("https://page.example/a", alipay.getStringExtra("webpageUrl"));
        assertEquals("Description", alipay.getStringExtra("description"));

        // Alipay answers to the entry the manifest names for it, which thanks the user.
        ToastUtils.init(app);
        Intent answer = new Intent().setClassName(app, "com.zaltatro.mobile.apshare.ShareEntryActivity");
        ActivityInfo entry = app.getPackageManager().resolveActivity(answer, 0).activityInfo;
        assertEquals(AlipayRespBaseActivity.class.getName(), entry.targetActivity);
        answer.setClass(app, AlipayRespBaseActivity.class).putExtra("errCode", 0)
                .putExtra("transaction", alipay.getStringExtra("transaction"));
        Robolectric.buildActivity(AlipayRespBaseActivity.class, answer).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付宝分享成功", ShadowToast.getTextOfLatestToast());
    }
}
