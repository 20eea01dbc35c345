/*
 * Stores values sent by the page in a static map that FunJSReadData reads and FunJSRemoveData
 * prunes, so entries outlive any single handler instance.
 */
package com.zaltatro.mobile.webview;

import com.mitador.web.WebFragment;
import com.jalnedor.utilslib.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FunJSWriteData extends FuncBase {
    /**
     * A later write replaces the value stored under the same key.
     */
    public static Map<String, JSONObject> cacheMap = new HashMap<>();

    FunJSWriteData(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        if (jData == null) return null;
        // The map that JsonUtils.toJsonObjectMap builds from jData is merged in; keys not named in
        // this write keep their old values.
        cacheMap.putAll(JsonUtils.toJsonObjectMap(jData));
        return null;
    }

    @Override
    public boolean isAutoCallJs() {
        return true;
    }
}
