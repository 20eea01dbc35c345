/*
 * Connects a BaseWebView page to native handlers registered by command name. handleJsMessage
 * passes a page message carrying cmd and id to JsFunctionHandler, which looks the handler up in
 * the bridge attached to that WebView and runs it. When the handler asks for it, JsFunctionHandler
 * answers through a JsCallback keyed by id. Handlers that answer later pass their result to
 * handleJsCallback, which reuses the id stored under extra_id. The callH5 methods go the other way
 * and run script in the page by loading a javascript: URL.
 */
package com.mitador.web.jsbridge;

import android.webkit.WebView;

import androidx.collection.ArrayMap;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.web.BaseWebView;
import com.mitador.web.jsbridge.handlers.BaseJsFunction;
import com.mitador.web.jsbridge.handlers.JsFunction;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description js桥
 **/
public class JavascriptBridge {
    private static final String TAG = "JavascriptBridge";

    private BaseWebView webView;
    /**
     * Keyed by cmd; a later registration under the same cmd replaces the earlier handler.
     */
    private Map<String, JsFunction> functions;


    public JavascriptBridge(BaseWebView webView) {
        this.webView = webView;
        initBridge();
    }

    private void initBridge() {
        functions = new ArrayMap<>();
        registerDefaultFunctions();
    }


    /**
     * Both keys must exist, but their values are not checked, so empty strings still count as a
     * message.
     */
    public static boolean isJsMessage(JSONObject json) {
        return json != null && json.has("cmd")
                && json.has("id");
    }


    public static void handleJsMessage(WebView view, JSONObject data) {
        //JS发过来的通知包含两个含义，一个 cmd（原生功能名）一个 id (回调函数标识)
        SimpleLog.debug(TAG, "onGetDataFromJs:" + data.toString());
        try {
            String cmd = data.optString("cmd");
            String id = data.optString("id");
            // A message without params still gets an object, so extra_id can be attached.
            JSONObject params = data.optJSONObject("params");
            if (params == null) {
                params = new JSONObject();
            }
            // Handlers receive the callback id under extra_id, so one that replies later can hand
            // its result back through handleJsCallback.
            params.put("extra_id", id);
            JsFunctionHandler.callHandler(view, cmd, params, new JsCallback(view, id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleJsCallback(WebView view, JSONObject data) {
        String extra_id = null;
        try {
            if (data != null) {
                // Removing extra_id takes the id out of the payload, so the page receives only the
                // handler's own fields. With null data the id stays null and the page gets
                // bridge.callback(null, JSON.stringify(null)).
                extra_id = (String) data.remove("extra_id");
            }
            new JsCallback(view, extra_id).invoke(data);
        } catch (JsCallbackException e) {
            e.printStackTrace();
        }
    }


    public void registerFunction(String cmd, BaseJsFunction function) {
        functions.put(cmd, function);
    }

    public void registerFunctions(Map<String, JsFunction> mLocalApis){
        functions.putAll(mLocalApis);
    }

    public JsFunction getFunction(String cmd) {
        return functions.get(cmd);
    }

    /**
     * Also removes js_bridge_test, which initBridge registered.
     */
    public void clearFunctions() {
        if (functions != null && functions.size() > 0) {
            functions.clear();
        }
    }

    private void registerDefaultFunctions() {
        // Auto-callback is off by default in BaseJsFunction, so this result goes back to
        // JsFunctionHandler but is not sent to the page unless setAutoCallJs(true) is called.
        registerFunction("js_bridge_test", new BaseJsFunction() {
            @Override
            public JSONObject execute(JSONObject params) {
                SimpleLog.debug(TAG, "js_bridge_test: " + (params == null ? "null" : params.toString()));
                JSONObject returns = new JSONObject();
                try {
                    returns.put("test_key", "test_value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return returns;
            }
        });
    }

    /**
     * The argument is a complete script, so "init(1)" loads "javascript:init(1)"; nothing is added
     * or escaped.
     */
    public void callH5MethodWithParams(String jsMethodName) {
        SimpleLog.debug(TAG, "callH5Method methodNameWithParams=" + jsMethodName);
        if (webView != null) {
            String jsCallback = "javascript:" + jsMethodName;
            SimpleLog.debug(TAG, jsCallback);
            webView.loadUrl(jsCallback);
        } else {
            SimpleLog.error(TAG, "webView is null when callH5Method methodNameWithParams=" + jsMethodName);
        }
    }

    /**
     * params is pasted between the parentheses unescaped, so it must already be valid script text:
     * jsMethod "show" with params {"a":1} gives javascript:show({"a":1}), and null params give
     * javascript:show().
     */
    public void callH5Method(String jsMethod, String params) {
        SimpleLog.debug(TAG, "callH5Method methodName=" + jsMethod + ",jsonParams=" + params);

        if (webView != null) {
            String jsCallback = "javascript:" + jsMethod + "()";
            if (params != null) {
                jsCallback = "javascript:" + jsMethod + "(" + params + ")";
            }
            SimpleLog.debug(TAG, jsCallback);
            webView.loadUrl(jsCallback);
        } else {
            SimpleLog.error(TAG, "webView is null when callH5Method methodName=" + jsMethod + ",jsonParams=" + params);
        }
    }

    /**
     * The names the pages call: callback, callHandler and callJs call an H5 method with params,
     * executeScript runs a script in the page.
     */
    public void callJs(String jsMethod, String params) {
        callH5Method(jsMethod, params);
    }

    public void callback(String jsMethod, String params) {
        callH5Method(jsMethod, params);
    }

    public void callHandler(String jsMethod, String params) {
        callH5Method(jsMethod, params);
    }

    public void executeScript(String script) {
        callH5MethodWithParams(script);
    }
}
