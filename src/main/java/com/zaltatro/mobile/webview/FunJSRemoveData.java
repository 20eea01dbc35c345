/*
 * Deletes entries from the shared FunJSWriteData.cacheMap when the page asks, and never replies
 * with data.
 */
package com.zaltatro.mobile.webview;

import android.text.TextUtils;

import com.mitador.web.WebFragment;

import org.json.JSONObject;

public class FunJSRemoveData extends FuncBase {

    FunJSRemoveData(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        if (jData == null) return null;
        String key = jData.optString("key");
        if (FunJSWriteData.cacheMap != null) {
            try {
                // An absent or empty "key" clears every stored entry; otherwise only the named
                // entry is removed, and removing a key that is not stored changes nothing.
                if (TextUtils.isEmpty(key)) {
                    FunJSWriteData.cacheMap.clear();
                } else {
                    FunJSWriteData.cacheMap.remove(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean isAutoCallJs() {
        return true;
    }
}
