/*
 * Holds keys and a JavaScript snippet for a WebView bridge; the snippet calls the page's
 * bridgeReady once, then sets window.bridge.isReady so later runs do nothing.
 */
package com.zaltatro.mobile.constants;

public class WebBridgeConstants
{
    /**
     * webview id，用来标识当前webview
     */
    public static final String WEBVIEW_ID_KEY = "webviewId";

    /**
     * 通知h5 bridge已就绪的脚本
     */
    public static final String BRIDGE_READY_SCRIPT = "if(window.bridgeReady && window.bridge && !window.bridge.isReady){bridgeReady(); window.bridge.isReady = true; }";

    /**
     * webview显示回调名
     */
    public static final String WEBVIEW_SHOW_CALLBACK = "webviewShowCallback";
}
