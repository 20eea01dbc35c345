/*
 * Collects the parameters of one request: put, add and addAll hand each entry straight to a
 * CommonParams.ParamsBuilder made from the Context, and build returns that builder's map, so the
 * builder is meant to be filled first and built last.
 */
package com.zaltatro.mobile.api;

import android.content.Context;

import java.util.Map;

/**
 * 请求参数（公共参数 + 签名）
 */
public class ApiParams {

    /**
     * 请求参数构建器，公共参数与签名由 CommonParams.ParamsBuilder 加入
     */
    public static final class RequestParamsBuilder {
        private final CommonParams.ParamsBuilder builder;

        public RequestParamsBuilder(Context context) {
            this.builder = new CommonParams.ParamsBuilder(context);
        }

        public RequestParamsBuilder put(String name, Object value) {
            builder.put(name, value);
            return this;
        }

        /**
         * Same call as put; it returns the same builder, so both names can be chained.
         */
        public RequestParamsBuilder add(String name, Object value) {
            return put(name, value);
        }

        public RequestParamsBuilder addAll(Map<String, Object> params) {
            builder.putAll(params);
            return this;
        }

        public Map<String, Object> build() {
            return builder.build();
        }
    }
}
