package com.zaltatro.mobile.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.PermissionTracker;
import com.zaltatro.mobile.model.NotificationData;

/**
 * 系统通知栏消息
 */
public final class NotificationUtil {

    static final String CHANNEL_ID = "push";

    private NotificationUtil() {
    }

    /**
     * 显示通知；点击打开应用
     */
    public static void display(NotificationData data) {
        Context context = AppEnvironment.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(context.getPackageName());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent contentIntent = PendingIntent.getActivity(context, data.getNotificationId(), intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(data.getTitle())
                .setContentText(data.getText())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(data.getNotificationId(), builder.build());
    }

    public static boolean isNotificationEnabled() {
        return PermissionTracker.isNotificationEnabled(AppEnvironment.getAppContext());
    }

}
