/*
 * Request parameters with key-sorted views used for signing and query strings. Each sorted view
 * calls getSortedParams, which takes a fresh list from the base class and sorts it by key with
 * String.compareTo, so ordering is by character code, e.g. "B" comes before "a".
 */
package com.mitador.network;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数
 *
 */
public class RequestParams extends BaseParams {

    public RequestParams(Map<String, Object> source) {
        super(source);
    }

    public RequestParams(String key, Object value) {
        super(key, value);
    }

    public RequestParams(Object... keyValues) {
        super(keyValues);
    }

    /**
     * Implicitly calls the base no-argument constructor, which creates the empty map.
     */
    public RequestParams() {
    }

    /**
     * 按照key正向排序
     */
    private class ParamKeyComparator implements Comparator<Param> {
        @Override
        public int compare(Param lhs, Param rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    }

    public List<Param> getSortedParams() {
        List<Param> paramArrayList = getParamList();
        Collections.sort(paramArrayList, new ParamKeyComparator());
        return paramArrayList;
    }

    /**
     * 以包名开头，依次拼接按key排序后的key和value
     *
     * @return 拼接后的字符串
     */
    public String toSignString() {
        List<Param> paramArrayList = getSortedParams();
        // The signing string has no separators: with package "com.mitador.network" and params b=2,
        // a=1 it is "com.mitador.networka1b2".
        StringBuilder sb = new StringBuilder(NetworkConfig.getInstance().getPackageName());
        for (Param param : paramArrayList) {
            sb.append(param.getName());
            sb.append(param.getValue());
        }
        return sb.toString();
    }

    public Map<String, Object> toSortedMap() {
        List<Param> paramArrayList = getSortedParams();
        Map<String, Object> map = new HashMap<>();
        for (Param param : paramArrayList) {
            map.put(param.getName(), param.getValue());
        }
        return map;
    }

    /**
     * 将正向排序后的key value 转换成String
     *
     * @return 查询字符串
     */
    public String toSortedQueryString() {
        // Unlike toQueryString, values are not URI-encoded; params b=2, a=1 give "a=1&b=2".
        List<Param> paramArrayList = getSortedParams();
        StringBuilder result = new StringBuilder();
        for (Param param : paramArrayList) {
            String key = param.getName();
            Object val = param.getValue();
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(key);
            result.append("=");
            result.append(val);
        }
        return result.toString();
    }
}
