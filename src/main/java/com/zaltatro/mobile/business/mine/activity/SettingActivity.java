/*
 * Settings screen whose rows open password reset, message settings, about, the agreement pages,
 * car binding and a task page, or clear the cache, dial a phone number, unbind the car or log out.
 * A single onClick tells the rows apart by comparing the clicked view with each injected field. On
 * create, the screen registers its listeners and starts a cache size calculation whose formatted
 * result comes back through onResult. Each resume refreshes the car binding label from
 * UserSettings, so it reflects changes made in the pages opened from here.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.ActivityStack;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.constants.H5Urls;
import com.zaltatro.mobile.helper.CacheSizeCalculator;
import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.login.activity.LoginAndRegisterActivity;
import com.zaltatro.mobile.login.session.LoginSession;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.TakePhotoUtils;
import com.zaltatro.mobile.webview.WebViewClientActivity;
import com.zaltatro.mobile.widget.NamedView;

import java.io.File;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置页面
 */
public class SettingActivity extends ZDBaseActivity implements View.OnClickListener,
        CacheSizeCalculator.SizeCallback {

    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.zdc_id_modify_pwd)
    NamedView modifyPwd;
    @From(R.id.zdc_id_message_center)
    NamedView messageCenter;
    @From(R.id.zdc_id_clear_cache)
    NamedView clearCache;
    @From(R.id.zdc_id_about_us)
    NamedView aboutUs;
    @From(R.id.zdc_id_protocol)
    NamedView protocol;
    @From(R.id.zdc_id_private)
    NamedView privatePolicy;
    @From(R.id.zdc_id_exit)
    View exit;
    @From(R.id.zdc_unbind_center)
    NamedView unbind;
    @From(R.id.zdc_id_unregister)
    NamedView unregister;
    @From(R.id.zdc_id_unbind)
    NamedView zdcIdUnbind;
    @From(R.id.zdc_id_tast)
    NamedView zdcIdTast;

    /**
     * Built in onCreate and also used by the clear cache row, which is why that row checks it for
     * null.
     */
    private CacheSizeCalculator cacheCleaner;

    /**
     * A context that is not an Activity has no task to start into, so NEW_TASK is added in that
     * case.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_mine_activity_settings);
        bindListeners();
        startCacheCalculation();
    }

    private void bindListeners() {
        titleBar.getLeftImage().setOnClickListener(this);
        modifyPwd.setOnClickListener(this);
        messageCenter.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        protocol.setOnClickListener(this);
        privatePolicy.setOnClickListener(this);
        unbind.setOnClickListener(this);
        exit.setOnClickListener(this);
        unregister.setOnClickListener(this);
        zdcIdUnbind.setOnClickListener(this);
        zdcIdTast.setOnClickListener(this);
    }

    private void startCacheCalculation() {
        cacheCleaner = CacheSizeCalculator.of(collectCacheDirs());
        cacheCleaner.calculate(this);
    }

    @Override
    public void onResult(String format) {
        // The size is computed asynchronously and can arrive after the screen starts finishing; in
        // that case it is dropped instead of being written to the row.
        if (isFinishing()) {
            return;
        }
        clearCache.setValue(format);
    }

    /**
     * Returns the take-photo cache dirs first, then the four common ones; for example, two
     * take-photo dirs give an array of six, and none give just the four.
     */
    private File[] collectCacheDirs() {
        File[] takePhotoDirs = TakePhotoUtils.getCachePaths(BaseApp.getAppContext());
        File[] commonDirs = new File[]{
                DeviceUtils.getCacheFile(BaseApp.getAppContext(), "/download/"),
                DeviceUtils.getCacheFile(BaseApp.getAppContext(), "/glide/"),
                DeviceUtils.getCacheFile(BaseApp.getAppContext(), "/takephoto/"),
                DeviceUtils.getCacheFile(BaseApp.getAppContext(), "/audiorecorder/")
        };
        File[] dirs;
        if (takePhotoDirs != null && takePhotoDirs.length > 0) {
            dirs = new File[takePhotoDirs.length + commonDirs.length];
            System.arraycopy(takePhotoDirs, 0, dirs, 0, takePhotoDirs.length);
            System.arraycopy(commonDirs, 0, dirs, takePhotoDirs.length, commonDirs.length);
        } else {
            dirs = new File[commonDirs.length];
            System.arraycopy(commonDirs, 0, dirs, 0, commonDirs.length);
        }
        return dirs;
    }

    @Override
    public void onClick(View v) {
        if (modifyPwd == v) {
            EventTracker.track("40000014");
            LoginAndRegisterActivity.startWithResetPasswordFrom(this, true, getLocalClassName());
        } else if (messageCenter == v) {
            EventTracker.track("40000015");
            openActivity(MessageSettingsActivity.class);
        } else if (clearCache == v) {
            if (cacheCleaner != null) {
                // Empties the stored cache record, then asks the calculator to delete the files,
                // passing this screen as the callback for the new size.
                CacheSizeCalculator.CacheStore.getInstance(this).clear();
                cacheCleaner.clearCache(this);
            }
        } else if (aboutUs == v) {
            EventTracker.track("40000017");
            openActivity(AboutUsActivity.class);
        } else if (protocol == v) {
            EventTracker.track("40000018");
            openWebPage(H5Urls.getUserAgreementUrl(), "用户协议");
        } else if (privatePolicy == v) {
            EventTracker.track("40000021");
            openWebPage(H5Urls.getPrivacyAgreementUrl(), "隐私政策");
        } else if (exit == v) {
            EventTracker.track("40000019");
            logout();
        } else if (titleBar.getLeftImage() == v) {
            onBackPressed();
        } else if (zdcIdUnbind == v) {//解除与车机绑定
            unbindCar();
        } else if (zdcIdTast == v) {//任务页
            SchemeLauncher.launch(getContext(), "https://shop.example/app/mall/task?sourceType=more");
        } else if (unbind == v) {
            //车机绑定信息
            int type = UserSettings.getUserCarStatus();
            if (type == 0) {
                SchemeLauncher.launch(getContext(), "zhidaoauto://phoenix/main_page?pageId=car_manager");
            } else {
                EventTracker.track("87014001");
                openActivity(unbindCarMachine.class);
            }
        } else if (unregister == v) {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + "4000000000");
            intent.setData(data);
            startActivity(intent);
        }
    }

    private void openWebPage(String url, String title) {
        WebViewClientActivity.startActivity(getContext(), url, title, true, true);
    }

    /**
     * The session is cleared first, then the login screen is opened and every other activity is
     * finished, and this one is finished as well.
     */
    private void logout() {
        LoginSession.logout(this);
        openActivity(LoginAndRegisterActivity.class);
        ActivityStack.finishAllExcept(LoginAndRegisterActivity.class);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("400517");
        // Uses the same status test as the binding row in onClick, so the label and the row's
        // action always agree.
        if (UserSettings.getUserCarStatus() == 0) {
            unbind.setDetailTv("未绑定");
        } else {
            unbind.setDetailTv("已绑定");
        }
    }

    private void unbindCar() {
        String sn = UserSettings.getSn();
        String phone = UserSettings.getUserPhone();
        // The unbind request identifies the car by the stored serial and the user's phone.
        Map<String, Object> params = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("sn", sn).put("phone", phone).build();

        CarLifeApiProvider.getAuthApi().unbindCar(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setMessage("解绑中...")) {
                    @Override
                    protected void onSuccess(BaseData2 d) {
                        super.onSuccess(d);
                        // After the server confirms, the stored car identifiers are cleared and
                        // the linkage handler is told the car is now unbound.
                        UserSettings.setVin(null);
                        UserSettings.setCarDeviceImei(null);
                        UserSettings.setIccid(null);
                        UserSettings.setSn(null);
                        LinkageManager.getInstance().getLinkageHandler().onUnbound();
                    }

                    @Override
                    protected void onFailure(int code, String errormessage) {
                        super.onFailure(code, errormessage);
                        // Error code -1000 gets a fixed failure text; any other code shows the
                        // server's message.
                        ToastUtils.show(code == -1000 ? "解除绑定失败" : errormessage);
                    }
                });
    }
}
