/*
 * Routes a parsed push notification. It may first take a notification id from the URL. It then
 * either displays the notification in the system tray or, for type 2, broadcasts its URL in-app,
 * and in every non-null case it posts the data on the default EventBus.
 */
package com.zaltatro.mobile.push;

import android.text.TextUtils;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.model.NotificationData;
import com.zaltatro.mobile.scheme.base.SchemeBroadcaster;

import org.greenrobot.eventbus.EventBus;

public class NotificationDispatcher {

    public static void dispatch(NotificationData data) {
        if (data == null) return;
        attachNotificationId(data);
        if (data.isOut()) {
            showNotification(data);
        } else {
            routeIncoming(data);
        }
        EventBus.getDefault().post(data);
    }

    /**
     * Applies only to URLs containing car_team_map. A missing or non-numeric value makes parseInt
     * throw, which is caught and printed, leaving the notification id unchanged.
     */
    private static void attachNotificationId(NotificationData data) {
        try {
            if (!TextUtils.isEmpty(data.getUrl())
                    && data.getUrl().contains("car_team_map")) {
                data.setNotificationId(Integer.parseInt(extractQueryParam(data.getUrl(), "")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the text after the first "?" (the whole string if there is none) and splits it on "&".
     * It returns the first piece containing paramName with "paramName=" removed: url a?x=1&y=2 and
     * name y give 2. Matching is by substring, so an earlier piece yy=3 would win. Returns an
     * empty string when nothing matches.
     */
    public static String extractQueryParam(String url, String paramName) {
        String queryString = url.substring(url.indexOf("?") + 1);
        String[] params = queryString.split("&");
        for (String param : params) {
            if (param.contains(paramName)) {
                return param.replace(paramName + "=", "");
            }
        }
        return "";
    }

    private static void showNotification(NotificationData data) {
        NotificationUtil.display(data);
    }

    private static void routeIncoming(NotificationData data) {
        if (data.getType() == 2) {
            SchemeBroadcaster.broadcastUri(AppEnvironment.getAppContext(), data.getProductLine(), data.getUrl());
        }
    }
}
