/*
 * Builds request signatures and digests with MD5 and offers URL encoding helpers. sign copies the
 * parameters into a map sorted by key, joins them as key=value& pairs, appends key= plus the MD5
 * of the secret, and returns the upper-case MD5 of that string. Hashing failures yield an empty
 * string rather than an exception.
 */
package com.mitador.network.utils;

import com.mitador.network.ApiParams;
import com.mitador.utils.digest.DigestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 签名Util
 */
public class SignUtil {

    public static String sign(Map<String, Object> map, String appSecret) {
        String sign = "";
        // A null or empty map returns the empty string without hashing the secret.
        if (map != null && !map.isEmpty()) {
            Set<String> keys = map.keySet();
            StrSortTreeMap treeMap = new StrSortTreeMap();
            for (String key : keys) {
                // A null key throws NullPointerException here from the comparator, outside any try
                // block.
                treeMap.put(key, map.get(key));
            }
            sign = buildSignString(treeMap, appSecret);
        }
        return sign;
    }

    /**
     * 获取签名字符串
     *
     * @param map       TreeMap
     * @param keySecret app 密钥
     * @return 签名字符串
     */
    private static String buildSignString(StrSortTreeMap map, String keySecret) {
        String sign = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Iteration follows ascending key order, so {b=2, a=1} with secret s gives
            // "a=1&b=2&key=" + md5(s); a null value is appended as "null".
            for (Map.Entry<String, Object> treeMap : map.entrySet()) {
                stringBuilder
                        .append(treeMap.getKey())
                        .append("=")
                        .append(treeMap.getValue())
                        .append("&");
            }
            stringBuilder.append("key=").append(DigestUtil.md5(keySecret));
            sign = DigestUtil.md5(stringBuilder.toString()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    public static String urlEncode(String str) {
        String encode = "";
        try {
            // Every Java platform supports UTF-8, so the catch branch is not expected to run.
            encode = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

    public static String urlDecode(String str) {
        String decode = "";
        try {
            decode = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decode;
    }

    public static String digest(ApiParams apiParams) {
        // The string to hash comes entirely from ApiParams; an MD5 failure yields "".
        String signString = apiParams.toSignString();
        String digest = "";
        try {
            digest = DigestUtil.md5(signString);
        } catch (Exception e) {
            //ignore;
        }
        return digest;
    }

    public static String signParams(Map<String, String> map) {
        ApiParams apiParams = new ApiParams(new Object[]{map});
        return digest(apiParams);
    }

    public static Map<String, Object> jsonToMap(JSONObject json) {
        // Keys end up in natural String order; values are kept as JSONObject.opt returns them, so
        // nested objects and arrays stay JSON types.
        Map<String, Object> params = new TreeMap<>();
        if (json != null) {
            for (Iterator iter = json.keys(); iter.hasNext(); ) {
                String key = (String) iter.next();
                Object obj = json.opt(key);
                params.put(key, obj);
            }
        }
        return params;
    }

    public static String md5(String content) {
        String result = "";
        try {
            result = DigestUtil.md5(content);
        } catch (Exception e) {
            //ignore;
        }
        return result;
    }

    private static class StrSortTreeMap extends TreeMap<String, Object> {

        private static final long serialVersionUID = 1L;

        public StrSortTreeMap() {
            super(new Comparator() {
                public int compare(Object obj, Object obj1) {
                    // 升序
                    return compareKeys((String) obj, (String) obj1);
                }

                public int compareKeys(String key1, String key2) {
                    // String.compareTo orders by UTF-16 code unit, so upper-case keys such as "Z"
                    // sort before lower-case "a".
                    return key1.compareTo(key2);
                }
            });
        }
    }
}
