/*
 * Posts a system notification for a push message and builds what a tap on it opens. display reads
 * the application context and notification manager, and on Android O and later it registers the
 * "push" channel before posting. It then wraps the intent from tapIntent in a PendingIntent keyed
 * by the notification id and posts under that same id. tapIntent picks the tap target from the
 * message's url: http links go to the in-app browser, auto-scheme links go to SchemeDispatcher,
 * and anything else launches the app.
 */
package com.zaltatro.mobile.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mitador.scheme.SchemeDispatcher;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.PermissionTracker;
import com.zaltatro.mobile.model.NotificationData;
import com.zaltatro.mobile.utils.UrlUtils;
import com.zaltatro.mobile.webview.WebViewClientActivity;

/**
 * 系统通知栏消息
 */
public final class NotificationUtil {

    /**
     * Shared by the channel registered in display and by every notification built here, so both
     * must use the same id.
     */
    static final String CHANNEL_ID = "push";

    private NotificationUtil() {
    }

    /**
     * 显示通知；点击打开其url（见 tapIntent）
     */
    public static void display(NotificationData data) {
        Context context = AppEnvironment.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the manager nothing can be posted, so the message is dropped quietly.
        if (manager == null) {
            return;
        }
        // Channels exist only from O on; registering an id that already exists does not reset the
        // importance the user has chosen, so doing this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = tapIntent(context, data.getUrl());
        // FLAG_IMMUTABLE exists only from M on and is required for PendingIntents on newer
        // platforms; FLAG_UPDATE_CURRENT swaps in the new extras when a PendingIntent with the
        // same request code already exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The notification id doubles as the request code, so messages with different ids keep
        // separate tap intents. A repeated id replaces both the notification and its intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, data.getNotificationId(), intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(data.getTitle())
                .setContentText(data.getText())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // Posting under an id already shown replaces that notification instead of adding a second
        // one.
        manager.notify(data.getNotificationId(), builder.build());
    }

    /**
     * 点击通知同应用内横幅（SchemeLauncher.launch）一样打开url：网页在应用内浏览器打开，应用内链接交给
     * SchemeDispatcher；没有url时打开应用
     */
    private static Intent tapIntent(Context context, String url) {
        Intent intent;
        // The http check runs first, so a url that also passes isAutoSchemeUrl still opens in the
        // browser.
        if (UrlUtils.isHttpUrl(url)) {
            intent = WebViewClientActivity.newIntent(context, url, "", true, false);
        } else if (UrlUtils.isAutoSchemeUrl(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, SchemeDispatcher.class);
        } else {
            // This branch covers a null, empty or unrecognised url.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // With no launcher activity the intent carries only the package name.
            if (intent == null) {
                intent = new Intent();
                intent.setPackage(context.getPackageName());
            }
        }
        // A PendingIntent activity starts outside any existing activity task, so NEW_TASK is added
        // on every branch.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Delegates to PermissionTracker with the application context, so it can be called where no
     * Activity is at hand.
     */
    public static boolean isNotificationEnabled() {
        return PermissionTracker.isNotificationEnabled(AppEnvironment.getAppContext());
    }

}
