/*
 * Wraps one lazily built, shared Gson instance and turns conversion failures into null results
 * instead of exceptions.
 */
package com.mitador.network.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @description Gson转换封装
 */

public class GsonUtil {
    private volatile static Gson gson;

    protected GsonUtil() {
    }

    public static Gson getGson() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (gson == null) {
            synchronized (GsonUtil.class) {
                if (gson == null) {
                    gson = new GsonBuilder().create();
                }
            }
        }
        return gson;
    }

    public static String toJson(Object src) {
        if (src == null) {
            return null;
        }

        try {
            return getGson().toJson(src);
        } catch (Exception e) {
        }

        return null;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }

        try {
            return getGson().fromJson(json, classOfT);
        } catch (Exception e) {
        }

        return null;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Null or empty input returns null rather than an empty list.
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each array element must be a JSON object; any other element throws, and the
                // whole call returns null. An element Gson cannot map becomes a null entry in the
                // list.
                T bean = fromJson(array.getJSONObject(i).toString(), cls);
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
