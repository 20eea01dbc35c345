/*
 * Application class that wires up process-wide services, and only does so on the app's main
 * process. Core setup comes first, covering the router, environment, logging, session receivers,
 * activity tracking and screen auto-size. The remaining third-party and network setup in initAll
 * runs at launch only if the privacy policy has been accepted; because initAll is public and
 * static, it can also be called without an instance. Two session receivers react to login and
 * logout. An activity counter detects moves to foreground and background, and on each move
 * connects or disconnects IM, tells the socket dispatcher and reports app status.
 */
package com.zaltatro.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.toast.ToastUtils;
import com.darsh.multipleimageselect.MISConfigs;
import com.mitador.analytics.Analytics;
import com.mitador.log.simplelog.LogLevel;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.NetworkConfig;
import com.mitador.scheme.SchemeManager;
import com.mitador.web.StringRegistry;
import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.jalnedor.utilslib.ActivityStack;
import com.jalnedor.utilslib.ProcessUtils;
import com.jalnedor.utilslib.StatusBarUtil;
import com.jalnedor.utilslib.UrlEncodeUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.analytics.PermissionTracker;
import com.zaltatro.mobile.api.ApiRepository;
import com.zaltatro.mobile.api.ParamMaps;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.business.splash.SplashManager;
import com.zaltatro.mobile.c.ActivityCallbacks;
import com.zaltatro.mobile.c.BatteryReceiver;
import com.zaltatro.mobile.c.SensorEventDispatcher;
import com.zaltatro.mobile.carlife.AutoSizeConfigurator;
import com.zaltatro.mobile.carlife.database.WifiDatabaseCallback;
import com.zaltatro.mobile.commonservice.ImService;
import com.zaltatro.mobile.commonservice.callback.ImCallback;
import com.zaltatro.mobile.helper.BatteryMonitor;
import com.zaltatro.mobile.helper.SensorHelper;
import com.zaltatro.mobile.helper.UserInfoManager;
import com.zaltatro.mobile.linkage.DbSchemaHelper;
import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.login.linkage.LoginLinkageImpl;
import com.zaltatro.mobile.login.session.SessionReceiver;
import com.zaltatro.mobile.map.RouteNaviManager;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.event.MotorcadePageCloseEvent;
import com.zaltatro.mobile.navigator.NavigatorImpl;
import com.zaltatro.mobile.scheme.SchemeServiceLoader;
import com.zaltatro.mobile.socket.SocketMessageDispatcher;
import com.zaltatro.mobile.storage.prefs.AppSettings;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.third_ads.AdManager;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.SystemUtils;
import com.zaltatro.pushsdk.PushManager2;
import com.zaltatro.wxbase.WXConfig;

import org.greenrobot.eventbus.EventBus;

public class BaseApp extends Application {
    private static final String TAG = "BaseApp";
    /**
     * Assigned in onCreate; the static getters return null to anything that calls them before
     * then.
     */
    private static Application application;//全局唯一持有
    private static Context appContext;

    private static int pushMode = 1;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        application = this;
        // Other processes of the app skip every initialiser, so code running there cannot rely on
        // any of these services.
        if (ProcessUtils.isMainProcess(this)) {
            initCore();

            // Without accepted consent, none of initAll's services start at launch; trackPhone
            // still runs either way.
            if (UserSettings.isPrivacyPolicyAccepted()) {
                initAll();
            }
            PermissionTracker.trackPhone();
            SimpleLog.debug(TAG, "do init on main process");
        }
    }

    private void initCore() {
        initRouter();
        AppEnvironment.setAppContext(getAppContext());
        // The debug flag must be set before setEnvironment, which applies the URL config only when
        // debugging is off. If the order were reversed, the default of true would leave the config
        // unapplied.
        AppEnvironment.setDebugEnabled(AppBuildConfig.DEBUG);
        AppEnvironment.setEnvironment(AppBuildConfig.FLAVOR);
        setLogLevel();
        ToastUtils.init(this);
        StatusBarUtil.initStatusBarHeight(getAppContext());
        registerSessionReceivers();
        registerActivityCallbacks();
        initCarlife();
    }

    public static void initAll() {
        // Timing wraps the whole chain, and the total is logged under the "timer" tag.
        long startTime = System.currentTimeMillis();
        com.jalnedor.py4j.utils.PinyinHelper.getInstance().init(getAppContext());
        initAnalytics();
        initWeb();
        initNetwork();
        initSchemeRouter();
        initThirdAds();
        initCrashReport();
        initPush();
        initPlaceholderEmpty();
        initWechat();
        initMonitors();
        initBatteryMonitor();
        configSelectorStyles();
        registerServices();
        startSchemeService();
        long endTime = System.currentTimeMillis();
        Log.i("timer", "Base.Init cost " + (endTime - startTime) + "ms");
    }

    private static void initThirdAds() {
        AdManager.getInstance().init(getApplicationInstance(), "YOUR_AD_APP_ID");
    }

    private void initRouter() {
        registerRouteTables();
        // ARouter.init runs after the tables are registered, and runs even if registration failed.
        ARouter.init(this);
    }

    /**
     * Hands ARouter its route tables before init, as the arouter-register Gradle plugin does in
     * LogisticsCenter: this build has no such plugin, and a JVM host has no dex for ARouter to
     * scan. The tables are the ones arouter-compiler writes for the module "app" and the ones
     * arouter-api ships, plus MainTabRoutes, which the compiler cannot write (it takes no
     * AndroidX fragment).
     */
    private static void registerRouteTables() {
        try {
            // register is a private static method, so it is opened by reflection and invoked with
            // a null receiver.
            java.lang.reflect.Method register = com.alibaba.android.arouter.core.LogisticsCenter.class
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            java.util.List<String> names = new java.util.ArrayList<>();
            // Builds six names from two modules and three table kinds; for example, "app" with
            // "Root" gives com.alibaba.android.arouter.routes.ARouter$$Root$$app.
            for (String module : new String[] { "app", "arouterapi" }) {
                for (String table : new String[] { "Root", "Providers", "Interceptors" }) {
                    names.add("com.alibaba.android.arouter.routes.ARouter$$" + table + "$$" + module);
                }
            }
            names.add("com.zaltatro.mobile.business.MainTabRoutes");
            for (String name : names) {
                try {
                    // Class.forName acts as an existence check. A missing table is skipped, so one
                    // absent table does not block the rest.
                    Class.forName(name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                register.invoke(null, name);
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "route tables not registered", e);
        }
    }

    private void initCarlife() {
        AutoSizeConfigurator.initAutoSize(getApplicationInstance());
    }


    public static void registerServices() {
        LinkageManager.getInstance().register(new NavigatorImpl());
        LinkageManager.getInstance().register(new LoginLinkageImpl());
        LinkageManager.getInstance().register(new WifiDatabaseCallback());
        LinkageManager.getInstance().register(new DbSchemaHelper());
    }

    private static void startSchemeService() {
        SchemeServiceLoader.getInstance()
                .loadAndRegister();
    }

    private static void initMonitors() {
        SensorHelper.getInstance().init(getAppContext());
        SensorHelper.getInstance().registerSensor(5);
        SensorHelper.getInstance().registerSensor(1);
        SensorHelper.getInstance().registerSensor(9);
        SensorHelper.getInstance().registerSensor(4);
        SensorHelper.getInstance().addListener(new SensorEventDispatcher());
    }

    private static void initPlaceholderEmpty() {
    }

    private static void initBatteryMonitor() {
        BatteryMonitor.getInstance().register(getAppContext(), new BatteryReceiver());
    }

    private static void initWechat() {
        WXConfig.getInstance().setAppId("YOUR_WECHAT_APP_ID");
    }

    private static void initWeb() {
        // Registers the URL domain suffixes with the web string registry.
        StringRegistry.getInstance().addStrings(UrlConfig.DOMAIN_SUFFIXES);
    }

    /**
     * 设置log打印级别
     */
    private void setLogLevel() {
        // Verbose logging is set regardless of DEBUG.
        SimpleLog.setLevel(LogLevel.VERBOSE);
    }

    /**
     * 初始化网络框架
     */
    private static void initNetwork() {
        NetworkConfig.getInstance()
                .setContext(BaseApp.getAppContext())
                .setAppKey("YOUR_APP_KEY")
                .setExtraParams(ParamMaps.getDeviceInfo())
                .setDebug(true);
    }

    /**
     * 注册sessionReceiver
     */
    private void registerSessionReceivers() {
        // The receivers are instance fields initialised during construction, so they already exist
        // here even though they are declared further down.
        SessionReceiver.registerLogoutReceiver(getAppContext(), logoutReceiver);
        SessionReceiver.registerLoginReceiver(getAppContext(), loginReceiver);
    }

    /**
     * The session receivers are held process-wide: an ended application takes its own out, so
     * that a login or logout reaches only the running application's.
     */
    @Override
    public void onTerminate() {
        SessionReceiver.unregisterReceiver(this, loginReceiver);
        SessionReceiver.unregisterReceiver(this, logoutReceiver);
        super.onTerminate();
    }

    /**
     * 初始化路由
     */
    private static void initSchemeRouter() {
        long startTime = System.currentTimeMillis();
        SchemeManager.getInstance().init(getAppContext());
        long endTime = System.currentTimeMillis();
        Log.i("timer", "cost " + (endTime - startTime) + "ms");
        // The socket dispatcher is started here and again on every login broadcast.
        SocketMessageDispatcher.getInstance().start();
    }

    /**
     * 初始化统计
     */
    private static void initAnalytics() {
        Analytics.getInstance().start(AppEnvironment.getAppContext());
        Analytics.getInstance().setChannel(SystemUtils.getChannel(getAppContext()));
    }

    /**
     * 初始化bugly
     */
    private static void initCrashReport() {
        // The development-device flag and the debug argument to initCrashReport both follow DEBUG.
        CrashReport.setIsDevelopmentDevice(getAppContext(), AppBuildConfig.DEBUG);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getAppContext());
        //设置应用版本号
        strategy.setAppVersion(UrlEncodeUtils.getAppVersion(getAppContext(), false))
                .setAppPackageName(getAppContext().getPackageName())
                .setAppChannel(DeviceUtils.getChannelName(getAppContext()));
        // The strategy carries app version, package name and channel into crash reports.
        String appId = "YOUR_BUGLY_APP_ID";
        CrashReport.initCrashReport(getAppContext(), appId, AppBuildConfig.DEBUG, strategy);
    }

    /**
     * 初始化个推推送
     */
    private static void initPush() {
        com.igexin.sdk.PushManager.getInstance().initialize(getAppContext().getApplicationContext());
        PushManager2.getInstance().init(getApplicationInstance(), pushMode, DeviceUtils.getAppPackageName(getAppContext()));
    }

    /**
     * 初始化IM
     */
    private void initImService() {
        ImService imService = ARouter.getInstance().navigation(ImService.class);
        if (imService != null) {
            imService.connect();
        }
    }

    /**
     * 获取app全局context
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static Application getApplicationInstance() {
        return application;
    }

    /**
     * 登录广播接收
     */
    private SessionReceiver loginReceiver = new SessionReceiver() {
        @Override
        public void onSessionChanged(Bundle bundle) {
            // Pending analytics are flushed before any session data changes.
            Analytics.getInstance().flush();
            // A null bundle or a missing entry yields null, and that null is still passed to
            // saveLoginData. An entry of another type would throw ClassCastException at the cast.
            com.zaltatro.mobile.model.LoginData loginData = bundle == null ? null : (LoginData) bundle.get("loginData");
            UserInfoManager userInfoManager = new UserInfoManager();
            userInfoManager.saveLoginData(loginData);

            SocketMessageDispatcher.getInstance().start();

            // The ad user id is set only when the whole chain down to the user info is present.
            if (loginData != null && loginData.result != null && loginData.result.getUserInfo() != null) {
                AdManager.getInstance()
                        .setUserId(loginData.result.getUserInfo().getUserId());
            }
        }
    };

    /**
     * 注销广播接收
     */
    private SessionReceiver logoutReceiver = new SessionReceiver() {
        @Override
        public void onSessionChanged(Bundle bundle) {
            Analytics.getInstance().flush();
            // Logout clears stored user info and session cache first, then stops the socket
            // dispatcher, clears caches, destroys route navigation and finally posts a close event
            // for motorcade pages.
            UserSettings.clearUserInfo();
            AppSettings.clearSessionCache();

            ImService imService = ARouter.getInstance().navigation(ImService.class);
            if (imService != null) {
                imService.removeCallback(new ImCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                    }

                    @Override
                    public void onConnected() {
                    }
                });
            }

            SocketMessageDispatcher.getInstance().stop();
            SystemUtils.clearCache();
            RouteNaviManager.getInstance().destroy();

            EventBus.getDefault().post(new MotorcadePageCloseEvent());
            // Clearing the ad user id mirrors the login receiver, which sets it.
            AdManager.getInstance()
                    .setUserId(null);
        }
    };

    private void registerActivityCallbacks() {
        ActivityLifecycleManager.getInstance().init(this);
        ActivityLifecycleManager.getInstance()
                .register(new ActivityCallbacks() {
                    // Counts activities that are started but not yet stopped. For example, A
                    // starts (0→1, foreground work runs), B starts (1→2, nothing), A stops (2→1)
                    // and B stops (1→0, background work runs).
                    private int activityCount = 0;

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        super.onActivityCreated(activity, savedInstanceState);
                        ActivityStack.add(activity);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        super.onActivityDestroyed(activity);
                        ActivityStack.remove(activity);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // The check comes before the increment, so the foreground block runs only
                        // when the first visible activity starts.
                        if (activityCount == 0) {
                            ImService imService = ARouter.getInstance().navigation(ImService.class);
                            if (imService != null) {
                                imService.connect();

                                if (imService.isChatOpen(activity)) {
                                    LocationManager2.getInstance(BaseApp.getAppContext()).start(1000L);
                                }
                            }
                            PermissionTracker.trackEvent("50000002");
                            PermissionTracker.syncNotificationStatus(appContext);
                            Analytics.getInstance().flush();
                            SocketMessageDispatcher.getInstance().onForeground();
                            if (UserSettings.isLoggedIn()) {
                                // App status is reported as 1 on foreground and 0 on background,
                                // and only for logged-in users.
                                ApiRepository.INSTANCE.reportAppStatus(1);
                            }
                            SplashManager.onAppForeground();
                        }
                        activityCount++;
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // The decrement comes before the check, so the background block runs only
                        // when the last started activity stops.
                        activityCount--;
                        if (activityCount == 0) {
                            ImService imService = ARouter.getInstance().navigation(ImService.class);
                            if (imService != null) {
                                imService.disconnect();

                                if (imService.isChatOpen(activity)) {
                                    LocationManager2.getInstance(BaseApp.getAppContext()).stop();
                                }
                            }
                            PermissionTracker.trackEvent("50000003");
                            Analytics.getInstance().flush();
                            SocketMessageDispatcher.getInstance().onBackground();
                            if (UserSettings.isLoggedIn()) {
                                ApiRepository.INSTANCE.reportAppStatus(0);
                            }
                        }
                    }
                });
    }

    /**
     * 全局配置图片选择器完成按钮的背景
     */
    private static void configSelectorStyles() {
        // Both the selector's and the browser's completed buttons use the same drawable.
        MISConfigs.mis_selector_completed_button_background = R.drawable.mushroom_community_mis_complete_button_background;
        MISConfigs.mis_browser_completed_button_background = R.drawable.mushroom_community_mis_complete_button_background;
    }
}
