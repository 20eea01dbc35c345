/*
 * Reads push-vendor credentials from the app's manifest meta-data through PackageManager.
 * checkMetaData looks up the five vendor keys only so that each missing one is logged as an error,
 * and it discards the values. Each readMetaData call fetches the ApplicationInfo again into the
 * shared static appInfo field.
 */
package com.zaltatro.pushsdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 获取清单文件信息
 */
public class ManifestUtils {
    private static ApplicationInfo appInfo;
    private static final String TAG = "meta";

    /**
     * 检查Meta-Data配置
     *
     * @param context
     */
    public static void checkMetaData(Context context) {
        readMetaData(context, "com.huawei.hms.client.appid");
        readMetaData(context, "com.mi.push.app_id");
        readMetaData(context, "com.mi.push.app_key");
        readMetaData(context, "com.oppo.push.app_key");
        readMetaData(context, "com.oppo.push.app_secret");
    }

    /**
     * Returns the value converted with toString, or null when the key is absent, when the app has
     * no meta-data at all, or when the package lookup throws.
     */
    public static String readMetaData(Context context, String key) {
        Object object;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // 未配置任何meta-data时metaData为null
            object = appInfo.metaData != null ? appInfo.metaData.get(key) : null;
            if (object == null) {
                Log.e(TAG, key + "--信息未配置");
                return null;
            }
            return object.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
