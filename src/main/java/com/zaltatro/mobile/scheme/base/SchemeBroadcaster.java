/*
 * Wraps an intent in an envelope broadcast through LocalBroadcastSender, which is the shape
 * PhoenixReceiver unpacks. broadcastUri builds a bare intent carrying only the URI as data and
 * delegates to broadcastIntent.
 */
package com.zaltatro.mobile.scheme.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mitador.scheme.LocalBroadcastSender;

/**
 * 描述：广播Uri
 */
public class SchemeBroadcaster {

    /**
     * 发送Uri
     *
     * @param target    目标host
     * @param uri       Uri
     */
    public static void broadcastUri(Context context, String target, String uri) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        broadcastIntent(context, target, intent);
    }

    /**
     * 发送Intent
     *
     * @param target     target & data, 根据service的标识确定
     * @param intent 自定义Intent
     */
    public static void broadcastIntent(Context context, String target, Intent intent) {
        Intent broadcastIntent = new Intent();

        broadcastIntent.setAction("com.mitador.action.EXTERNAL_INTENT");
        if (!TextUtils.isEmpty(target)) {
            String uri = String.format("OneReceiver://%s/external_intent", target);
            broadcastIntent.setData(Uri.parse(uri));
        }
        broadcastIntent.putExtra("scheme", SchemeConstants.SCHEME);
        broadcastIntent.putExtra("host", target);
        // The wrapped intent rides in the "intent" extra, the key PhoenixReceiver reads back.
        broadcastIntent.putExtra("intent", intent);
        LocalBroadcastSender.getInstance(context).send(broadcastIntent);
    }
}
