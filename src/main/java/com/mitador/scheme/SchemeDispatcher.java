/*
 * An activity that turns an incoming URI into an in-process intent carrying its scheme, host and
 * the original intent, hands it to LocalReceiverRegistry and finishes at once.
 */
package com.mitador.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * scheme 跳转入口
 *
 */
public final class SchemeDispatcher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent or a URI there is nothing to route, so the activity closes.
        if (intent == null) {
            finish();
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            finish();
            return;
        }

        dispatch(data);
    }

    private void dispatch(Uri data) {
        Log.d("SchemeDispatcher", "sendBroadcast: " + data.getScheme() + "|" + data.getHost() + "|" + getIntent());
        // send broadcast
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("scheme", data.getScheme());
        // The host selects the receivers: a URI with host pay reaches only receivers registered
        // with biz id "pay".
        broadcastIntent.putExtra("host", data.getHost());
        broadcastIntent.putExtra("intent", getIntent());
        LocalReceiverRegistry.getInstance(this).send(broadcastIntent);
        finish();
    }

}
