/*
 * Turns a JSONObject into flat maps, appends its entries to a URL as query parameters, and reads
 * an asset file into one string. The map and query helpers walk the object's keys and read each
 * value with opt getters, so a value of an unexpected type becomes a default instead of an
 * exception.
 */
package com.jalnedor.utilslib;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Json工具类
 */
public class JsonUtils {

      /**
      * @description 将JsonObject转为Map
      */
    public static Map<String, Object> toMap(JSONObject jsonObject) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        if (jsonObject == null) {
            return resultMap;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns every value into text: a number 5 becomes "5", and a nested object
            // becomes its JSON text.
            resultMap.put(key, jsonObject.optString(key));

        }
        return resultMap;
    }

    public static Map<String, JSONObject> toJsonObjectMap(JSONObject jsonObject) {
        Map<String, JSONObject> resultMap = new HashMap<String, JSONObject>();
        if (jsonObject == null) {
            return resultMap;
        }
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values that are not JSON objects, such as strings or arrays, are stored as null.
                resultMap.put(key, jsonObject.optJSONObject(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }


      /**
      * @description 追加URL参数
      */
    public static String appendQuery(String oldUrl, JSONObject jsonObject) {
        StringBuilder query = new StringBuilder();
        // A null or empty object returns oldUrl unchanged.
        if (jsonObject != null && jsonObject.length() > 0) {
            Iterator<String> keys = jsonObject.keys();
            boolean isFirst = true;
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key);
                if (!isFirst) {
                    query.append("&");
                }
                // Keys and values are appended as they are, without URL encoding.
                query.append(key);
                query.append("=");
                query.append(value);
                isFirst = false;
            }
            if (!TextUtils.isEmpty(query)) {
                // oldUrl must be non-null here. A trailing '?' or '&' is reused. Otherwise a '?'
                // at index 2 or later joins with '&', so "a.com?x=1" becomes "a.com?x=1&k=v"; if
                // there is no such '?', one is added.
                if (oldUrl.endsWith("?")) {
                    return oldUrl + query;
                }
                if (oldUrl.indexOf("?") > 1) {
                    if (oldUrl.endsWith("&")) {
                        return oldUrl + query;
                    }
                    return oldUrl + "&" + query;
                }
                return oldUrl + "?" + query;
            }
        }
        return oldUrl;
    }

    public static String readAsset(Context context, String assetName) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream open = context.getResources().getAssets().open(assetName);
            InputStreamReader inputStreamReader = new InputStreamReader(open);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                // readLine drops line breaks, so the lines are joined with nothing between them.
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
            bufferedReader.close();
            inputStreamReader.close();
            open.close();
        } catch (IOException e) {
            // On a read error the text read so far is returned, which is empty if the asset could
            // not be opened.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
