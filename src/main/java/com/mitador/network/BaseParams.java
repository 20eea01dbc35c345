/*
 * Collects request parameters in a concurrent map and turns them into query strings or name/value
 * lists. Every constructor calls initParams first so that put always has a map to write to. put
 * checks each pair and stores the value in its String form, so all values that go in through put
 * are strings. Rejected pairs are not thrown but logged through SimpleLog at error level, and the
 * map is left unchanged. Subclasses build on getParamList for sorting and signing.
 */
package com.mitador.network;

import android.net.Uri;
import android.text.TextUtils;

import com.mitador.log.simplelog.SimpleLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Params基类
 *
 */
public abstract class BaseParams {

    private static final String TAG = "BaseParams";

    private ConcurrentHashMap<String, Object> params;

    /**
     * Returns the stored string, null for an absent key, or an empty string when the key is null.
     */
    public Object get(String key) {
        if (params != null && key != null) {
            return params.get(key);
        }
        return "";
    }

    /**
     * Copies each entry through put, so invalid entries are logged and dropped; source must not be
     * null.
     */
    protected BaseParams(Map<String, Object> source) {
        initParams();
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    protected BaseParams(String key, Object value) {
        initParams();
        put(key, value);
    }

    /**
     * Pairs are read as key, value, key, value; an odd count throws before anything is stored.
     * Keys go through String.valueOf, so ("page", 2, "size", 10) stores page="2" and size="10".
     */
    protected BaseParams(Object... keyValues) {
        initParams();
        int size = keyValues.length;
        if (size % 2 != 0) {
            throw new IllegalArgumentException("Supplied arguments must be even");
        }
        for (int i = 0; i < size; i += 2) {
            String paramName = String.valueOf(keyValues[i]);
            Object paramValue = keyValues[i + 1];
            put(paramName, paramValue);
        }
    }

    protected BaseParams() {
        initParams();
    }

    // 只接受非空字符串、基本类型及其包装类型
    private boolean isValidValue(Object value) {
        // A value passes when it is a non-empty CharSequence, or when its class can be assigned
        // from one of the wrapper classes checked below; null and empty strings fail.
        if (value instanceof CharSequence) {
            return !TextUtils.isEmpty((CharSequence) value);
        }
        if (value == null || value.getClass() == null) {
            return false;
        }
        Class type = value.getClass();
        return !(!type.isPrimitive() && !type.isAssignableFrom(Boolean.class)
                && !type.isAssignableFrom(Character.class)
                && !type.isAssignableFrom(Byte.class)
                && !type.isAssignableFrom(Short.class)
                && !type.isAssignableFrom(Integer.class)
                && !type.isAssignableFrom(Long.class)
                && !type.isAssignableFrom(Float.class)
                && !type.isAssignableFrom(Double.class));
    }

    private boolean isValidKey(String key) {
        return !TextUtils.isEmpty(key);
    }

    public BaseParams put(String key, Object value) {
        if (isValidKey(key) && isValidValue(value)) {
            // Storing String.valueOf(value) means put("n", 5) keeps "5", and a repeated key
            // replaces the earlier value.
            params.put(key, String.valueOf(value));
        } else {
            SimpleLog.error(TAG, "parameter key is illegal or parameter value is illegal");
        }
        return this;
    }

    public Object remove(String key) {
        return params.remove(key);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        return result.toString();
    }

    private void initParams() {
        params = new ConcurrentHashMap<>();
    }

    /**
     * Builds a new list on each call; editing a Param changes only that copy, not the map.
     */
    public List<Param> getParamList() {
        List<Param> paramList = new LinkedList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            paramList.add(new Param(entry.getKey(), entry.getValue()));
        }
        return paramList;
    }

    public Map<String, Object> getParamMap() {
        // Hands out the live map, so changes made through it bypass the key and value checks in
        // put.
        return params;
    }

    public String toQueryString() {
        StringBuilder result = new StringBuilder();
        for (Param param : getParamList()) {
            String key = param.getName();
            Object val = param.getValue();
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(key);
            result.append("=");
            // Only values are URI-encoded; keys are appended as stored, e.g. q="a b" gives
            // q=a%20b.
            result.append(Uri.encode(String.valueOf(val)));
        }
        return result.toString();
    }

    public static class Param {

        private String name;
        private Object value;

        public Param(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}
