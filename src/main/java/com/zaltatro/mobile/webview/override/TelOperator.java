/*
 * One link in the chain of URL override operators: tel: links are handled here, and all other URLs
 * go to the next operator.
 */
package com.zaltatro.mobile.webview.override;

import android.webkit.WebView;

import com.zaltatro.mobile.utils.IntentUtils;

/**
 * tel: 链接打开系统拨号盘
 */
public class TelOperator extends OverriderOperator {
    public TelOperator(OverriderOperator next) {
        super(next);
    }

    @Override
    public boolean operate(WebView view, String url) {
        if (url.startsWith("tel:")) {
            // The prefix is cut off, so "tel:123" passes "123" to dialPhone. Returning true marks
            // the URL as handled.
            IntentUtils.dialPhone(view.getContext(), url.substring("tel:".length()));
            return true;
        }
        return doNext(view, url);
    }
}
