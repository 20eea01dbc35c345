// Stand-in for the OPPO push SDK (com.coloros.mcssdk.PushService): the service the app declares for
// the OPPO push channel. Notifications are shown by the system; nothing reaches this service here.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Handles no incoming push messages, unlike OPPO's service.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
