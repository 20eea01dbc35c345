/*
 * Last step of the override chain. It asks the JsBridgeManager whether to take the URL. The
 * manager is held only weakly, so the static chain doesn't keep it alive. When the manager is
 * unset, collected or declines, the URL is passed on.
 */
package com.zaltatro.mobile.webview.override;

import android.webkit.WebView;

import com.zaltatro.mobile.webview.JsBridgeManager;

import java.lang.ref.WeakReference;

public class BusinessOperator extends OverriderOperator {

    private WeakReference<JsBridgeManager> managerRef;

    public void setManager(JsBridgeManager manager) {
        this.managerRef = new WeakReference<>(manager);
    }

    public BusinessOperator(OverriderOperator next) {
        super(next);
    }

    @Override
    public boolean operate(WebView view, String url) {
        if (this.managerRef != null && this.managerRef.get() != null) {
            if( this.managerRef.get().shouldOverrideUrlLoading(view, url)){
                return true;
            }
        }
        return doNext(view, url);
    }
}
