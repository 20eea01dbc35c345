/*
 * Takes any URL containing ".apk" anywhere, hands it to the system as an ACTION_VIEW intent in a
 * new task and stops the chain; other URLs go to the next operator.
 */
package com.zaltatro.mobile.webview.override;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

public class ApkOperator extends OverriderOperator {

    public ApkOperator(OverriderOperator next) {
        super(next);
    }

    @Override
    public boolean operate(WebView view, String url) {
        if(url.contains(".apk")){
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
            return true;
        }
        return doNext(view,url);
    }
}
