/*
 * Wraps one lazily built, shared Gson instance behind null-returning helpers: toJson and fromJson
 * catch every exception and answer null, and fromJsonList parses an array with org.json and feeds
 * each element's text back through fromJson.
 */
package com.zaltatro.utils.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GsonUtils {
    /**
     * Volatile so the double-checked locking in getGson publishes a fully built instance to other
     * threads.
     */
    private static volatile Gson gson;

    private GsonUtils() {
    }

    public static Gson getGson() {
        if (gson == null)
            synchronized (GsonUtils.class) {
                if (gson == null) {
                    gson = new GsonBuilder().create();
                }
            }
        return gson;
    }

    /**
     * 转化数据为json字符串
     */
    public static String toJson(Object object) {
        if (object == null)
            return null;
        try {
            return getGson().toJson(object);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 解析json字符串到对象数据
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) return null;
        try {
            return getGson().fromJson(json, clazz);
        } catch (Exception e) {
        }
        return null;
    }

    public static <T> List<T> fromJsonList(String jsonArray, Class<T> clazz) {
        List<T> lst = new ArrayList<T>();
        // Null or empty input returns null, not an empty list.
        if (TextUtils.isEmpty(jsonArray)) {
            return null;
        }
        try {
            JSONArray arr = new JSONArray(jsonArray);
            for (int i = 0; i < arr.length(); i++) {
                // An element Gson cannot convert becomes a null entry, while a non-object element
                // makes getJSONObject throw and the whole call return null.
                lst.add(fromJson(arr.getJSONObject(i).toString(), clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return lst;
    }
}
