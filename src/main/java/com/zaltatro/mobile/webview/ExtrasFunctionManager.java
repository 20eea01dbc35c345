/*
 * Gives a plain WebView the subset of bridge functions that need no full web page host. register
 * announces their names to the page's script, and getBridgeNativeMethods supplies the native
 * handlers under the same names.
 */
package com.zaltatro.mobile.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.mitador.web.jsbridge.handlers.JsFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge functions that a page outside WebViewClientActivity (an article page on a plain
 * WebView) also offers: those that need no WebFragment or title bar.
 */
public class ExtrasFunctionManager {

    /**
     * Must match the keys put in the map by getBridgeNativeMethods; otherwise the page learns a
     * name with no handler, or a handler stays unannounced.
     */
    private static final String[] NAMES = {"obtainUserInfo", "writeData", "readData", "removeData", "handleScheme", "panelShare"};

    /**
     * Tells the page's bridge which extra functions exist.
     */
    public static void register(WebView webView) {
        if (webView == null) {
            return;
        }
        for (String name : NAMES) {
            // Each name is sent as a javascript: URL that calls bridge.register, so the page's
            // bridge script must already be loaded.
            webView.loadUrl("javascript:bridge.register('" + name + "');");
        }
    }

    public static Map<String, JsFunction> getBridgeNativeMethods(WebView webView, Activity activity) {
        // An activity that is not an H5ActionController gives null, and the handlers are built
        // with null.
        H5ActionController controller = activity instanceof H5ActionController ? (H5ActionController) activity : null;
        Map<String, JsFunction> functions = new HashMap<>();
        functions.put("obtainUserInfo", new FunGetUserInfo(controller, null));
        functions.put("writeData", new FunJSWriteData(controller, null));
        functions.put("readData", new FunJSReadData(controller, null));
        functions.put("removeData", new FunJSRemoveData(controller, null));
        functions.put("handleScheme", new FuncSchemeJump());
        functions.put("panelShare", new FunPanelShare(controller, null));
        return functions;
    }
}
