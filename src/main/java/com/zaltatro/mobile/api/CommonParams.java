/*
 * Builds the signed parameter map that goes with API requests. ParamsBuilder starts from global
 * parameters: the network config extras, then the ParamMaps user parameters, dropping empty or
 * non-scalar values. It then takes the caller's parameters through put and putAll. build signs the
 * whole set by adding a "sig" entry and returns it as a sorted map, which toRequestBody and
 * toJsonBody serialize to JSON for a request body.
 */
package com.zaltatro.mobile.api;

import android.content.Context;
import android.text.TextUtils;

import com.mitador.network.NetworkConfig;
import com.mitador.network.RequestParams;
import com.mitador.network.utils.GsonUtil;
import com.mitador.network.utils.SignUtil;
import com.jalnedor.utilslib.CommonUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 公共参数
 */
public class CommonParams {
    /**
     * @param context Context
     * @return 公共请求参数
     */
    private static Map<String, Object> commonParams(Context context) {
        return signParams(context, new RequestParams());
    }

    /**
     * @param params RequestParams
     * @return 已签名的请求参数，sig值会放在参数中返回
     */
    private static Map<String, Object> signParams(Context context, RequestParams params) {
        String appKey = "YOUR_SIGN_KEY";
        // The signature covers the map as it stands at this point; it is then stored under "sig"
        // in the same RequestParams, and toSortedMap's result is what callers receive.
        params.put("sig", SignUtil.sign(params.getParamMap(), appKey));
        return params.toSortedMap();
    }

    /**
     * 公共请求参数构建器
     */
    public static final class ParamsBuilder {
        private Context context;
        private RequestParams params = new RequestParams();

        public ParamsBuilder(Context context) {
            this.context = context;
            // Global values go in first, so a caller's later put with the same key replaces them.
            this.mergeGlobalParams(params);
        }

        /**
         * 合并全局参数
         *
         * <p>
         * 控制全局参数注入：不注入空值
         */
        private void mergeGlobalParams(RequestParams params) {
            if (params == null) {
                return;
            }
            Map<String, Object> extraParams = NetworkConfig.getInstance().getExtraParams();
            if (!CommonUtils.isEmpty(extraParams)) {
                for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                    if (isValidValue(entry.getValue())) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            // User parameters are merged after the network extras, so on a shared key the
            // ParamMaps value wins.
            Map<String, Object> userParams = ParamMaps.getUserParams();
            if (!CommonUtils.isEmpty(userParams)) {
                for (Map.Entry<String, Object> entry : userParams.entrySet()) {
                    if (isValidValue(entry.getValue())) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        /**
         * 检查值是否合法（防止null值）
         * @param value Object
         * @return boolean
         */
        private boolean isValidValue(Object value) {
            // Accepts only non-empty character sequences and boxed scalars: for a runtime class,
            // isAssignableFrom(Integer.class) holds when the class is Integer itself (or a
            // supertype), so an Integer 5 passes while a Map, a List or an empty String is dropped
            // and never reaches the request.
            if (value instanceof CharSequence) {
                return !TextUtils.isEmpty((CharSequence) value);
            }
            if (value == null || value.getClass() == null) {
                return false;
            }
            Class clazz = value.getClass();
            return clazz.isPrimitive()
                    || clazz.isAssignableFrom(Boolean.class)
                    || clazz.isAssignableFrom(Character.class)
                    || clazz.isAssignableFrom(Byte.class)
                    || clazz.isAssignableFrom(Short.class)
                    || clazz.isAssignableFrom(Integer.class)
                    || clazz.isAssignableFrom(Long.class)
                    || clazz.isAssignableFrom(Float.class)
                    || clazz.isAssignableFrom(Double.class);
        }

        public ParamsBuilder put(String name, Object value) {
            // Unlike the global merge, this applies no isValidValue check, so caller values are
            // passed through to signing as given.
            params.put(name, value);
            return this;
        }

        public ParamsBuilder putAll(Map<String, Object> params) {
            if (params == null || params.isEmpty()) {
                return this;
            }
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                this.put(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Map<String, Object> build() {
            // Signing writes "sig" into this builder's own params, so the builder holds the signed
            // set afterwards.
            return CommonParams.signParams(context, params);
        }

        public RequestBody toRequestBody(String mediaType) {
            Map<String, Object> params = this.build();
            // Gson serializes the signed map as a JSON object; mediaType only sets the content
            // type of the body.
            return RequestBody.create(MediaType.parse(mediaType), GsonUtil.toJson(params));
        }

        public RequestBody toJsonBody() {
            return this.toRequestBody("application/json; charset=utf-8");
        }
    }
}
