/*
 * Static Android helpers for audio routing, permission checks, carrier lookup, task and process
 * inspection, and screen, cookie and vibration control. Most methods look up a system service from
 * the Context and print exceptions instead of throwing them. enableSpeaker and disableSpeaker
 * share the static savedVolume, so they work as a pair, enable first. isForeground builds on
 * getAppPackageName and getTopActivityClassName, and hasPermissions and getOperatorName build on
 * hasPermission.
 */
package com.zaltatro.utils.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class SystemUtils {
  private static final String TAG = "SystemUtils";
  
  /**
   * Voice-call volume captured by enableSpeaker and restored by disableSpeaker; it is 0 until
   * enableSpeaker runs, so if disableSpeaker finds the speaker on before any enable, it sets the
   * voice-call stream to 0.
   */
  private static int savedVolume;
  private static String cachedValue;

  public static void reportEvent(Context context, String id) {
  }

  public static void openVideo(Context context, String url) {
    // Asks the system for any app that views the URL as video; when none can handle it, the
    // exception from startActivity is printed and nothing else happens.
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, "video/*");
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 切换到扬声器模式(默认为耳机模式)
   * 开启扬声器,并将音量设置为最大
   */
  public static void enableSpeaker(Context context) {
    try {
      AudioManager audioManager =
        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      audioManager.setMode(AudioManager.MODE_IN_CALL);
      
      // Read on every call, even when the speaker is already on: a second enableSpeaker after the
      // volume was raised to a maximum of, say, 7 records 7, so disableSpeaker later restores 7
      // rather than the earlier level.
      savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
      
      // Only when the speaker was off is it turned on and the voice-call stream raised to its
      // maximum, with no UI flags (0).
      if (!audioManager.isSpeakerphoneOn()) {
          audioManager.setMode(AudioManager.MODE_IN_CALL);
          audioManager.setSpeakerphoneOn(true);
          audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
            audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
            0);
      }
        
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  
  public static void disableSpeaker(Context context) {
	  try {
		  AudioManager audioManager = 
			  (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		  // Does nothing when the speaker is already off; it restores the saved volume but leaves
		  // the audio mode that enableSpeaker set to MODE_IN_CALL.
		  if (audioManager != null && audioManager.isSpeakerphoneOn()) {
			  audioManager.setSpeakerphoneOn(false);
			  audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 
				savedVolume, 
				0);
		}
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
  }

    /**
     * 是否拥有某个权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so true is returned; on newer
        // versions an exception during the check yields false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return false;
    }


  /**
   * hasPermissions
   */
  public static boolean hasPermissions(Context context, String[] permissions) {
    // A null or empty array returns false, not true; otherwise the loop stops at the first
    // permission not granted.
    if (permissions == null ||
        permissions.length == 0) {
      return false;
    }
    boolean pass = true;
    for (String perm : permissions) {
      if (!SystemUtils.hasPermission(context, perm)) {
        pass = false;
        break;
      }
    }
    return pass;
  }

    public static String normalize(String value){
        return "";
    }
    /**
     * 获取当前运营商
     */
    public static String getOperatorName(Context context) {
        // Without READ_PHONE_STATE, or when the subscriber ID is null or has an unlisted prefix,
        // an empty string is returned.
        if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            String operatorName = "";
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator;
            try {
                operator = tm.getSubscriberId();
            } catch (SecurityException e) {
                operator = null;
            }
            Log.e("SystemUtils", "运营商代码" + operator);
            if (operator != null) {
                // The subscriber ID begins with country code 460 and a two-digit network code, so
                // matching five characters picks the carrier; for example an ID starting 46007
                // gets the same label as one starting 46000.
                if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
                    // 中国移动
                    operatorName = "中国移动";
                } else if (operator.startsWith("46001") || operator.startsWith("46006")) {
                    // 中国联通
                    operatorName = "中国联通";
                } else if (operator.startsWith("46003")) {
                    // 中国电信
                   operatorName = "中国电信";
                }
            }
            return operatorName;
        }
        return "";
    }

    /**
     * 根据栈顶Activity判断应用是否在前台运行
     */
    public static boolean isForeground(Context context) {
        String packageName = getAppPackageName(context);
        String topActivityClassName = getTopActivityClassName(context);
        System.out.println("packageName=" + packageName + ",topActivityClassName="+topActivityClassName);
        // Foreground means the top activity's class name begins with this app's package name; an
        // activity class declared under another package prefix counts as background.
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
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
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // From API 21 the platform returns only the caller's own tasks. An empty list returns
        // null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            // Only one task is requested, so this reads the top activity of the first task
            // returned.
            ComponentName f = runningTaskInfos.get(0).topActivity;
            return f.getClassName();
        } else {
            return null;
        }
    }


    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
    /**
     * 判断Activity是否在运行
     */
    public static boolean isActivityRunning(Context context, Class<?> cls) {
        Intent serviceIntent = new Intent(context, cls);

        // An activity that does not resolve for this package makes the method return false without
        // querying tasks.
        ComponentName localComponentName = serviceIntent.resolveActivity(context.getPackageManager());
        if (null != localComponentName) {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName service;
            // Only the base activity of each of up to 10 tasks is compared, so an activity running
            // above another in its task is not found.
            List<ActivityManager.RunningTaskInfo> listInfos = mActivityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo info : listInfos) {
                service = info.baseActivity;
                if (service.equals(localComponentName)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前进程是否存在
     *
     * @param name 进程名
     *
     * @return 是否存在
     */
    public static boolean isProcessRunning(Context context, String name) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            // The full process name must match exactly; a prefix of it does not count.
            if (info.processName.equals(name)) {
                return true;
            }
        }
        return false;
    }

  /**
   * 设置屏幕常亮
   */
  public static void keepScreenOn(Activity activity) {
    activity.getWindow().addFlags(
      WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  /**
   * 清除WebView的Cookie
   */
  @SuppressWarnings("deprecation")
public static void clearCookies() {
    try {
	// API 21 and later use the asynchronous call with no completion callback; older versions use
	// the deprecated synchronous one, hence the suppressed warning.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        android.webkit.CookieManager.getInstance().removeAllCookies(null);
	} else {
	        android.webkit.CookieManager.getInstance().removeAllCookie();
	}
    } catch (Exception e) {
	e.printStackTrace();
    }
  }

  public static void vibrate(Context context, long millSceonds) {
    try {
      Vibrator vibrator =
        (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      if (vibrator == null) {
          return;
      }

      // API 26 and later need a VibrationEffect, here a one-shot at the device's default strength;
      // older versions pass the duration straight to the legacy call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          vibrator.vibrate(VibrationEffect.createOneShot(millSceonds, VibrationEffect.DEFAULT_AMPLITUDE));
      } else {
          vibrator.vibrate(millSceonds);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
