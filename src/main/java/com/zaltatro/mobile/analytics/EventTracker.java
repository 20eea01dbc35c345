/*
 * Sends analytics events; each call that sends one goes through trackWithParams, which sets debug
 * custom params on the Analytics singleton, adds a signed device block under "mushroom" and then
 * calls track.
 */
package com.zaltatro.mobile.analytics;

import android.text.TextUtils;

import com.mitador.analytics.Analytics;
import com.zaltatro.mobile.api.ParamMaps;
import com.zaltatro.mobile.utils.DeviceInfoCollector;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

	/**
	 * 统计事件的计数
	 * 
	 * @param name
	 *            事件名称
	 */
	public static void track(String name) {
		trackWithParams(name, new JSONObject());
	}

	public static void trackPairs(String name, String... params) {
		int argNum = params.length;
		// An odd count drops the whole event; null entries become the text "null" through
		// String.valueOf and are kept, while empty keys or values are skipped.
		if (argNum % 2 != 0) {
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			for (int i = 0; i < argNum; i = i + 2) {
				String key = String.valueOf(params[i]);
				String value = String.valueOf(params[i + 1]);
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
					paramJSON.put(key, value);
			}
			trackWithParams(name, paramJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static void trackWithParams(String name, JSONObject paramJSON) {
		Analytics.getInstance().setCustomParams(
				ParamMaps.getDebugParams());

		// put mushroom
		if (paramJSON != null) {
			try {
				paramJSON.put("mushroom", DeviceInfoCollector.getInstance()
						.buildSignedParams());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Analytics.getInstance().track(name, paramJSON);
	}
}
