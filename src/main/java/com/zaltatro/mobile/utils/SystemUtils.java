/*
 * Static helpers over Android system services: opening videos through ACTION_VIEW intents,
 * switching the voice-call speaker, checking runtime permissions, and reading the operator,
 * activity and process state, manifest metadata and media volume. Further helpers read the
 * distribution channel, clear cookies, vibrate and measure the system bars. Two static fields
 * carry state between calls. savedVolume is written by turnOnSpeaker and restored by
 * turnOffSpeaker, so the on call must come first. channelName caches the channel after the first
 * getChannel call. Many methods catch exceptions and print them instead of throwing.
 */
package com.zaltatro.mobile.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;

import androidx.core.content.FileProvider;

import com.zaltatro.mobile.base.callback.IndexChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemUtils {

    private static final String TAG = "SystemUtils";
    /**
     * Voice-call stream volume captured by turnOnSpeaker before it raises the volume to maximum,
     * and written back by turnOffSpeaker. It stays 0 until turnOnSpeaker runs.
     */
    private static int savedVolume;
    /**
     * Filled lazily by getChannel and never reset, so the first value read is kept for the life of
     * the process.
     */
    private static String channelName;

    public static void openVideo(Context context, String path) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // The file goes through getFileUri, so on API 24+ the viewer gets a content URI and
            // needs the grant flags below to open it.
            intent.setDataAndType(getFileUri(context, new File(path)), "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Uri getFileUri(Context context, File file) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This needs a FileProvider declared with authority "<packageName>.fileprovider", and
            // the file must lie under one of its configured paths or getUriForFile throws.
            // openVideo catches that exception, but other callers receive it.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * The url is not checked. If no installed app can view it, startActivity throws, and the
     * exception is caught and printed.
     */
    public static void openVideoUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void turnOnSpeaker(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (null != audioManager) {
                // The mode is set to in-call before reading. savedVolume is captured whenever the
                // service exists, even when the speaker is already on, in which case the volume is
                // left unchanged.
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                if (!audioManager.isSpeakerphoneOn()) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(true);
                    // Raises the voice-call stream to its maximum. Flags 0 means no volume UI is
                    // shown.
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                            0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void turnOffSpeaker(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Acts only while the speaker is on and restores savedVolume, which is 0 if
            // turnOnSpeaker never ran. The in-call mode set by turnOnSpeaker is not reset here.
            if (null != audioManager && audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume,
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断你是否对指定权限的使用权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so true is returned without
        // checking. An exception during the check counts as not granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                if (androidx.core.app.ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * 判断是否有权限
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // A null or empty array gives false, not true. Otherwise every entry must be granted, and
        // the loop stops at the first one that is missing.
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static String getOperatorName(Context context) {
        String Operator = "";
        // Without READ_PHONE_STATE the result is the empty string. The subscriber ID prefix
        // selects one of three operator name strings; a null ID, an unmatched prefix or a
        // SecurityException leaves the result empty.
        if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorString = "";
            if (iPhoneManager != null) {
                try {
                    operatorString = iPhoneManager.getSubscriberId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            if (operatorString != null) {
                if (operatorString.startsWith("46000") || operatorString.startsWith("46002")
                        || operatorString.startsWith("46007")) {
                    Operator = "中国移动";
                } else if (operatorString.startsWith("46001")
                        || operatorString.startsWith("46006")) {
                    Operator = "中国联通";
                } else if (operatorString.startsWith("46003")) {
                    Operator = "中国电信";
                }
            }
        }

        return Operator;
    }

    /**
     * 判断当前APP进程是否处于前台运行
     */
    public static boolean isAppInForeground(Context context) {
        String packageName = getPackageName(context);
        String topActivityClassName = getTopActivityClassName(context);
        System.out.println("packageName=" + packageName + ",topActivityClassName=" + topActivityClassName);
        // Foreground is decided by whether the top activity's class name starts with this app's
        // package name. A top activity whose class lives in another package counts as background.
        if (packageName != null && topActivityClassName != null &&
                topActivityClassName.startsWith(packageName)) {
            System.out.println("---> 前台运行");
            return true;
        } else {
            System.out.println("---> 后台运行");
            return false;
        }
    }

    /**
     * 获取栈顶Activity的类名
     */
    public static String getTopActivityClassName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most one task is requested. A missing ActivityManager gives an empty list, so the
        // method returns null.
        final List<ActivityManager.RunningTaskInfo> tasks = activityManager != null ?
                activityManager.getRunningTasks(1) : new ArrayList<>();
        return tasks != null && !tasks.isEmpty() ? tasks.get(0).topActivity.getClassName() : null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取 metaData标签的值
     */
    public static String getMetaData(Context context, String key) {
        try {
            // Reads <meta-data> values from this app's manifest. A key that is absent gives null
            // from the Bundle, while a NameNotFoundException gives the empty string.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            return bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isActivityRunning(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        boolean isRunning = false;
        // resolveActivity returns null when no declared activity matches the class, and then false
        // is returned without querying tasks.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the ten most recent tasks are scanned, and each is matched on its base (root)
            // activity. An activity started on top of a different root is therefore not found.
            final List<ActivityManager.RunningTaskInfo> taskList = manager != null ? manager.getRunningTasks(10) : new ArrayList<>();
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    isRunning = true;
                    break;  //跳出循环，优化效率
                }
            }
        }
        return isRunning;
    }

    public static boolean isProcessRunning(Context context, String activity) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> tasks = activityManager != null ?
                activityManager.getRunningAppProcesses() : new ArrayList<>();
        // Process names are compared exactly, so the argument must be a process name, such as the
        // package name for the default process. The loop keeps running after a match without
        // changing the result.
        for (ActivityManager.RunningAppProcessInfo info : tasks) {
            if (info.processName.equals(activity)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * 读取媒体音量，并把当前值和最大值回调给listener
     */
    public static void readVolume(Context context, IndexChangeListener listener) {
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (null == mAudioManager) {
                return;
            }
            final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //获取系统最大音量
            final int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //获取当前值
            if (null != listener) {
                // Values are passed as (current, max) for the music stream, for example 7 and 15.
                // Nothing is called when listener is null.
                listener.onIndexChanged(currentVolume, maxVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void keepScreenOn(Activity activity) {
        // The flag stays on the window until something clears it; this class never removes it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 获取渠道名
     *
     * @return 如果没有获取成功(没有对应值 ， 或者异常)，则返回默认渠道名
     */
    public static String getChannel(Context context) {
        // The channel is read only on the first call. The constant default is used when the reader
        // throws or returns empty, and the cached value serves every later call.
        if (channelName == null) {
            try {
                channelName = com.meituan.android.walle.WalleChannelReader.getChannel(context, "examplevendor");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(channelName)) {
                channelName = "examplevendor";
            }
        }
        return channelName;
    }

    /**
     * 清空cookie
     */
    public static void clearCache() {
        try {
            // On API 21+ the asynchronous removeAllCookies runs with no callback; older versions
            // use the synchronous removeAllCookie.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
            } else {//如果是5.0以下的话
                CookieManager.getInstance().removeAllCookie();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 振动
     */
    public static void vibrate(Context context, long milliseconds) {
        try {
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (null == vib) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26+ takes a VibrationEffect, here a one-shot of the given milliseconds at
                // the default amplitude.
                vib.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vib.vibrate(milliseconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension resource by name at run time. The result is in pixels
        // for the current density.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);

        return height;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Uses the same lookup as getNavigationBarHeight, with the status bar dimension.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);

        return height;
    }
}
