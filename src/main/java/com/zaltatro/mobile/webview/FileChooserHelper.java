/*
 * Keeps at most one pending file-chooser callback from a WebView. The installed chrome client
 * hands each file input to openChooser, which starts the chooser intent. The host activity's
 * onActivityResult then passes the outcome back to the page. The host must forward
 * onActivityResult and call destroy, which answers any waiting callback with null.
 */
package com.zaltatro.mobile.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mitador.web.BaseWebView;
import com.mitador.web.WebFragment;

/**
 * Serves a page's file inputs in WebViewClientActivity: the input opens the system chooser that
 * the page's accept types ask for, and the picked files (or nothing, on cancel) go back to the
 * page.
 */
public class FileChooserHelper {
    static final int REQUEST_FILE_CHOOSER = 3001;

    private Activity activity;
    private WebFragment registeredFragment;
    private ValueCallback<Uri[]> filePathCallback;

    public FileChooserHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Installs the chooser on the fragment's WebView once; later calls for the same fragment do
     * nothing.
     */
    public void registerWebViewChromeClient(WebFragment webFragment) {
        // Comparing with the last fragment stops the same WebView from getting a new chrome client
        // on every call; a different fragment replaces it.
        if (webFragment == null || webFragment.getWebView() == null || registeredFragment == webFragment) {
            return;
        }
        registeredFragment = webFragment;
        webFragment.getWebView().setWebChromeClient(new BaseWebView.JsChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning true tells the WebView that the app will answer the callback itself.
                return openChooser(callback, params.createIntent());
            }
        });
    }

    private boolean openChooser(ValueCallback<Uri[]> callback, Intent intent) {
        // An earlier request that is still waiting is first answered with null, so each callback
        // is answered once and the new chooser replaces the old one.
        cancelPending();
        if (activity == null) {
            callback.onReceiveValue(null);
            return true;
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, the page gets null at once instead of waiting for
            // a result that never comes.
            cancelPending();
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult turns the result into the picked Uris, or null for a cancel or missing data.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }

    /**
     * The chooser asks for no permission of its own; nothing waits on a permission result here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void destroy() {
        cancelPending();
        activity = null;
        registeredFragment = null;
    }

    private void cancelPending() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
