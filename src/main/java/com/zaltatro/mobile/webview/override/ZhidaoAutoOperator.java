/*
 * Passes URLs starting with "zhidaoauto:" to SchemeLauncher with the WebView's context and stops
 * the chain; any other URL goes to the next operator.
 */
package com.zaltatro.mobile.webview.override;

import android.webkit.WebView;

import com.zaltatro.mobile.scheme.SchemeLauncher;

public class ZhidaoAutoOperator extends OverriderOperator {
    public ZhidaoAutoOperator(OverriderOperator next) {
        super(next);
    }

    @Override
    public boolean operate(WebView view, String url) {
        if(url.startsWith("zhidaoauto:")){
            SchemeLauncher.launch(view.getContext(),url);
            return true;
        }
        return doNext(view,url);
    }
}
