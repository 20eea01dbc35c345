/*
 * Static launchers for system intents (browser, dialer, location settings), a restart through the
 * linkage handler, and a small query-string parser. openUrl and dialPhone return quietly on null
 * or empty input instead of throwing.
 */
package com.zaltatro.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.zaltatro.mobile.linkage.LinkageManager;

/**
 * 打开外部页面、拨号、设置页，以及重新启动应用
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * 用浏览器打开
     */
    public static void openUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // The broad catch means a device with no app able to open the url does not crash; the
            // failure is only printed.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进程被回收后重建：从启动页重新开始
     */
    public static void startLinkage(Context context) {
        LinkageManager.getInstance().getLinkageHandler().initialize(context);
    }

    public static void dialPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // A context that is not an activity has no task to start into, so Android requires
        // NEW_TASK here or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * @return url 中参数 key 的值；没有时为 null
     */
    public static String getUrlParam(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        String query = url;
        int start = query.indexOf('?');
        if (start < 0) {
            return null;
        }
        query = query.substring(start + 1);
        // Splitting on '#' as well keeps a fragment out of the last value: for "p?a=1&b=2#x" and
        // key b the result is "2". The first matching pair wins; pairs without '=' or with an
        // empty name are skipped.
        for (String pair : query.split("[&#]")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                // Percent escapes in the value are decoded, so "a%20b" gives "a b".
                return Uri.decode(pair.substring(eq + 1));
            }
        }
        return null;
    }
}
