/*
 * Unwraps the envelope built by SchemeBroadcaster and routes the inner intent's URI through
 * SchemeRouter. The inner intent travels in the "intent" extra. Its URI must use the zhidaoauto
 * scheme and the phoenix authority. Only its last path segment becomes the route key, and its
 * query parameters become the handler's params.
 */
package com.zaltatro.mobile.scheme.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.scheme.BizBroadcastReceiver;
import com.mitador.spi.annotations.Service;
import com.jalnedor.utilslib.UriParamParser;

import java.util.HashMap;

/**
 * 描述：接收zhidaoauto://phoenix/来源的广播，并进行分发，即将该广播中的原始Intent通过scheme router进行分发
 */
@Service(unit = SchemeConstants.HOST, value = BizBroadcastReceiver.class)
public class PhoenixReceiver extends BizBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getParcelableExtra("intent") == null) {
            SimpleLog.error("PhoenixReceiver", "intent or original intent is null");
            return;
        }
        Intent orginalIntent = intent.getParcelableExtra("intent");
        if (orginalIntent == null || orginalIntent.getData() == null) {
            return;
        }
        Uri uri = orginalIntent.getData();
        String scheme = uri.getScheme();
        String host = uri.getEncodedAuthority();
        String path = uri.getLastPathSegment();
        HashMap<String, String> params = UriParamParser.parse(uri);
        if (!isLegal(scheme, host) || TextUtils.isEmpty(path)) {
            return;
        }
        SchemeRouter.dispatch(context, path, params);
    }

    private boolean isLegal(String scheme, String host) {
        // Both the scheme and the host are compared without regard to case.
        return !TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase(SchemeConstants.SCHEME)
                && !TextUtils.isEmpty(host) && host.equalsIgnoreCase(SchemeConstants.HOST);
    }
}
