/*
 * Reports phone, notification status and action events through EventTracker.
 * syncNotificationStatus compares the current notification permission, read by
 * isNotificationEnabled, with the value saved in AppSettings and sends an event only when they
 * differ. trackSafely wraps a plain event so a thrown exception is printed instead of reaching the
 * caller.
 */
package com.zaltatro.mobile.analytics;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.zaltatro.mobile.storage.prefs.AppSettings;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionTracker {

	public static void trackPhone() {
		trackPhone("");
	}

	public static void trackPhone(String event_code) {
		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("phone", UserSettings.getUserPhone());
			EventTracker.trackWithParams(event_code, paramJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void trackStatus(int status) {
		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("status", status);
			EventTracker.trackWithParams("", paramJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步通知权限状态，有变化时上报
	 * 
	 * @param context
	 */
	public static void syncNotificationStatus(Context context) {
		int nowStatus = isNotificationEnabled(context) ? 1 : 0;
		int oldStatus = AppSettings.getNotificationStatus();
		// The new value is saved before reporting, so a later call in the same state sends nothing
		// even if this report did not go out.
		if (nowStatus != oldStatus) {
			AppSettings.setNotificationStatus(nowStatus);
			trackStatus(nowStatus);
		}
	}

	/**
	 * <pre>
		 *  检测通知权限是否开启
		 *  无法检测时默认为开启
		 * </pre>
	 * 
	 * @param context
	 */
	public static boolean isNotificationEnabled(Context context) {
		// On API 24 and up the support library answers; if it throws, the method reports enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			NotificationManagerCompat compat = NotificationManagerCompat.from(context);
			boolean isEnabled = true;
			try {
				isEnabled = compat.areNotificationsEnabled();
			} catch (Exception e) {
			}
			return isEnabled;
		}

		// From API 19 to 23 the checkOpNoThrow method and the OP_POST_NOTIFICATION field are
		// reached by reflection; the field is static, so the argument to get is ignored, and only
		// MODE_ALLOWED counts as enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;
			Class appOpsClass = null;
			try {
				appOpsClass = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
						String.class);
				Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
				int value = (int) opPostNotificationValue.get(Integer.class);
				int status = (int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
				return (status == AppOpsManager.MODE_ALLOWED);

			} catch (Exception e) {
				e.printStackTrace();
				// 默认是开启
				return true;
			}
		} else {
			// 默认是开启
			return true;
		}
	}

	public static void trackAction(String action, String name, int jumpWay) {
		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("", action);
			paramJSON.put("name", name);
			paramJSON.put("act", jumpWay);
			EventTracker.trackWithParams("", paramJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 防止发生异常无法正常使用APP
	 * 
	 * @param eventCode
	 */
	public static void trackEvent(String eventCode) {
		trackSafely(eventCode);
	}

	/**
	 * Catches any Exception, including runtime ones from the analytics library, which EventTracker
	 * itself lets through since it catches only JSONException.
	 */
	public static void trackSafely(String eventCode) {
		try {
			EventTracker.track(eventCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
