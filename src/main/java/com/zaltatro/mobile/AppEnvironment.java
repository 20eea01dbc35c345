/*
 * Holds process-wide static environment state: the application context, a debug flag and the
 * current environment name. setEnvironment maps a name to an EnvironmentConfig and, only when
 * debugging is off, stores that config's type as the service URL position and switches UrlConfig
 * to it. isProductionEnvironment reads the stored position back. The debug flag therefore has to
 * be set before the environment; BaseApp does it in that order.
 */
package com.zaltatro.mobile;

import android.content.Context;

import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.constants.EnvironmentConfig;
import com.zaltatro.mobile.storage.prefs.AppSettings;

/**
 * app环境，域名变化引起的配置改变
 */

public class AppEnvironment {

    /**
     * Set by BaseApp during startup; it is null before that.
     */
    private static Context appContext;
    //是否开启调试
    public static boolean debugEnabled = true;
    //当前环境
    public static String environment = AppBuildConfig.FLAVOR;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        AppEnvironment.appContext = appContext;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static String getEnvironment() {
        return environment;
    }

    /**
     * The name is stored as given even when it is unknown. "prod" and any unrecognised name both
     * map to RELEASE, while "qa" maps to QA and "dev" to DEV.
     */
    public static void setEnvironment(final String env) {
        environment = env;
        EnvironmentConfig config = EnvironmentConfig.RELEASE;
        switch (env) {
            case "prod":
                config = EnvironmentConfig.RELEASE;
                break;
            case "qa":
                config = EnvironmentConfig.QA;
                break;
            case "dev":
                config = EnvironmentConfig.DEV;
                break;
            default:
                break;
        }
        // With debugging on, which is the default until setDebugEnabled runs, the name is recorded
        // but the stored URL position and UrlConfig stay unchanged.
        if (!AppEnvironment.isDebugEnabled()) {
            applyEnvironment(config);
        }
    }

    /**
     * Only a stored service URL position of 0 counts as production.
     */
    public static boolean isProductionEnvironment() {
        int urlPosition = AppSettings.getServiceUrlPosition();
        return urlPosition == 0;
    }

    private static void applyEnvironment(final EnvironmentConfig config) {
        AppSettings.setServiceUrlPosition(config.getType());
        UrlConfig.switchEnvironment(config.getType());
    }

}
