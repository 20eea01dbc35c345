// Stand-in for the Getui push SDK (com.igexin.sdk.PushService): the push connection service the app
// declares. The stand-in keeps no connection, so it does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
